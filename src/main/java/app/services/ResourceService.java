package app.services;

import android.content.Context;

import app.proxy.ServiceFactory;
import app.resource.ResourceHelper;

public class ResourceService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new ResourceHelper();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) {
        // Ignores bean, name and args, returning null for any method without failing.
        return null;
    }
}
