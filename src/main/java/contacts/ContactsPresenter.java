/*
 * Loads one department's contacts and turns them into a flat list of typed rows for the view.
 * loadContacts fetches through the model on an IO thread, passes the response through the shared
 * error transformer, and converts it with buildItems. The rows are then delivered to the view on
 * the main thread. Only one load is kept live at a time through the disposable field, which is
 * also registered with the presenter's disposables.
 */
package contacts;

import app.common.AppGlobals;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;

import com.telrolia.module_contacts.api.bean.Contacts;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsPresenter extends BasePresenter<ContactsView, ContactsApi> {
    /**
     * Latest load subscription; null until the first loadContacts call.
     */
    public Disposable disposable;

    @Override
    public ContactsApi createModel() {
        return new ContactsApi();
    }

    public String getDepId() {
        return dataModel.getDepId();
    }

    public String getUserId() {
        return dataModel.getUserId();
    }

    public void loadContacts(String depId) {
        // A call while a load is still running cancels that load and starts this one.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        view.showLoading();
        disposable = dataModel.loadDepartment(depId)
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
                    public void accept(List<Map<String, Object>> items) throws Exception {
                        view.hideLoading();
                        view.showItems(items);
                        // The list always ends with the user-count row, so a size of 1 means no
                        // users and no departments came back.
                        if (items.size() == 1) {
                            view.showEmpty();
                        } else {
                            view.showContent();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, including one raised while building rows, hides the loading
                        // state and shows the empty state.
                        throwable.printStackTrace();
                        view.hideLoading();
                        view.showEmpty();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Rows are maps with a type key: 2 for a user, 6 between two users or two departments, 3
     * before the first department, 4 for a department, and 5, always last, holding the user count.
     * Example: two users and one department give types 2, 6, 2, 3, 4, 5.
     */
    private List<Map<String, Object>> buildItems(Contacts contacts) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (contacts.getData() != null && contacts.getData().getUsers() != null) {
            int size = contacts.getData().getUsers().size();
            for (int i = 0; i < size; i++) {
                Contacts.DataBean.UserBean userBean = contacts.getData().getUsers().get(i);
                // The first entry gets no divider, so n entries produce n minus 1 dividers.
                if (i == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", 2);
                    map.put("data", userBean);
                    items.add(map);
                } else {
                    Map<String, Object> divider = new HashMap<>();
                    divider.put("type", 6);
                    items.add(divider);

                    Map<String, Object> map = new HashMap<>();
                    map.put("type", 2);
                    map.put("data", userBean);
                    items.add(map);
                }
            }
        }
        // The header row is added only when at least one department exists.
        if (contacts.getData().getDepartments() != null && contacts.getData().getDepartments().size() > 0) {
            Map<String, Object> itemHeader = new HashMap<>();
            itemHeader.put("type", 3);
            items.add(itemHeader);
            List<Contacts.DataBean.DepartmentBean> departments = contacts.getData().getDepartments();
            int size = departments.size();
            for (int i = 0; i < size; i++) {
                Contacts.DataBean.DepartmentBean department = departments.get(i);
                if (i == 0) {
                    Map<String, Object> itemDep = new HashMap<>();
                    itemDep.put("type", 4);
                    itemDep.put("data", department);
                    items.add(itemDep);
                } else {
                    Map<String, Object> divider = new HashMap<>();
                    divider.put("type", 6);
                    items.add(divider);

                    Map<String, Object> itemDep = new HashMap<>();
                    itemDep.put("type", 4);
                    itemDep.put("data", department);
                    items.add(itemDep);
                }
            }
        }
        Map<String, Object> itemNum = new HashMap<>();
        itemNum.put("type", 5);
        // The count row is appended even when both users and departments are absent.
        itemNum.put("data", contacts.getData().getUserNum());
        items.add(itemNum);

        return items;
    }
}
