/*
 * Router proxy that creates the router's RequestServer and forwards its request method, named
 * request_$$_4, with four arguments taken from args.
 */
package app.services;

import android.content.Context;
import android.os.Bundle;

import com.didi.drouter.store.IRouterProxy;

import com.didi.drouter.remote.IRemoteCallback;

import java.util.Map;

public class RequestService implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new com.didi.drouter.request.IRequestServer.RequestServer();
    }

    @Override
    public Object callMethod(Object bean, String method, Object[] args) throws RemoteMethodMatchException {
        // args must hold a String, a Bundle, a Map and an IRemoteCallback.Type2, in that order;
        // callMethod returns null whatever request does.
        if ("request_$$_4".equals(method)) {
            ((com.didi.drouter.request.IRequestServer.RequestServer) bean).request((String) args[0], (Bundle) args[1], (Map) args[2], (IRemoteCallback.Type2) args[3]);
            return null;
        }
        // Any other name throws RemoteMethodMatchException.
        throw new IRouterProxy.RemoteMethodMatchException();
    }
}
