/*
 * Wraps a department together with its optional user list, its selected users and its child
 * departments, forming a tree.
 */
package app.contacts3

import com.telrolia.module_contacts.api.bean.Contacts

class DepInfo(
    val departmentBean: Contacts.DataBean.DepartmentBean,
    var depSelectedUserList: MutableList<Contacts.DataBean.UserBean>? = null,
    var depUserList: List<Contacts.DataBean.UserBean>? = null,
    var child: List<DepInfo>? = null
) {
    /**
     * Equality and hashing use only depCode. Two entries for the same department are equal even
     * when their user or child lists differ, which matters for sets, maps and contains. Against
     * any other type, equality falls back to identity.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is DepInfo) {
            this.departmentBean.depCode == other.departmentBean.depCode
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return this.departmentBean.depCode.hashCode()
    }

    override fun toString(): String {
        return "DepInfo(departmentBean=$departmentBean, depSelectedUserList=$depSelectedUserList, depUserList=$depUserList, child=$child)"
    }
}
