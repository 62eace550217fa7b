package app.services;

import android.content.Context;
import android.os.Bundle;

import app.proxy.ServiceFactory;

import com.didi.drouter.remote.IRemoteCallback;

import java.util.Map;

public class RequestService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new com.didi.drouter.request.a_2.a_3();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) throws CallException {
        // Only the four-argument request is dispatched; args[3] must be an IRemoteCallback.Type2,
        // and the call returns null.
        if ("request_$$_4".equals(method)) {
            ((com.didi.drouter.request.a_2.a_3) bean).request((String) args[0], (Bundle) args[1], (Map) args[2], (IRemoteCallback.Type2) args[3]);
            return null;
        }
        // Any other name throws CallException.
        throw new ServiceFactory.CallException();
    }
}
