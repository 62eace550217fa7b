package app.view;

/**
 * The view side of the MVP pages: what every presenter may call on its view.
 * BaseActivity and MvpFragment implement both for their subclasses.
 */
public interface BaseView {

    void showLoading();

    void hideLoading();
}
