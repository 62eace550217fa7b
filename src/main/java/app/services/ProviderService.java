package app.services;

import android.content.Context;

import app.provider.ProviderHelper;
import app.proxy.ServiceFactory;

public class ProviderService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new ProviderHelper();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) throws CallException {
        // No methods are exposed through invoke; every call throws CallException.
        throw new ServiceFactory.CallException();
    }
}
