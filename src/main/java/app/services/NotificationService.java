package app.services;

import android.content.Context;

import app.notification.ui.NotificationFragment;
import app.proxy.ServiceFactory;

public class NotificationService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new NotificationFragment();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) {
        // Ignores bean, name and args, returning null for any method without failing.
        return null;
    }
}
