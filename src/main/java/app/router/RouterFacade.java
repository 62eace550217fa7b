/*
 * Thin static wrapper over the DRouter library. getService builds a ServiceLoader for a class,
 * route builds a Request for a path, and getApplication reads back the Application that init
 * stored before it loads the host router table.
 */
package app.router;

import android.app.Application;

import com.didi.drouter.router.Request;
import com.didi.drouter.service.ServiceLoader;
import com.didi.drouter.store.RouterStore;
import com.didi.drouter.utils.SystemUtil;

public class RouterFacade {
    public static <T> ServiceLoader<T> getService(Class<T> cls) {
        return ServiceLoader.build(cls);
    }

    public static Request route(String path) {
        return Request.build(path);
    }

    public static Application getApplication() {
        return SystemUtil.getApplication();
    }

    /**
     * Stores the application in SystemUtil, which getApplication reads back, then loads the
     * "host" router table.
     */
    public static void init(Application application) {
        SystemUtil.setApplication(application);
        RouterStore.checkAndLoad("host", true);
    }
}
