package app.services;

import android.content.Context;

import app.proxy.ServiceFactory;
import module.contacts.ContactsFragment2;

public class WebService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new ContactsFragment2();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) {
        // Ignores bean, name and args, returning null for any method without failing.
        return null;
    }
}
