/*
 * Router proxy whose newInstance returns a new CydeTroSingleHomeFragment; callMethod returns null
 * for any method name or arguments.
 */
package app.services;

import android.content.Context;

import cydetro.homepage.CydeTroSingleHomeFragment;
import com.didi.drouter.store.IRouterProxy;

public class ListService implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new CydeTroSingleHomeFragment();
    }

    @Override
    public Object callMethod(Object bean, String method, Object[] args) {
        return null;
    }
}
