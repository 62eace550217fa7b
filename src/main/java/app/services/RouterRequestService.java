/*
 * Router proxy that supplies the router's RequestProxy objects but lets none of their methods be
 * called by name.
 */
package app.services;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;

public class RouterRequestService implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        // A new proxy is built on each call, and the Context argument is not used.
        return new com.didi.drouter.request.RequestProxy();
    }

    @Override
    public Object callMethod(Object bean, String method, Object[] args) throws RemoteMethodMatchException {
        // No methods are exposed through invoke; every call throws RemoteMethodMatchException.
        throw new IRouterProxy.RemoteMethodMatchException();
    }
}
