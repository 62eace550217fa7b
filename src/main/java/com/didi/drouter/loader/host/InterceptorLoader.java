package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * The app's interceptor table, which DRouter's Gradle plugin would write from the @Interceptor
 * annotations. LoginInterceptor is global: it runs for every request.
 */
public class InterceptorLoader extends MetaLoader {
    @Override
    @SuppressWarnings("unchecked")
    public void load(Map data) {
        data.put(app.router.login.LoginInterceptor.class, RouterMeta.build(RouterMeta.INTERCEPTOR)
                .assembleInterceptor(app.router.login.LoginInterceptor.class, null, 0, true, 0));
        // web
        // workbench, me
        // contacts
        // notices
        // location, keep-alive
        // inspection base, village
        data.put(app.router2.IssueConfigInterceptor.class, RouterMeta.build(RouterMeta.INTERCEPTOR)
                .assembleInterceptor(app.router2.IssueConfigInterceptor.class, new app.services.PickerService(), 0, false, 0));
        // river inspection
        // calls
        // camera, media, scan, signature
    }
}
