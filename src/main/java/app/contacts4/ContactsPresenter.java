/*
 * Loads a department's contacts through ContactsModel and turns the response into typed row maps
 * for the contacts list. The request runs on the io scheduler, the results are delivered on the
 * main thread, and each subscription is added to the base presenter's disposables.
 */
package app.contacts4;

import com.telrolia.module_contacts.api.bean.Contacts;

import app.common.AppGlobals;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsPresenter extends BasePresenter<ContactsView, ContactsModel> {

    /**
     * Holds the request currently in flight, so that a new load can cancel it.
     */
    public Disposable disposable;

    @Override
    public ContactsModel createModel() {
        return new ContactsModel();
    }

    public void loadContacts(String appUrl, String depId, boolean backgroundRefresh) {
        // A new load disposes of the previous one, so only the latest request can update the view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (!backgroundRefresh) {
            view.showLoading();
        }
        disposable = this.dataModel
                .fetchContacts(appUrl, depId)
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .map(new Function<Contacts, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(Contacts contacts) throws Exception {
                        return buildItems(contacts);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Map<String, Object>>>() {
                    @Override
                    public void accept(List<Map<String, Object>> listData) throws Exception {
                        view.hideLoading();
                        view.showContacts(listData);
                        // showContacts is always called first, even for an empty list. The list's
                        // visibility is then decided by the size.
                        if (listData.size() == 0) {
                            view.showEmpty();
                        } else {
                            view.showContent();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, including errors raised by the error transformer, ends in
                        // the empty state.
                        throwable.printStackTrace();
                        view.hideLoading();
                        view.showEmpty();
                    }
                });

        // Registering the subscription lets the base presenter dispose of it along with the
        // others.
        disposables.add(disposable);

    }

    /**
     * Turns the response into flat rows, each a map with an int "type" and an optional "data".
     * Users are type 2, a type 6 map is placed between two items of the same kind, a type 3 map
     * separates users from departments, departments are type 4, and a type 5 row holding the user
     * count comes last. For example, 2 users and 1 department give the types 2, 6, 2, 3, 4, 5.
     */
    private List<Map<String, Object>> buildItems(Contacts contacts) {
        List<Map<String, Object>> itemData = new ArrayList<>();
        // The && binds tighter than the ||, so this reads: there is no data, or there are no users
        // and no departments. In those cases the list is empty and even the count row is left out.
        if (contacts.getData() == null
                || (contacts.getData().getUsers() == null || contacts.getData().getUsers().size() == 0)
                && (contacts.getData().getDepartments() == null || contacts.getData().getDepartments().size() == 0)) {
            return itemData;
        }
        //添加用户
        if (contacts.getData().getUsers() != null) {
            for (int i = 0, size = contacts.getData().getUsers().size(); i < size; i++) {
                Contacts.DataBean.UserBean user = contacts.getData().getUsers().get(i);
                // The first item in each group gets no type 6 row in front of it.
                if (i == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", 2);
                    map.put("data", user);
                    itemData.add(map);
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", 6);
                    itemData.add(map);
                    Map<String, Object> userMap = new HashMap<>();
                    userMap.put("type", 2);
                    userMap.put("data", user);
                    itemData.add(userMap);
                }
            }
        }
        //添加部门
        if (contacts.getData().getDepartments() != null) {
            //用户列表有数据
            if (contacts.getData().getUsers() != null && !contacts.getData().getUsers().isEmpty()) {
                Map<String, Object> titleMap = new HashMap<>();
                titleMap.put("type", 3);
                itemData.add(titleMap);
            }
            for (int i = 0, size = contacts.getData().getDepartments().size(); i < size; i++) {
                Contacts.DataBean.DepartmentBean dep = contacts.getData().getDepartments().get(i);
                if (i == 0) {
                    Map<String, Object> depMap = new HashMap<>();
                    depMap.put("type", 4);
                    depMap.put("data", dep);
                    itemData.add(depMap);
                } else {
                    Map<String, Object> m = new HashMap<>();
                    m.put("type", 6);
                    itemData.add(m);
                    Map<String, Object> depMap = new HashMap<>();
                    depMap.put("type", 4);
                    depMap.put("data", dep);
                    itemData.add(depMap);
                }
            }
        }
        // The count row is always added once there is any user or department.
        Map<String, Object> map = new HashMap<>();
        map.put("type", 5);
        map.put("data", contacts.getData().getUserNum());
        itemData.add(map);
        return itemData;
    }

}
