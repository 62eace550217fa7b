package app.services;

import android.content.Context;

import app.proxy.ServiceFactory;
import app.update.UpdateHelper;

public class UpdateService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new UpdateHelper();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) throws CallException {
        // No methods are exposed through invoke; every call throws CallException.
        throw new ServiceFactory.CallException();
    }
}
