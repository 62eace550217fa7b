package com.telrolia.ecloud;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Request;
import com.didi.drouter.store.IRegister;
import com.didi.drouter.store.RouterKey;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: what an activity and its dialogs show, clicking by text, and routed requests. */
public final class Screen {
    private Screen() {
    }

    /** The texts of the visible views of the activity, then of each dialog it shows. */
    public static List<String> texts(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (View root : roots(activity)) {
            collect(root, out);
        }
        return out;
    }

    public static String text(Activity activity) {
        return String.join("\n", texts(activity));
    }

    /** Clicks the first visible view whose text equals the given one. */
    public static void click(Activity activity, String text) {
        for (View root : roots(activity)) {
            View v = find(root, text);
            if (v != null) {
                v.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no view shows \"" + text + "\" in:\n" + text(activity));
    }

    /** Taps the list cell or row that shows the text: the nearest view up from the text that listens for clicks. */
    public static void tap(Activity activity, String text) {
        for (View root : roots(activity)) {
            View v = find(root, text);
            while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v != null) {
                v.performClick();
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no view shows \"" + text + "\" in:\n" + text(activity));
    }

    /** Registrations made by capture, until release. */
    private static final List<IRegister> captures = new ArrayList<>();

    /**
     * Records the requests routed to a path, as the target registered under it would get them; it
     * goes before a screen of the route table (higher priority).
     */
    public static List<Request> capture(String path) {
        List<Request> requests = new ArrayList<>();
        captures.add(DRouter.register(RouterKey.build(path).setPriority(100), (request, result) -> requests.add(request)));
        return requests;
    }

    /**
     * Ends every capture: DRouter's table outlives a test (tests share the sandbox), and a path
     * left captured no longer reaches its own target.
     */
    public static void releaseCaptures() {
        for (IRegister register : captures) {
            register.unregister();
        }
        captures.clear();
    }

    private static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) {
            dialogRoots(((FragmentActivity) activity).getSupportFragmentManager(), roots);
        }
        return roots;
    }

    /** The dialogs shown by the fragments, also those shown by the fragments' own fragments. */
    private static void dialogRoots(androidx.fragment.app.FragmentManager manager, List<View> roots) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) f).getDialog();
                if (dialog != null && dialog.isShowing()) {
                    roots.add(dialog.getWindow().getDecorView());
                }
            }
            if (f.isAdded()) {
                dialogRoots(f.getChildFragmentManager(), roots);
            }
        }
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
