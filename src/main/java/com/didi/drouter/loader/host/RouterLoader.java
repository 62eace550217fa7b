/*
 * Fills DRouter's route map. Each call below stores one RouterMeta under a key made of an empty
 * scheme and host plus the path, so "/main/splash" becomes "@@$$/main/splash". Activity routes
 * name their target by a class-name string and have no proxy. Fragment routes pass the Class
 * together with an IRouterProxy instance made here. Only the /ytinspect/issue entry carries an
 * interceptor list of its own.
 */
package com.didi.drouter.loader.host;

import com.didi.drouter.store.IRouterProxy;
import com.didi.drouter.store.MetaLoader;
import com.didi.drouter.store.RouterMeta;

import java.util.Map;

/**
 * The app's route table, which DRouter's Gradle plugin would write from the @Router annotations:
 * one entry for each annotated class in the build, keyed "scheme@@host$$path".
 */
public class RouterLoader extends MetaLoader {
    @Override
    @SuppressWarnings("unchecked")
    public void load(Map data) {
        // Each path must stay distinct. Two calls with the same path build the same key, and the
        // map can hold only one value per key.
        activity(data, "/main/splash", "com.telrolia.ecloud.splash.SplashActivity");
        activity(data, "/ecloud/crash", "com.telrolia.module_crash.activity.TestCrashActivity");
        activity(data, "/login/entry", "com.telrolia.module_login.login.LoginActivity");
        activity(data, "/login/orgchoice", "com.telrolia.module_login.orgchoice.OrgChoiceActivity");
        activity(data, "/login/deviceVerify", "com.telrolia.module_login.deviceverify.DeviceVerifyActivity");
        activity(data, "/modify/pwd", "com.telrolia.module_login.modifypwd.ModifyPwdActivity");
        activity(data, "/login/LogoEntry", "com.telrolia.module_login.login.logoversion.LogoLoginActivity");
        activity(data, "/login/mxtlogin", "com.telrolia.module_login.login.mxt.MxtLoginActivity");
        activity(data, "/login/skeglogin", "com.telrolia.module_login.login.skeg.SkegLoginActivity");
        activity(data, "/login/sznklogin", "com.telrolia.module_login.login.sznk.SznkLoginActivity");
        // Like every activity route here, this one differs from the others only in its path and
        // class-name string. Nothing in this method checks that the named class exists in the
        // build.
        activity(data, "/main/entry", "com.telrolia.ecloud.MainActivity");
        // leftovers (lead)
        activity(data, "/base/policyWebView", "com.telrolia.ecloudbase.web.policy.PolicyWebViewActivity");
        // web
        activity(data, "/base/web", "com.telrolia.ecloudbase.web.ECloudWebActivity");
        activity(data, "/base/webnorefresh", "com.telrolia.ecloudbase.web.deprecated.ECloudWebNoRefreshActivity");
        activity(data, "/base/surroundweb", "com.telrolia.ecloudbase.web.hookjs.SurroundingWebActivity");
        // Fragment routes hand over the Class itself along with a proxy. Each proxy object is
        // built right here, when load runs, and is stored in the RouterMeta, so it exists from
        // load time on whether or not the route is ever opened.
        fragment(data, "/base/webcontainer", app.webcontainer.WebContainerFragment.class, new app.services.ViewService());
        fragment(data, "/base/surrounding", app.webview.SurroundingFragment.class, new app.services.ImageService());
        activity(data, "/base/imagePreview", "com.telrolia.ecloudbase.preview.ImagePreviewActivity");
        activity(data, "/base/mediaPreview", "com.telrolia.ecloudbase.preview.MediaPreviewActivity");
        // workbench, me
        fragment(data, "/workbench/entry", app.workbench2.WorkbenchFragment.class, new app.services.SettingsService());
        // Two "me" fragments sit under different paths and map to different fragment classes, so
        // the caller picks one by choosing the path.
        fragment(data, "/me/entry", app.workbench.MineFragment.class, new app.services.DialogService());
        fragment(data, "/me/entryanony", app.workbench.AnonymousMineFragment.class, new app.services.ToastService());
        activity(data, "/me/page", "com.telrolia.module_me.MeActivity");
        activity(data, "/me/about", "com.telrolia.module_me.about.AboutActivity");
        // contacts
        fragment(data, "/contacts/entry", com.telrolia.module_contacts.ContactsFragment.class, new app.services.ContactsService());
        activity(data, "/contacts/page", "com.telrolia.module_contacts.ContactActivity");
        activity(data, "/contacts_zjz/fjsl", "com.telrolia.module_contacts.ContactActivity2");
        activity(data, "/contacts/dep", "com.telrolia.module_contacts.dep.DepActivity");
        activity(data, "/contacts/person", "com.telrolia.module_contacts.person.PersonActivity");
        activity(data, "/contacts/search", "com.telrolia.module_contacts.search.SearchActivity");
        activity(data, "/contacts/choice", "com.telrolia.module_contacts.choice.ChoiceActivity");
        activity(data, "/contacts/choiceWithGroup", "com.telrolia.module_contacts.choice.group.ChoiceWithGroupActivity");
        activity(data, "/contacts/groupMember", "com.telrolia.module_contacts.choice.group.member.GroupMemberListActivity");
        fragment(data, "/qvideo/contacts", module.contacts.ContactsFragment2.class, new app.services.WebService());
        // notices
        fragment(data, "/notification/entry", app.notification.ui.NoticeEntryFragment.class, new app.services.MessageService());
        fragment(data, "/message/entry", app.notification.ui.NotificationFragment.class, new app.services.NotificationService());
        activity(data, "/notification/page", "com.telrolia.module_notification.NotificationActivity");
        activity(data, "/notification/worknoticelist", "com.telrolia.module_notification.worknotice.WorkNoticeActivity");
        activity(data, "/notification/noticedetail", "com.telrolia.module_notification.detail.DetailActivity");
        activity(data, "/notification/receivers", "com.telrolia.module_notification.confirm.ReceiversConfirmActivity");
        activity(data, "/notification/edit", "com.telrolia.module_notification.send.EditActivity");
        activity(data, "/notification/ReceiverList", "com.telrolia.module_notification.receivers.ReceiverListActivity");
        activity(data, "/notification/qrcode", "com.telrolia.module_notification.qrcode.QrCodeActivity");
        activity(data, "/notification/scanerror", "com.telrolia.module_notification.error.ScanErrorActivity");
        activity(data, "/notification/confirm", "com.telrolia.module_notification.sysconfirm.SysConfirmActivity");
        // location, keep-alive
        // inspection base, village
        put("@@$$/ytinspect/issue", RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("", "", "/ytinspect/issue",
                "com.telrolia.inspect_for_xgy.issuepage.view.XgyIssueActivity", null,
                new Class[]{app.router2.IssueConfigInterceptor.class}, null, 0, 0, false), data);
        // Unlike /ytinspect/issue just above, these routes go through activity(), which passes no
        // interceptor list. IssueConfigInterceptor is attached only to the issue page, not to the
        // home or cache pages.
        activity(data, "/ytinspect/start", "com.telrolia.inspect_for_xgy.homepage.view.activity.XgyHomePageActivity");
        activity(data, "/ytinspect/cache", "com.telrolia.inspect_for_xgy.temporarypage.view.activity.XgyTemporaryListActivity");
        // river inspection
        activity(data, "/cydetro/mainPage", "com.telrolia.inspect_for_cydetro.homepage.view.activity.CydeTroHomePageActivity");
        activity(data, "/cydetro/single/MainPage", "com.telrolia.inspect_for_cydetro.homepage.view.activity.CydeTroSingleHomeActivity");
        // calls
        activity(data, "/qvideo/person", "com.telrolia.module_rtc.person.QvideoPersonActivity");
        activity(data, "/qvideo/group", "com.telrolia.module_rtc.group.QvideoGroupActivity");
        // camera, media, scan, signature
        activity(data, "/base/record", "com.telrolia.ecloudbase.record.RecordActivity");
    }

    /**
     * Builds an activity route with an empty scheme and host, a class-name string as the target,
     * and null in the proxy and interceptor slots. For example, activity(data, "/me/about", ...)
     * stores its entry under "@@$$/me/about".
     */
    private void activity(Map data, String path, String className) {
        put("@@$$" + path, RouterMeta.build(RouterMeta.ACTIVITY).assembleRouter("", "", path, className,
                null, null, null, 0, 0, false), data);
    }

    /** A fragment route: DRouter makes the fragment through its proxy (the plugin's factory class). */
    private void fragment(Map data, String path, Class<?> fragmentClass, IRouterProxy proxy) {
        // Uses the same argument order as activity(), but puts the fragment Class where the name
        // goes and fills the proxy slot that activity routes leave null. The key is built the same
        // way, so a path cannot be both an activity route and a fragment route.
        put("@@$$" + path, RouterMeta.build(RouterMeta.FRAGMENT).assembleRouter("", "", path, fragmentClass,
                proxy, null, null, 0, 0, false), data);
    }
}
