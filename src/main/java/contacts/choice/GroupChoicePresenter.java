/*
 * Loads the contact group list for GroupChoiceView and turns each returned group into an
 * unselected GroupChoiceData. loadGroups shows loading and fetches through the model on the io
 * scheduler. It then maps and delivers on the main thread, hides loading, and calls showGroups or
 * showEmpty.
 */
package contacts.choice;

import com.telrolia.module_contacts.api.bean.ContactGroupResponse;
import com.telrolia.module_contacts.bean.GroupChoiceData;

import app.mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupChoicePresenter extends BasePresenter<GroupChoiceView, GroupListModel> {

    public final GroupListModel groupModel = new GroupListModel();

    @Override
    public GroupListModel createModel() {
        return groupModel;
    }

    public void loadGroups() {
        view.showLoading();
        Disposable disposable = dataModel.fetchGroups()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ContactGroupResponse, List<GroupChoiceData>>() {
                    @Override
                    public List<GroupChoiceData> apply(ContactGroupResponse resp) throws Exception {
                        List<GroupChoiceData> groups = new ArrayList<>();
                        List<ContactGroupResponse.ContactGroupItemData> data = resp.getData();
                        // Null or empty data gives an empty list, which the subscriber routes to
                        // showEmpty.
                        if (data != null && !data.isEmpty()) {
                            for (ContactGroupResponse.ContactGroupItemData group : data) {
                                // Every group starts unselected; an earlier choice has to be
                                // restored separately by the view.
                                GroupChoiceData tmp = new GroupChoiceData(group.getGroupId(), group.getGroupName(), false);
                                groups.add(tmp);
                            }
                        }
                        return groups;
                    }
                })
                .subscribe(new Consumer<List<GroupChoiceData>>() {
                    @Override
                    public void accept(List<GroupChoiceData> groups) throws Exception {
                        view.hideLoading();
                        if (!groups.isEmpty()) {
                            view.showGroups(groups);
                        } else {
                            view.showEmpty();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        view.hideLoading();
                        view.showEmpty();
                    }
                });
        disposables.add(disposable);
    }
}
