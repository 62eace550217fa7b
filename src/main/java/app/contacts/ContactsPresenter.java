/*
 * Presenter for the contacts screen that hands the base class one model, created when the
 * presenter is constructed.
 */
package app.contacts;

import app.mvp.BasePresenter;
import app.view.BaseView;

public class ContactsPresenter extends BasePresenter<BaseView,ContactsModel> {

    public final ContactsModel model = new ContactsModel();

    @Override
    public ContactsModel createModel() {
        return model;
    }

}
