package app.services;

import android.content.Context;

import app.location.LocationHelper;
import app.proxy.ServiceFactory;

public class LocationService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new LocationHelper();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) throws CallException {
        // No methods are exposed through invoke; every call throws CallException.
        throw new ServiceFactory.CallException();
    }
}
