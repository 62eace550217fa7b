package app.services;

import android.content.Context;

import app.notification.ui.NoticeEntryFragment;
import app.proxy.ServiceFactory;

public class MessageService implements ServiceFactory {
    @Override
    public Object create(Context context) {
        return new NoticeEntryFragment();
    }

    @Override
    public Object invoke(Object bean, String method, Object[] args) {
        // Ignores bean, name and args, returning null for any method without failing.
        return null;
    }
}
