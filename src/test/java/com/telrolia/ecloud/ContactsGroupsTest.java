/*
 * Robolectric tests that drive the contacts module's group screens: the picker with people and
 * group tabs, the search inside the picker, a group's member list with deletion, and creating or
 * changing a group. setUp signs in through the login screen before each test, so every screen
 * opens as the signed-in account. Each test builds its activity from an intent, then waits with
 * ContactsTest.waitFor, which advances the main looper in 100 ms steps until a condition holds.
 * Results are checked in the finished activity's result intent or in the group records that
 * StubServer.state() holds.
 */
package com.telrolia.ecloud;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrolia.module_contacts.R;
import com.telrolia.module_contacts.choice.group.ChoiceWithGroupActivity;
import com.telrolia.module_contacts.choice.group.edit.GroupMemberEditActivity;
import com.telrolia.module_contacts.choice.group.member.GroupMemberListActivity;
import com.telrolia.module_contacts.choice.group.search.PersonChoiceSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.cache.ContactsCache;
import app.update.UpdateDialog;
import app.util.PreferenceUtil;

import static com.telrolia.ecloud.ContactsTest.clickRow;
import static com.telrolia.ecloud.ContactsTest.ids;
import static com.telrolia.ecloud.ContactsTest.rowOf;
import static com.telrolia.ecloud.ContactsTest.signInToMain;
import static com.telrolia.ecloud.ContactsTest.started;
import static com.telrolia.ecloud.ContactsTest.tap;
import static com.telrolia.ecloud.ContactsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saved groups and the picker with groups, as 李四 (13800000002), whose groups on the
 * stand-in server are 巡查骨干 (张三, 钱七) and 网格全员 (the department 网格中心).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsGroupsTest {
    /**
     * The Robolectric application, used to build intents and to sign in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Process state and server data are reset before signing in, so every test starts from the
        // same groups; without the reset, a group deleted or created in one test would show in the
        // next.
        ProcessState.startupProvider();
        ProcessState.fresh(app);
        StubServer.reset();
        StubServer.useServerKeys();
        // The policy preference is stored before sign-in, but signInToMain still checks the tag on
        // the policy tick and taps it if needed.
        PreferenceUtil.put(app, "login_is_agree_policy", true);
        new UpdateDialog().resetDialogShown(true);
        signInToMain(app, ContactsTest.PHONE);
    }

    /** People and saved groups on two tabs, starting from a given choice; both come back in "selected". */
    @Test
    public void pickPeopleAndGroups() {
        // The starting choice is a JSON text holding one user (u-0001) and one selected group
        // (g-0001); both must survive into the result.
        Intent intent = new Intent(app, ChoiceWithGroupActivity.class).putExtra("selected",
                "{\"userList\":[{\"userId\":\"u-0001\",\"realName\":\"张三\",\"departments\":[]}],"
                        + "\"groupChoiceDataList\":[{\"groupId\":\"g-0001\",\"groupName\":\"巡查骨干\",\"selected\":true}]}");
        ChoiceWithGroupActivity choice = Robolectric.buildActivity(ChoiceWithGroupActivity.class, intent).setup().get();
        waitFor("people tab", () -> Screen.texts(choice).contains("网格中心"));
        assertTrue(Screen.texts(choice).containsAll(List.of("选择人员", "选择群组")));
        // a department tapped while the one tapped before still loads is the one shown
        rowOf(choice, "巡查队").performClick();
        // This tap comes while 巡查队 is still loading; waiting for 郑一 proves that the department
        // tapped later is the one shown.
        clickRow(choice, "综合办");
        waitFor("综合办", () -> Screen.texts(choice).contains("郑一"));

        ((ViewPager2) choice.findViewById(R.id.v0)).setCurrentItem(1, false);
        // The pager switched to page index 1 (groups) without animation; the wait lasts until that
        // page's rows are bound.
        waitFor("groups tab", () -> Screen.texts(choice).contains("网格全员"));
        // Tapping the row's p view ticks the group, whereas clickRow on the whole row opens it.
        tap(rowOf(choice, "网格全员").findViewById(R.id.p));
        // Each pager page holds its own a0 view, so only the one on screen is tapped.
        tap(visible(choice, R.id.a0));

        assertTrue(choice.isFinishing());
        JsonObject result = JsonParser.parseString(shadowOf(choice).getResultIntent().getStringExtra("selected")).getAsJsonObject();
        // Expected groups: g-0001 from the starting choice, then g-0002, the group just ticked
        // (the id that groupMembersAndDelete uses for 网格全员).
        assertEquals("[\"u-0001\"]", ids(result.getAsJsonArray("userList"), "userId"));
        assertEquals("[\"g-0001\",\"g-0002\"]", ids(result.getAsJsonArray("groupChoiceDataList"), "groupId"));
    }

    /** People found in the picker's search are ticked and come back in the shared choice; an empty search searches nothing. */
    @Test
    public void searchAndTickInsideThePicker() {
        ContactsCache.getInstance().clear();
        PersonChoiceSearchActivity search = Robolectric.buildActivity(PersonChoiceSearchActivity.class).setup().get();
        // the results list comes once the chosen people are loaded (searching before that shows nothing)
        waitFor("results list", () -> ((androidx.recyclerview.widget.RecyclerView) search.findViewById(R.id.rvSearchResult)).getAdapter() != null);
        EditText input = search.findViewById(R.id.etSearch);
        // An empty query is set and the looper idled before the real query, so it runs on its own
        // and finds nothing.
        input.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        input.setText("网格员0");
        waitFor("results", () -> Screen.texts(search).contains("网格员02"));
        clickRow(search, "网格员02");
        // Leaving the search keeps the ticked person in ContactsCache, where the shared choice is
        // read.
        search.onBackPressed();
        waitFor("closed", search::isFinishing);
        // Gson turns the cached users into a JSON tree so that ids can list their userId values.
        assertEquals("[\"u-0202\"]", ids(new com.google.gson.Gson().toJsonTree(ContactsCache.getInstance().getUsers()).getAsJsonArray(), "userId"));
    }

    /** A group's members (departments spelled out), deleted after confirming; a missing group id closes the screen. */
    @Test
    public void groupMembersAndDelete() {
        Intent intent = new Intent(app, GroupMemberListActivity.class).putExtra("groupId", "g-0002").putExtra("groupName", "网格全员");
        // The intent names group g-0002; the title must show the name passed in groupName.
        GroupMemberListActivity members = Robolectric.buildActivity(GroupMemberListActivity.class, intent).setup().get();
        waitFor("members", () -> Screen.texts(members).contains("网格员01"));
        assertTrue(Screen.texts(members).contains("网格全员"));

        Screen.click(members, "删除");
        assertTrue(Screen.texts(members).contains("确定删除网格全员?"));
        // Deletion happens only after 确定 in the confirmation dialog; the screen then finishes with
        // RESULT_OK.
        Screen.click(members, "确定");
        waitFor("deleted", members::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(members).getResultCode());
        // The deletion is checked in the server's group records, not on screen.
        assertFalse(groupNames().contains("网格全员"));

        // Without a groupId extra, the screen finishes during setup and shows an error toast.
        GroupMemberListActivity none = Robolectric.buildActivity(GroupMemberListActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("群组数据异常！", ShadowToast.getTextOfLatestToast());
    }

    /** A new group from ticked people and departments, named in the dialog (an empty name is refused); changing a group's members. */
    @Test
    public void createAndChangeGroups() {
        Intent create = new Intent(app, GroupMemberEditActivity.class).putExtra("isCreateGroup", true);
        GroupMemberEditActivity edit = Robolectric.buildActivity(GroupMemberEditActivity.class, create).setup().get();
        waitFor("top level", () -> Screen.texts(edit).contains("网格中心"));
        tap(rowOf(edit, "综合办").findViewById(R.id.p));
        // c0 opens the naming dialog for the ticked department.
        tap(edit.findViewById(R.id.c0));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Async.click(dialog, "确定");
        // With no name typed, 确定 leaves the dialog open: the empty name is refused.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.contacts_group_name)).setText("综合组");
        Async.click(dialog, "确定");
        waitFor("created", edit::isFinishing);
        assertTrue(groupNames().contains("综合组"));

        Intent change = new Intent(app, GroupMemberEditActivity.class).putExtra("groupId", "g-0001")
                .putExtra("groupMemberChoice", "{\"userList\":[{\"userId\":\"u-0001\",\"realName\":\"张三\"}]}");
        GroupMemberEditActivity members = Robolectric.buildActivity(GroupMemberEditActivity.class, change).setup().get();
        waitFor("top level", () -> Screen.texts(members).contains("网格中心"));
        Screen.click(members, "全选");
        // After 全选, the toggle at R.id.Y offers 取消 instead.
        assertEquals("取消", ((android.widget.TextView) members.findViewById(R.id.Y)).getText().toString());
        tap(members.findViewById(R.id.d0));
        waitFor("changed", members::isFinishing);
        JsonObject group = group("g-0001");
        assertEquals("[\"u-0001\"]", group.getAsJsonArray("users").toString());
        // 全选 at the top level ticked the three top departments, while the preselected user stays
        // as the only user.
        assertEquals("[\"dep-001\",\"dep-002\",\"dep-003\"]", group.getAsJsonArray("departments").toString());
    }

    // ---- the way there ---------------------------------------------------------------------

    /** The visible view with the id (the pages of a pager each have their own). */
    private static View visible(android.app.Activity activity, int id) {
        // Every view with the id is collected first, because several pager pages can each hold
        // one.
        List<View> found = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        // Fails when no view with the id is shown, rather than returning a hidden one.
        throw new AssertionError("no visible view " + id);
    }

    /**
     * A depth-first walk that includes the starting view itself, so matches come in layout order.
     */
    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** 李四's groups on the stand-in server, by name. */
    private static List<String> groupNames() {
        List<String> names = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement g : groups()) {
            // u-0002 is the signed-in account's user id, so only groups it owns are named.
            if ("u-0002".equals(g.getAsJsonObject().get("owner").getAsString())) {
                names.add(g.getAsJsonObject().get("groupName").getAsString());
            }
        }
        return names;
    }

    private static JsonObject group(String groupId) {
        for (com.google.gson.JsonElement g : groups()) {
            if (groupId.equals(g.getAsJsonObject().get("groupId").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        // Fails when the id is missing, so callers never receive null.
        throw new AssertionError("no group " + groupId);
    }

    private static JsonArray groups() {
        // Groups are stored per organisation under contacts, keyed by ContactsTest.ORG1.
        return StubServer.state().getAsJsonObject("contacts").getAsJsonObject(ContactsTest.ORG1).getAsJsonArray("groups");
    }
}
