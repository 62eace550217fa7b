package app.services;

import android.content.Context;

import app.proxy.ServiceFactory;

import com.didi.drouter.remote.RemoteBridge;

public class RemoteBridgeService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new RemoteBridge();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) throws CallException {
        // No methods are exposed through invoke; every call throws CallException.
        throw new ServiceFactory.CallException();
    }
}
