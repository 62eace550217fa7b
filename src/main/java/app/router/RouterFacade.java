package app.router;

import P2.f_2;

import Q2.d_2;

import R2.g_2;

import android.app.Application;

import com.didi.drouter.router.k_2;

public class RouterFacade {
    public static <T> f_2<T> getService(Class<T> cls) {
        return f_2.a(cls);
    }

    public static k_2 route(String path) {
        return k_2.k(path);
    }

    public static Application getApplication() {
        return g_2.a();
    }

    /**
     * Stores the application in g_2, which getApplication reads back, then calls d_2.c with
     * "host".
     */
    public static void init(Application application) {
        g_2.c(application);
        d_2.c("host", true);
    }
}
