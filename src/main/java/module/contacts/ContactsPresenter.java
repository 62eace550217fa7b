/*
 * Loads department contacts from DepartmentContactsModel on an io thread and turns the response
 * into the adapter's row maps with buildRows. The rows are delivered on the main thread to the
 * attached ContactsView. The view is told to finish loading and show the rows, then shows either
 * the empty layout or the list, depending on how many rows were built. The live subscription is
 * kept in disposable, so a second load is ignored while one is running, and it is also added to
 * the base presenter's disposables.
 */
package module.contacts;

import app.common.AppGlobals;
import app.mvp.BasePresenter;
import app.network3.ErrorHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.telrolia.module_rtc.api.bean.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsPresenter extends BasePresenter<ContactsView, DepartmentContactsModel> {

    public Disposable disposable;

    // Each row is a map of "type" (the adapter's view type) and an optional "data" entry
    public final List<Map<String, Object>> buildRows(Contacts contacts) {
        List<Map<String, Object>> rows = new ArrayList<>();
        // Rows are built only when the data has at least one user or one department; otherwise the
        // list stays empty. The order is header, users with dividers between them, a section row
        // when both users and departments exist, departments with dividers, then a count row. For
        // example, two users and one department give header, user, divider, user, section,
        // department and count, which is seven rows.
        if (contacts.getData() != null &&
                ((contacts.getData().getUsers() != null && contacts.getData().getUsers().size() != 0) ||
                        (contacts.getData().getDepartments() != null && contacts.getData().getDepartments().size() != 0))) {
            Map<String, Object> headerRow = new HashMap<>();
            headerRow.put("type", 1);
            rows.add(headerRow);

            List<Contacts.DataBean.UserBean> users = contacts.getData().getUsers();
            if (users != null) {
                int uSize = contacts.getData().getUsers().size();
                for (int i = 0; i < uSize; i++) {
                    Contacts.DataBean.UserBean user = contacts.getData().getUsers().get(i);
                    // The first item has no divider before it, so n users yield 2n - 1 rows.
                    if (i == 0) {
                        Map<String, Object> userRow = new HashMap<>();
                        userRow.put("type", 2);
                        userRow.put("data", user);
                        rows.add(userRow);
                    } else {
                        Map<String, Object> dividerRow = new HashMap<>();
                        dividerRow.put("type", 6);
                        rows.add(dividerRow);

                        Map<String, Object> userRow = new HashMap<>();
                        userRow.put("type", 2);
                        userRow.put("data", user);
                        rows.add(userRow);
                    }
                }
            }

            List<Contacts.DataBean.DepartmentBean> departments = contacts.getData().getDepartments();
            if (departments != null && departments.size() > 0) {
                // The section row only separates the two groups, so it is left out when there are
                // no users.
                if (contacts.getData().getUsers() != null && !contacts.getData().getUsers().isEmpty()) {
                    Map<String, Object> sectionRow = new HashMap<>();
                    sectionRow.put("type", 3);
                    rows.add(sectionRow);
                }
                int dSize = contacts.getData().getDepartments().size();
                for (int i = 0; i < dSize; i++) {
                    Contacts.DataBean.DepartmentBean department = contacts.getData().getDepartments().get(i);
                    if (i == 0) {
                        Map<String, Object> departmentRow = new HashMap<>();
                        departmentRow.put("type", 4);
                        departmentRow.put("data", department);
                        rows.add(departmentRow);
                    } else {
                        Map<String, Object> dividerRow = new HashMap<>();
                        dividerRow.put("type", 6);
                        rows.add(dividerRow);

                        Map<String, Object> departmentRow = new HashMap<>();
                        departmentRow.put("type", 4);
                        departmentRow.put("data", department);
                        rows.add(departmentRow);
                    }
                }
            }

            Map<String, Object> countRow = new HashMap<>();
            countRow.put("type", 5);
            // The count comes from the server's user number, not from the size of the users list.
            countRow.put("data", contacts.getData().getUserNum());
            rows.add(countRow);
        }
        return rows;
    }

    public void loadContacts() {

        // While a load is still in flight this call does nothing, so repeated refreshes do not
        // start parallel requests.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        view.startLoading();

        disposable = dataModel.fetchDepartmentContacts()
                .subscribeOn(Schedulers.io())
                .compose(ErrorHandler.createBaseBeanTransformer(AppGlobals.getApplication()))
                .onTerminateDetach()
                .map(new Function<Contacts, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(Contacts contacts) throws Exception {
                        return buildRows(contacts);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Map<String, Object>>>() {
                    @Override
                    public void accept(List<Map<String, Object>> rows) throws Exception {
                        view.finishLoading();
                        view.showContacts(rows);
                        // Any non-empty result has at least a header, one user or department row
                        // and the count row, so fewer than three rows means buildRows found no
                        // data.
                        if (rows.size() < 3) {
                            view.showEmpty();
                        } else {
                            view.showRecyclerView();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // On failure the stack trace is printed and the view is told to finish loading
                    // and show its empty state.
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        view.finishLoading();
                        view.showEmpty();
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public DepartmentContactsModel createModel() {
        return new DepartmentContactsModel();
    }
}
