/*
 * Drives the contacts screen between ContactsModel and ContactsView. Each action shows loading and
 * subscribes to a model request on the io scheduler, then switches to the Android main thread.
 * There the view always gets hideLoading before a result or failure callback. Every subscription
 * is added to the inherited disposables collection. Department loads are also kept in the
 * disposable field, so a new load cancels one still in flight. Their responses are flattened by
 * convertContacts into a list of typed rows before reaching the view.
 */
package app.contacts2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import app.common.AppGlobals;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;

import com.telrolia.module_contacts.api.bean.ChoiceResult;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.api.bean.CreateAndUpdateGroupResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsPresenter extends BasePresenter<ContactsView, ContactsModel> {

    /**
     * One instance, also handed out by createModel; getDepartments and the two id getters go
     * through it.
     */
    public final ContactsModel model = new ContactsModel();
    /**
     * Holds only the latest department-load subscription; group requests keep theirs in locals and
     * are not cancelled by a new load.
     */
    public Disposable disposable;

    public String getSelectedUserId() {
        return model.getSelectedUserId();
    }

    public String getSelectedDepId() {
        return model.getSelectedDepId();
    }

    /**
     * update group.
     *
     * @param groupId    group id.
     * @param userOrDeps selected users.
     */
    public void updateGroup(String groupId, ChoiceResult userOrDeps) {
        view.showLoading();
        // This local shadows the disposable field, so an update neither replaces nor cancels a
        // running department load.
        Disposable disposable = dataModel.updateGroup(groupId, userOrDeps).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CreateAndUpdateGroupResponse>() {
                    @Override
                    public void accept(CreateAndUpdateGroupResponse createAndUpdateGroupResponse) throws Exception {
                        view.hideLoading();
                        // A response that arrives but reports no success takes the same failure
                        // callback as a network or parsing error.
                        if (createAndUpdateGroupResponse.getData().isSuccess()) {
                            view.onUpdateGroupSuccess();
                        } else {
                            view.onUpdateGroupFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        view.hideLoading();
                        view.onUpdateGroupFailed();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * create group.
     *
     * @param groupName  group name.
     * @param userOrDeps selected users.
     */
    public void createGroup(String groupName, ChoiceResult userOrDeps) {
        view.showLoading();
        // Mirrors updateGroup, but reports through the create callbacks.
        Disposable disposable = dataModel.createGroup(groupName, userOrDeps).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CreateAndUpdateGroupResponse>() {
                    @Override
                    public void accept(CreateAndUpdateGroupResponse createAndUpdateGroupResponse) throws Exception {
                        view.hideLoading();
                        if (createAndUpdateGroupResponse.getData().isSuccess()) {
                            view.onCreateGroupSuccess();
                        } else {
                            view.onCreateGroupFailed();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        view.hideLoading();
                        view.onCreateGroupFailed();
                    }
                });
        disposables.add(disposable);
    }

    public void loadDepartments(String departmentId) {
        // Cancelling the previous load keeps an older, slower response from replacing the rows of
        // the most recently requested department.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        view.showLoading();
        // The map step sits before observeOn, so convertContacts runs on a background thread and
        // only the finished row list is delivered on the main thread.
        disposable = model.getDepartments(departmentId).subscribeOn(Schedulers.io())
                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .map(new Function<Contacts, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(Contacts contacts) throws Exception {
                        return convertContacts(contacts);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Map<String, Object>>>() {
                    @Override
                    public void accept(List<Map<String, Object>> maps) throws Exception {
                        view.hideLoading();
                        view.showContacts(maps);
                        // convertContacts always ends with the user-count row, so one row means no
                        // users and no departments; for example, 2 users and no departments give
                        // user, divider, user, count, size 4, and showContent.
                        if (maps.size() == 1) {
                            view.showEmpty();
                        } else {
                            view.showContent();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        // On error the view gets no new rows, only hideLoading and showEmpty.
                        error.printStackTrace();
                        view.hideLoading();
                        view.showEmpty();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Row types are 2 user, 3 department header, 4 department, 5 user count, and 6 divider between
     * consecutive items of one section. Users come first, then the header and departments, then
     * the count, so 2 users and 2 departments give types 2,6,2,3,4,6,4,5.
     */
    private List<Map<String, Object>> convertContacts(Contacts contacts) {
        List<Map<String, Object>> data = new ArrayList<>();
        if (contacts.getData() != null) {
            if (contacts.getData().getUsers() != null) {
                for (int i = 0, size = contacts.getData().getUsers().size(); i < size; i++) {
                    Contacts.DataBean.UserBean userBean = contacts.getData().getUsers().get(i);
                    // The first item of a section gets no divider before it, so n items produce
                    // n-1 dividers.
                    if (i == 0) {//first.
                        Map<String, Object> users = new HashMap<>();
                        users.put("type", 2);
                        users.put("data", userBean);
                        data.add(users);
                    } else {
                        Map<String, Object> divider = new HashMap<>();
                        divider.put("type", 6);
                        data.add(divider);
                        Map<String, Object> user = new HashMap<>();
                        user.put("type", 2);
                        user.put("data", userBean);
                        data.add(user);
                    }
                }
            }
        }
        // The header is added only when at least one department exists, so a user-only response
        // has no empty department section.
        if (contacts.getData().getDepartments() != null && contacts.getData().getDepartments().size() > 0) {
            Map<String, Object> depTitle = new HashMap<>();
            depTitle.put("type", 3);
            data.add(depTitle);
            for (int i = 0, size = contacts.getData().getDepartments().size(); i < size; i++) {
                Contacts.DataBean.DepartmentBean departmentBean = contacts.getData().getDepartments().get(i);
                if (i == 0) {//first.
                    Map<String, Object> departments = new HashMap<>();
                    departments.put("type", 4);
                    departments.put("data", departmentBean);
                    data.add(departments);
                } else {
                    Map<String, Object> divider = new HashMap<>();
                    divider.put("type", 6);
                    data.add(divider);
                    Map<String, Object> user = new HashMap<>();
                    user.put("type", 4);
                    user.put("data", departmentBean);
                    data.add(user);
                }
            }
        }
        // Always appended last, holding getUserNum, even when both lists are empty.
        Map<String, Object> userNum = new HashMap<>();
        userNum.put("type", 5);
        userNum.put("data", contacts.getData().getUserNum());
        data.add(userNum);
        return data;
    }

    /**
     * Returns the same instance stored in model rather than a new one.
     */
    @Override
    public ContactsModel createModel() {
        return model;
    }
}
