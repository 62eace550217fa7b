/*
 * Callbacks through which the contact group presenter reports member loading and group deletion
 * results to the screen.
 */
package contacts.group;

import app.view.BaseView;

import com.telrolia.module_contacts.api.bean.Contacts;

import java.util.List;

public interface ContactsView extends BaseView {

    void onMembersError();

    void showMembers(List<Contacts.DataBean.UserBean> data);

    void onDeleteError();

    void onDeleteSuccess();
}
