package app.services;

import android.content.Context;

import app.homepage.SingleHomeFragment;
import app.proxy.ServiceFactory;

public class ListService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new SingleHomeFragment();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) {
        // Ignores bean, name and args, returning null for any method without failing.
        return null;
    }
}
