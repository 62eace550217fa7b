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
        // web (issue 7)
        // workbench, me (issue 8)
        // contacts (issue 9)
        // notices (issue 10)
        // location, keep-alive (issue 11)
        // inspection base, village (issue 12)
        data.put(app.router2.IssueConfigInterceptor.class, RouterMeta.build(RouterMeta.INTERCEPTOR)
                .assembleInterceptor(app.router2.IssueConfigInterceptor.class, new app.services.PickerService(), 0, false, 0));
        // river inspection (issue 13)
        // calls (issue 14)
        // camera, media, scan, signature (issue 15)
    }
}
