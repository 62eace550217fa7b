/*
 * Screen contract the contact presenter drives, adding user and person list display to BaseView.
 */
package app.contacts6;

import org.json.JSONArray;

import app.view.BaseView;

public interface ContactView extends BaseView {
    /**
     * 显示部门下的用户与原有用户
     *
     * @param jsonArray 部门列表的用户数组拼上原始的用户数组
     */
    void showUsers(JSONArray jsonArray);

    /**
     * 显示人员列表
     */
    void showPersons(JSONArray jsonArray);
}
