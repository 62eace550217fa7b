/*
 * Base presenter that holds a view, a model built by the subclass's createModel, and a shared
 * disposable container. onDestroy disposes all subscriptions, runs the model's execute() and drops
 * the view reference.
 */
package app.mvp;

import app.common3.EmptyTask;
import io.reactivex.disposables.CompositeDisposable;
import app.view.BaseView;

public abstract class BasePresenter<T extends BaseView, M extends EmptyTask> implements Destroyable {

    public T view;
    public CompositeDisposable disposables = new CompositeDisposable();

    public M dataModel;

    public BasePresenter() {
        dataModel = createModel();
    }

    public abstract M createModel();

    public void attachView(T view) {
        // A fresh model replaces the one built in the constructor.
        dataModel = createModel();
        this.view = view;
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        if (dataModel != null) {
            dataModel.execute();
        }
        view = null;
    }
}
