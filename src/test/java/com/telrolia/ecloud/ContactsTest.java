package com.telrolia.ecloud;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.telrolia.ecloud.splash.SplashActivity;
import com.telrolia.ecloud.widget.BottomTab;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Request;
import com.telrolia.module_contacts.ContactActivity;
import com.telrolia.module_contacts.ContactActivity2;
import com.telrolia.module_rtc.group.QvideoGroupActivity;
import com.telrolia.module_rtc.person.QvideoPersonActivity;
import com.telrolia.module_contacts.ContactsFragment;
import com.telrolia.module_contacts.choice.ChoiceActivity;
import com.telrolia.module_contacts.search.SearchActivity;
import com.telrolia.module_contacts.search.singletype.SearchSingleTypeActivity;
import com.telrolia.module_contacts.dep.DepActivity;
import com.telrolia.module_contacts.person.PersonActivity;
import com.telrolia.module_login.R;
import com.telrolia.module_login.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.login.ui.CaptchaDialog;
import app.login3.CaptchaGenerator;
import app.update.UpdateDialog;
import app.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address book: signed in through the login screen against the stand-in server as
 * 13800000002 (李四, 示范一镇, whose tabs include 通讯录), from the main screen's contacts tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    static final String PHONE = "13800000002";
    static final String ORG1 = "7d1c6a52-0001-4c1e-9a10-000000000001";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ProcessState.startupProvider();
        ProcessState.fresh(app);
        StubServer.reset();
        StubServer.useServerKeys();
        PreferenceUtil.put(app, "login_is_agree_policy", true);
        new UpdateDialog().resetDialogShown(true);
    }

    @After
    public void tearDown() {
        Screen.releaseCaptures();
    }

    /** The tab lists the top departments and the count; a department shows its people and sub-departments. */
    @Test
    public void contactsTabAndDepartment() {
        MainActivity main = signInToMain(app, PHONE);
        Activity tab = contactsTab(main);
        waitFor("top departments", () -> Screen.texts(tab).contains("网格中心"));
        List<String> texts = Screen.texts(tab);
        assertTrue(texts.containsAll(List.of("综合办", "巡查队", "网格中心", "共30人")));

        clickRow(tab, "巡查队");
        DepActivity dep = Robolectric.buildActivity(DepActivity.class, started(app, DepActivity.class)).setup().get();
        waitFor("department", () -> Screen.texts(dep).contains("共4人"));
        assertTrue(Screen.texts(dep).containsAll(List.of("巡查队", "李四", "队长", "部门", "一组", "二组")));

        // a person opens the detail route of the tab's config, here the video card (the organisation enables video)
        List<Request> card = Screen.capture("/qvideo/person");
        clickRow(dep, "李四");
        assertEquals("u-0002", card.get(0).getString("personId"));
    }

    /** The flood-control and the expert address books, opened from the workbench as full pages, which can be closed. */
    @Test
    public void floodAndExpertBooks() {
        MainActivity main = signInToMain(app, PHONE);
        waitFor("the workbench", () -> Screen.texts(main).contains("防汛通讯录"));
        Screen.tap(main, "防汛通讯录");
        waitFor("the flood book", () -> shadowOf(app).peekNextStartedActivity() != null);
        ContactActivity flood = Robolectric.buildActivity(ContactActivity.class, started(app, ContactActivity.class)).setup().get();
        waitFor("flood book", () -> Screen.texts(flood).contains("抢险队"));
        assertTrue(Screen.texts(flood).containsAll(List.of("防汛指挥部", "共2人")));
        clickRow(flood, "抢险队");
        openCard(Robolectric.buildActivity(DepActivity.class, started(app, DepActivity.class)).setup().get(), "周九", "13900000101");
        Screen.click(flood, "关闭");
        assertTrue(flood.isFinishing());

        Screen.tap(main, "专家通讯录");
        waitFor("the expert book", () -> shadowOf(app).peekNextStartedActivity() != null);
        ContactActivity2 experts = Robolectric.buildActivity(ContactActivity2.class, started(app, ContactActivity2.class)).setup().get();
        waitFor("expert book", () -> Screen.texts(experts).contains("水利专家组"));
        clickRow(experts, "水利专家组");
        DepActivity group = Robolectric.buildActivity(DepActivity.class, started(app, DepActivity.class)).setup().get();
        waitFor("experts", () -> Screen.texts(group).contains("吴十"));
        openCard(group, "吴十", "13900000102");
    }

    /** A person of a department page opens the organisation's video card (its projectConfig enables video), which shows the person. */
    private void openCard(DepActivity dep, String name, String phone) {
        waitFor(name, () -> Screen.texts(dep).contains(name));
        clickRow(dep, name);
        QvideoPersonActivity card = Robolectric.buildActivity(QvideoPersonActivity.class, started(app, QvideoPersonActivity.class)).setup().get();
        waitFor("the card of " + name, () -> Screen.texts(card).containsAll(List.of(name, phone)));
    }

    /** The video-call contacts as a configured tab of the main screen; departments open, and the group call starts from it. */
    @Test
    public void videoCallContactsTab() {
        MainActivity main = signInToMain(app, PHONE);
        MainScreenTest.tab(main, "视频通讯录").performClick();
        waitFor("video contacts", () -> Screen.texts(main).contains("网格中心"));
        assertTrue(Screen.texts(main).containsAll(List.of("组织架构", "综合办", "巡查队", "共30人")));

        List<Request> dep = Screen.capture("/contacts/dep");
        clickRow(main, "巡查队");
        assertEquals("dep-002", dep.get(0).getString("depId"));
        List<Request> group = Screen.capture("/qvideo/group");
        Screen.click(main, "群组通话");
        assertEquals(1, group.size());
    }

    /** A person's card; calling asks first and then dials, SMS opens the messages app; a masked number offers neither. */
    @Test
    public void personCardCallsAndTexts() {
        signInToMain(app, PHONE);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        PersonActivity card = person("u-0001");
        Async.until("card", () -> Screen.texts(card).contains("13800000001"));
        assertTrue(Screen.texts(card).containsAll(List.of("张三", "主任", "0571-88000001", "示范一镇/综合办", "示范一镇政府 2 楼", "负责综合协调")));

        Screen.click(card, "短信");
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:13800000001"), sms.getData());

        card.findViewById(com.telrolia.module_contacts.R.id.activity_contacts_contact_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        Screen.click(card, "确定");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13800000001"), call.getData());

        PersonActivity masked = person("u-0005");
        Async.until("masked card", () -> Screen.texts(masked).contains("138****0005"));
        assertFalse(Screen.texts(masked).contains("拨打"));
        assertFalse(Screen.texts(masked).contains("短信"));
    }

    /** Typing searches at once (the tab sets no search mode): the first three people and departments, "more" only past three. */
    @Test
    public void searchShowsTopPeopleAndDepartments() {
        MainActivity main = signInToMain(app, PHONE);
        contactsTab(main);
        tap(main.findViewById(com.telrolia.module_contacts.R.id.I));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(app, SearchActivity.class)).setup().get();
        EditText input = search.findViewById(com.telrolia.module_contacts.R.id.i);

        input.setText("网格");
        waitFor("results", () -> Screen.texts(search).contains("网格员03"));
        List<String> texts = Screen.texts(search);
        assertTrue(texts.containsAll(List.of("网格员01", "网格员02", "网格员03", "网格中心", "示范一镇/网格中心")));
        assertFalse(texts.contains("网格员04"));
        assertEquals(1, texts.stream().filter("查看更多"::equals).count());

        input.setText("   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, search.findViewById(com.telrolia.module_contacts.R.id.J).getVisibility());
        input.setText("无此人");
        waitFor("nothing found", () -> search.findViewById(com.telrolia.module_contacts.R.id.k).getVisibility() == View.VISIBLE);
    }

    /** All people found, page after page (20 a page: 24 people), as "more" opens them; no department of that name shows the error view. */
    @Test
    public void pagedResultsOfOneType() {
        signInToMain(app, PHONE);
        Intent intent = new Intent(app, SearchSingleTypeActivity.class).putExtra("searchInput", "网格").putExtra("type", 0);
        SearchSingleTypeActivity people = Robolectric.buildActivity(SearchSingleTypeActivity.class, intent).setup().get();
        RecyclerView list = people.findViewById(com.telrolia.module_contacts.R.id.L);
        // 20 people and 19 lines between them, then 4 people and 3 lines
        waitFor("two pages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 39 + 7);
        assertTrue(Screen.texts(people).containsAll(List.of("人员", "网格员01", "示范一镇/网格中心")));

        Intent none = new Intent(app, SearchSingleTypeActivity.class).putExtra("searchInput", "网格员").putExtra("type", 1);
        SearchSingleTypeActivity departments = Robolectric.buildActivity(SearchSingleTypeActivity.class, none).setup().get();
        waitFor("error view", () -> departments.findViewById(com.telrolia.module_contacts.R.id.k).getVisibility() == View.VISIBLE);
        assertTrue(Screen.texts(departments).contains("机构"));
    }

    /** The group call's picker (from the video-call contacts tab) picks from the organisation's departments, starting from the group's choice; the result comes back as "selected" JSON; a broken choice starts empty. */
    @Test
    public void pickPeopleAndDepartments() {
        MainActivity main = signInToMain(app, PHONE);
        MainScreenTest.tab(main, "视频通讯录").performClick();
        waitFor("video contacts", () -> Screen.texts(main).contains("群组通话"));
        Screen.click(main, "群组通话");
        QvideoGroupActivity group = Robolectric.buildActivity(QvideoGroupActivity.class, started(app, QvideoGroupActivity.class)).setup().get();
        waitFor("me in the group", () -> Screen.texts(group).contains("李四"));
        Screen.click(group, "从通讯录添加");
        ActivityController<ChoiceActivity> controller = Robolectric.buildActivity(ChoiceActivity.class, shadowOf(group).getNextStartedActivityForResult().intent).setup();
        ChoiceActivity choice = controller.get();
        waitFor("top level", () -> Screen.texts(choice).contains("网格中心"));
        View done = choice.findViewById(com.telrolia.module_contacts.R.id.a0);
        assertTrue(done.isEnabled());

        tap(rowOf(choice, "巡查队").findViewById(com.telrolia.module_contacts.R.id.p));
        clickRow(choice, "综合办");
        waitFor("综合办", () -> Screen.texts(choice).contains("郑一"));
        clickRow(choice, "郑一");
        choice.onBackPressed();
        waitFor("top level again", () -> Screen.texts(choice).contains("网格中心"));
        tap(done);
        assertTrue(choice.isFinishing());
        JsonObject result = JsonParser.parseString(shadowOf(choice).getResultIntent().getStringExtra("selected")).getAsJsonObject();
        assertEquals("[\"u-0002\",\"u-0103\"]", ids(result.getAsJsonArray("userList"), "userId"));
        assertEquals("[\"dep-002\"]", ids(result.getAsJsonArray("departmentList"), "depId"));

        ChoiceActivity broken = Robolectric.buildActivity(ChoiceActivity.class,
                new Intent(app, ChoiceActivity.class).putExtra("selected", "{not json")).setup().get();
        waitFor("top level", () -> Screen.texts(broken).contains("网格中心"));
        assertFalse(broken.findViewById(com.telrolia.module_contacts.R.id.a0).isEnabled());
    }

    /** Other modules get the address book's service by its alias, one for the process. */
    @Test
    public void contactService() {
        contactapi.IContactService service = DRouter.build(contactapi.IContactService.class).setAlias("/contacts/contactservice").getService();
        assertTrue(service instanceof app.contacts5.ContactService);
        assertTrue(service == DRouter.build(contactapi.IContactService.class).setAlias("/contacts/contactservice").getService());
    }

    // ---- the way there ---------------------------------------------------------------------

    /** A person's card as the address book opens it (route /contacts/person with personId). */
    private PersonActivity person(String userId) {
        Intent intent = new Intent(app, PersonActivity.class).putExtra("personId", userId);
        return Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
    }

    /** The last activity started for the given class (earlier starts of other screens are passed over). */
    static Intent started(Application app, Class<? extends Activity> screen) {
        Intent found = null;
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        if (found == null) {
            throw new AssertionError("no start of " + screen.getSimpleName());
        }
        return found;
    }

    /** Taps the main screen's 通讯录 tab and returns the screen once the tab's fragment is there. */
    static Activity contactsTab(MainActivity main) {
        for (BottomTab tab : main.bottomBar.getTabList()) {
            if ("通讯录".equals(tab.titleView.getText().toString())) {
                tab.performClick();
            }
        }
        Async.until("contacts tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ContactsFragment && f.isVisible()) {
                    return true;
                }
            }
            return false;
        });
        return main;
    }

    /** The launcher routes to the login screen; password login; the main screen it opens. */
    static MainActivity signInToMain(Application app, String phone) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent != null ? intent : shadowOf(app).getNextStartedActivity()).setup().get();
        if (!(boolean) login.findViewById(R.id.iv_policy_check).getTag()) {
            login.findViewById(R.id.iv_policy_check).performClick();
        }
        ((EditText) login.findViewById(R.id.il_phone).findViewById(R.id.et_input)).setText(phone);
        ((EditText) login.findViewById(R.id.il_password).findViewById(R.id.et_input)).setText("Passw0rd!");
        login.findViewById(R.id.ll_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CaptchaDialog captcha = (CaptchaDialog) login.getSupportFragmentManager().findFragmentByTag("captchaImageDialog");
        ((EditText) captcha.getDialog().findViewById(R.id.et_captcha)).setText(captchaCode(captcha));
        Screen.click(login, "确定");
        Async.until("main screen", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Async.until("tabs", () -> main.bottomBar.getTabSize() > 0);
        return main;
    }

    private static String captchaCode(CaptchaDialog captcha) {
        try {
            java.lang.reflect.Field field = CaptchaDialog.class.getDeclaredField("captchaGenerator");
            field.setAccessible(true);
            return ((CaptchaGenerator) field.get(captcha)).code;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets time pass on the main thread (100 ms a step: pull-to-refresh and list animations run on
     * the clock) until the condition holds, while network answers arrive on other threads.
     */
    static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        Async.until(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The ids (key) of a JSON list, in order, as a JSON array text. */
    static String ids(JsonArray list, String key) {
        JsonArray out = new JsonArray();
        list.forEach(e -> out.add(e.getAsJsonObject().get(key)));
        return out.toString();
    }

    /** The list row (the nearest ancestor with a click listener) that shows the text. */
    static View rowOf(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no row shows \"" + text + "\" in:\n" + Screen.text(activity));
        }
        return view;
    }

    /** Clicks the list row (the nearest ancestor with a click listener) that shows the text. */
    static void clickRow(Activity activity, String text) {
        tap(rowOf(activity, text));
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
