/*
 * Router proxy that supplies ContactService objects but lets none of their methods be called by
 * name.
 */
package app.services;

import android.content.Context;

import app.contacts5.ContactService;
import com.didi.drouter.store.IRouterProxy;

public class ScanService implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        // A new instance is built on each call, and the Context argument is not used.
        return new ContactService();
    }

    @Override
    public Object callMethod(Object bean, String method, Object[] args) throws RemoteMethodMatchException {
        // No methods are exposed through invoke; every call throws RemoteMethodMatchException.
        throw new IRouterProxy.RemoteMethodMatchException();
    }
}
