package app.services;

import android.content.Context;

import app.proxy.ServiceFactory;

public class RouterRequestService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new com.didi.drouter.request.b_2();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) throws CallException {
        // No methods are exposed through invoke; every call throws CallException.
        throw new ServiceFactory.CallException();
    }
}
