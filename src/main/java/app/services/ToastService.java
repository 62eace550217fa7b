package app.services;

import android.content.Context;

import app.proxy.ServiceFactory;
import app.workbench.AnonymousMineFragment;

public class ToastService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new AnonymousMineFragment();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) {
        // Ignores bean, name and args, returning null for any method without failing.
        return null;
    }
}
