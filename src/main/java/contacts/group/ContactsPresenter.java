/*
 * Presents a contact group screen. Each action shows the loading state, runs a repository call on
 * the IO scheduler, then on the main thread hides loading and reports success or failure to the
 * view. Each subscription is added to the inherited disposables container.
 */
package contacts.group;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.mvp.BasePresenter;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

public class ContactsPresenter extends BasePresenter<ContactsView, ContactsRepository> {

    /**
     * Created once with the presenter; createModel returns this same instance.
     */
    public final ContactsRepository repository = new ContactsRepository();

    @Override
    public ContactsRepository createModel() {
        return repository;
    }

    /**
     * The response body is not read: any emitted item counts as a successful delete, and any error
     * goes to onDeleteError.
     */
    public void deleteGroup(String groupId) {
        view.showLoading();
        Disposable disposable = dataModel.deleteGroup(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    this.view.hideLoading();
                    this.view.onDeleteSuccess();
                }, throwable -> {
                    this.view.hideLoading();
                    this.view.onDeleteError();
                });
        disposables.add(disposable);
    }

    /**
     * An empty group still goes through showMembers rather than the error path, because the
     * repository maps a missing or empty result to an empty list.
     */
    public void loadGroupMembers(String groupId) {
        view.showLoading();
        Disposable disposable = dataModel.fetchGroupMembers(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    this.view.hideLoading();
                    this.view.showMembers(data);
                }, throwable -> {
                    throwable.printStackTrace();
                    this.view.hideLoading();
                    this.view.onMembersError();
                });
        disposables.add(disposable);
    }
}
