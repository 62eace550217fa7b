/*
 * Router proxy that creates RemoteSocket objects and forwards three socket calls to them by name.
 * In each name, the number after _$$_ equals how many args entries that branch reads.
 */
package app.services;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import app.remote.RemoteSocket;

public class RemoteSocketService implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new RemoteSocket();
    }

    @Override
    public Object callMethod(Object bean, String method, Object[] args) throws RemoteMethodMatchException {
        // Arguments are cast by position, so an entry of the wrong type fails with
        // ClassCastException.
        if ("close_$$_2".equals(method)) {
            ((RemoteSocket) bean).close((String) args[0], (Integer) args[1]);
            return null;

        }
        if ("openSocket_$$_3".equals(method)) {
            ((RemoteSocket) bean).openSocket((String) args[0], (Integer) args[1], (String) args[2]);
            return null;

        }
        // Only acquireMemory hands a value back to the caller; close and openSocket return null.
        if ("acquireMemory_$$_3".equals(method)) {
            return ((RemoteSocket) bean).acquireMemory((String) args[0], (Integer) args[1], (Integer) args[2]);
        }

        // Any other name, null included, throws RemoteMethodMatchException.
        throw new IRouterProxy.RemoteMethodMatchException();
    }
}
