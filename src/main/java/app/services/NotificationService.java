/*
 * Router proxy whose newInstance returns a new NotificationFragment; callMethod returns null for
 * any method name or arguments.
 */
package app.services;

import android.content.Context;

import app.notification.ui.NotificationFragment;
import com.didi.drouter.store.IRouterProxy;

public class NotificationService implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new NotificationFragment();
    }

    @Override
    public Object callMethod(Object bean, String method, Object[] args) {
        return null;
    }
}
