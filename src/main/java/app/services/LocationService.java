/*
 * Router proxy that supplies LocationHelper objects but lets none of their methods be called by
 * name.
 */
package app.services;

import android.content.Context;

import app.common.LocationHelper;
import com.didi.drouter.store.IRouterProxy;

public class LocationService implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        // A new helper is built on each call, and the Context argument is not used.
        return new LocationHelper();
    }

    @Override
    public Object callMethod(Object bean, String method, Object[] args) throws RemoteMethodMatchException {
        // No methods are exposed through invoke; every call throws RemoteMethodMatchException.
        throw new IRouterProxy.RemoteMethodMatchException();
    }
}
