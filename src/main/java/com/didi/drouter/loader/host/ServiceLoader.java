package com.didi.drouter.loader.host;

import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * The app's service table, which DRouter's Gradle plugin would write from the @Service
 * annotations: function interface, implementation and alias.
 */
public class ServiceLoader extends MetaLoader {
    @Override
    @SuppressWarnings("unchecked")
    public void load(Map data) {
        service(data, app.router.PathResolver.class, app.route.RouteAliasResolver.class, "");
        // @Service(cache = 2): one instance for the process
        put(com.telrolia.ecloudbase.iprovider.IAccountProvider.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(
                com.telrolia.module_login.providerimpl.AccountProviderImpl.class, null, "/login/accountservice", null, 0, 2), data);
        service(data, push.PushService.class, com.telrolia.ecloud.push.PushServiceImpl.class, "/main/pushservice");
        service(data, notice.NoticeService.class, com.telrolia.module_notification.service.NoticeServiceImpl.class, "/notification/noticeservice");
        service(data, app.badge.BadgeService.class, app.badge.BadgeServiceImpl.class, "/workbench/badgeService");
        // web
        // workbench, me
        // contacts; @Service(cache = 2): one instance for the process
        put(contactapi.IContactService.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(
                app.contacts5.ContactService.class, new app.services.ScanService(), "/contacts/contactservice", null, 0, 2), data);
        // notices
        // location, keep-alive
        // inspection base, village
        // river inspection
        service(data, listener.InvalidationListener.class, com.telrolia.inspect_for_cydetro.service.CydeTroInspectStatusRefresh.class,
                "cydeTroInspectStatusRefresh");
        // calls; @Service(cache = 2): one instance for the process, made by its proxy
        put(app.video.api.VideoServiceApi.class, RouterMeta.build(RouterMeta.SERVICE).assembleService(
                app.video.service.VideoCallService.class, new app.services.CameraService(), "/qvideo/service", null, 0, 2), data);
        // camera, media, scan, signature
    }

    private void service(Map data, Class<?> function, Class<?> impl, String alias) {
        put(function, RouterMeta.build(RouterMeta.SERVICE).assembleService(impl, null, alias, null, 0, 0), data);
    }
}
