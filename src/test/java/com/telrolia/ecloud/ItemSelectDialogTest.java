/*
 * Opens each chooser on a bare AppCompatActivity, types into its search field, and clicks the row
 * of one option found by its visible text. row and find walk the dialog's live view tree rather
 * than the adapter, so an option counts only once it is laid out and shown. That is why the main
 * looper is idled after show and after typing. Each pick is checked three ways: in the callback's
 * list, on the item object itself, and by the dialog no longer showing.
 */
package com.telrolia.ecloud;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telrolia.ecloudinspectbase.R;
import com.telrolia.ecloudinspectbase.base.issue.bean.CommonDialogDataWrapper;
import com.telrolia.ecloudinspectbase.base.issue.bean.CommonDialogItemData;
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectData;
import com.telrolia.ecloudinspectbase.base.issue.bean.DialogItemSelectDataWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import itemselect.ItemSelectDialog;
import itemselect.ItemSelectDialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The searchable bottom-sheet choosers of the issue forms, opened on a screen as the
 * forms' items open them: a tab per group, a search over all groups, one pick that closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemSelectDialogTest {

    /** The titled chooser filters on each keystroke; a pick is marked selected, reported and closes it; no match lists nothing. */
    @Test
    public void chooserFiltersAsYouType() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonDialogItemData bridge = new CommonDialogItemData("桥梁", "{\"id\":2}", false);
        List<CommonDialogDataWrapper> groups = List.of(
                new CommonDialogDataWrapper("道路", List.of(new CommonDialogItemData("路面破损", "{\"id\":1}", false))),
                new CommonDialogDataWrapper("设施", List.of(bridge)));
        List<CommonDialogItemData> picked = new ArrayList<>();
        ItemSelectDialog dialog = new ItemSelectDialog(screen, "选择类型", groups, (position, item) -> picked.add(item));
        dialog.show();
        // Runs the work that show queued, so the sheet and its rows are laid out before the text
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Async.shows(dialog, "选择类型"));
        assertTrue(Async.shows(dialog, "道路") && Async.shows(dialog, "设施"));

        EditText search = dialog.findViewById(R.id.etSearch);
        // No looper idle between typing and the count check: the adapter must already be empty
        // right after setText for a text that no option contains.
        search.setText("不存在");
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) dialog.findViewById(R.id.rvItemSelect)).getAdapter().getItemCount());
        search.setText("桥");
        // Here the looper is idled so the filtered row is laid out and shown before row searches
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        row(dialog, "桥梁").performClick();
        assertEquals(List.of(bridge), picked);
        // The chooser marks the passed item object itself as selected.
        assertTrue(bridge.getSelected());
        assertFalse(dialog.isShowing());
    }

    /** The second chooser searches on the keyboard's search key only; a pick is reported and closes it. */
    @Test
    public void chooserSearchesOnTheSearchKey() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogItemSelectData river = new DialogItemSelectData("河道", false);
        List<DialogItemSelectDataWrapper> groups = List.of(
                new DialogItemSelectDataWrapper("水域", List.of(river, new DialogItemSelectData("湖泊", false))));
        List<DialogItemSelectData> picked = new ArrayList<>();
        ItemSelectDialog2 dialog = new ItemSelectDialog2(screen, groups, (position, item) -> picked.add(item));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any search, the options are listed.
        assertTrue(Async.shows(dialog, "湖泊"));

        EditText search = dialog.findViewById(R.id.etSearch);
        search.setText("河");
        shadowOf(Looper.getMainLooper()).idle();
        // In this chooser, typing alone leaves the results list hidden. Only the search key below
        // runs the search.
        assertEquals(View.GONE, dialog.findViewById(R.id.rvItemSelect).getVisibility());
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView found = dialog.findViewById(R.id.rvItemSelect);
        assertEquals(View.VISIBLE, found.getVisibility());
        // Only one of the two options contains the typed character, so one row remains.
        assertEquals(1, found.getAdapter().getItemCount());
        row(dialog, "河道").performClick();
        assertEquals(List.of(river), picked);
        assertFalse(dialog.isShowing());
    }

    /** The shown row (the nearest ancestor with a click listener) of the option with the text. */
    private static View row(Dialog dialog, String text) {
        // Starts from the dialog window's decor view, so the whole sheet is searched.
        View view = find(dialog.getWindow().getDecorView(), text);
        // The matched view is the TextView inside a row. Climbing parents until one has a click
        // listener reaches the view that handles the pick; running out of parents yields null.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no option " + text);
        }
        return view;
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given text exactly. A
     * view that is not shown is skipped along with all its children, so hidden rows never match.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the CharSequence by content, so spanned or other non-String text
        // still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
