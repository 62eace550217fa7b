/*
 * Declares the callbacks DepartmentPresenter drives on top of BaseView: merged users, paged search
 * results, and an empty state.
 */
package app.contacts3

import androidx.paging.PagingData
import app.view.BaseView
import com.telrolia.module_contacts.api.bean.Contacts

interface DepartmentView : BaseView{

    /**
     *展示用户数据
     */
    fun showUsers(userList: List<Contacts.DataBean.UserBean>)

    /**
     * 搜索结果
     */
    fun showSearchResults(searchResults: PagingData<Map<String, Any>>)

    /**
     *展示没有数据
     */
    fun showEmpty()
}
