/*
 * Router proxy whose newInstance returns a new ContactsFragment; callMethod returns null for any
 * method name and arguments.
 */
package app.services;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;

import com.telrolia.module_contacts.ContactsFragment;

public class ContactsService implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new ContactsFragment();
    }

    @Override
    public Object callMethod(Object bean, String method, Object[] args) {
        return null;
    }
}
