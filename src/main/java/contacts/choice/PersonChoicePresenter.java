/*
 * Loads one department's contacts for PersonChoiceView and flattens them into typed row maps for
 * the adapter. loadDepartment cancels any request still running and fetches through
 * PersonListModel on the io scheduler. It passes the response through ErrorHandler's transformer,
 * builds rows with buildItems, and delivers them on the main thread. The view gets showItems first
 * and then showEmpty or showList. The starting department and current user id come from the
 * account's selected organization through the model.
 */
package contacts.choice;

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

public class PersonChoicePresenter extends BasePresenter<PersonChoiceView, PersonListModel>{

    public final PersonListModel personModel = new PersonListModel();
    /**
     * Subscription of the latest loadDepartment request, kept so the next call can dispose it and
     * a stale response never reaches the view.
     */
    public Disposable requestDisposable;

    @Override
    public PersonListModel createModel() {
        return personModel;
    }

    /**
     * Each row map has an int type and, for some types, a data object. Users become type 2 rows,
     * and departments become type 4 rows after one type 3 header. A data-less type 6 row sits
     * between consecutive entries of each kind, and a type 5 row carrying userNum ends the list.
     * Example: two users and one department give types 2, 6, 2, 3, 4, 5.
     */
    private List<Map<String, Object>> buildItems(Contacts contacts) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (contacts.getData() != null && contacts.getData().getUsers() != null) {
            for (int i = 0, size = contacts.getData().getUsers().size(); i < size; i++) {
                Contacts.DataBean.UserBean userBean = contacts.getData().getUsers().get(i);
                if (i == 0) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("type", 2);
                    item.put("data", userBean);
                    list.add(item);
                } else {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("type", 6);
                    list.add(item);
                    item = new HashMap<String, Object>();
                    item.put("type", 2);
                    item.put("data", userBean);
                    list.add(item);
                }
            }
        }
        // No type 3 header is added when there are no departments.
        if (contacts.getData().getDepartments() != null && contacts.getData().getDepartments().size() > 0) {
            // 需要加头部title ： 部门
            Map<String, Object> header = new HashMap<String, Object>();
            header.put("type", 3);
            list.add(header);
            for (int i = 0, size = contacts.getData().getDepartments().size(); i < size; i++) {
                Contacts.DataBean.DepartmentBean departmentBean = contacts.getData().getDepartments().get(i);
                if (i == 0) {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("type", 4);
                    item.put("data", departmentBean);
                    list.add(item);
                } else {
                    Map<String, Object> item = new HashMap<String, Object>();
                    item.put("type", 6);
                    list.add(item);
                    item = new HashMap<String, Object>();
                    item.put("type", 4);
                    item.put("data", departmentBean);
                    list.add(item);
                }
            }
        }
        {
            // The trailing type 5 row is added unconditionally, so a department with no users or
            // subdepartments still yields one row.
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("type", 5);
            item.put("data", contacts.getData().getUserNum());
            list.add(item);
        }
        return list;
    }

    public void loadDepartment(String depId) {
        // 请求进行中时先取消，再发起新请求
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        view.showLoading();
        requestDisposable = personModel.fetchContacts(depId)
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .map(new Function<Contacts, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(final Contacts contacts) throws Exception {
                        return buildItems(contacts);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Map<String, Object>>>() {
                    @Override
                    public void accept(List<Map<String, Object>> itemList) throws Exception {
                        view.hideLoading();
                        view.showItems(itemList);
                        // A size of 1 means only the trailing type 5 row exists, with no users and
                        // no departments, so the empty layout is shown; showItems ran first, so
                        // adapter and back state are still updated.
                        if (itemList.size() == 1) {
                            view.showEmpty();
                        } else {
                            view.showList();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors leave the previous rows in the adapter but hide them behind the
                        // empty layout.
                        throwable.printStackTrace();
                        view.hideLoading();
                        view.showEmpty();
                    }
                });
        disposables.add(requestDisposable);
    }

    /**
     * Read from the selected organization on every call; empty when it has no depId or cannot be
     * parsed.
     */
    public String getSelectedDepId() {
        return personModel.getSelectedOrgDepId();
    }

    public String getSelectedUserId() {
        return personModel.getSelectedOrgUserId();
    }
}
