/*
 * Router proxy whose newInstance returns a new NoticeEntryFragment; callMethod returns null for
 * any method name or arguments.
 */
package app.services;

import android.content.Context;

import app.notification.ui.NoticeEntryFragment;
import com.didi.drouter.store.IRouterProxy;

public class MessageService implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new NoticeEntryFragment();
    }

    @Override
    public Object callMethod(Object bean, String method, Object[] args) {
        return null;
    }
}
