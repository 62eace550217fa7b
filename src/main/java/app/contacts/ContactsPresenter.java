package app.contacts;

import app.mvp.BasePresenter;

public class ContactsPresenter extends BasePresenter<Object,ContactsModel> {

    public final ContactsModel model = new ContactsModel();

    /**
     * Returns the same model instance on every call, never a new one.
     */
    @Override
    public ContactsModel createPresenter() {
        return model;
    }

}
