/*
 * Router proxy whose newInstance returns a new WorkbenchFragment; callMethod returns null for any
 * method name or arguments.
 */
package app.services;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import app.workbench2.WorkbenchFragment;

public class SettingsService implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new WorkbenchFragment();
    }

    @Override
    public Object callMethod(Object bean, String method, Object[] args) {
        return null;
    }
}
