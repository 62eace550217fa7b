package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers: hide it, and tell a listener when it shows or hides (watched through the
 * visible frame of the activity's window) with its height in px.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Gets the keyboard's height when it shows and when it hides. The two names of each method
     * lead to one another, so a listener overrides either.
     */
    public interface KeyboardListener {
        default void onKeyboardShow(int height) {
            onKeyboardShown(height);
        }

        default void onKeyboardShown(int height) {
        }

        default void onKeyboardHide(int height) {
            onKeyboardHidden(height);
        }

        default void onKeyboardHidden(int height) {
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Watches the activity's window; the keyboard counts as shown while it covers more than a
     * quarter of the window's height.
     */
    public static void register(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int rootHeight = root.getRootView().getHeight();
                int keyboardHeight = rootHeight - visible.bottom;
                boolean nowShown = keyboardHeight > rootHeight / 4;
                if (nowShown && (!shown || keyboardHeight != lastHeight)) {
                    shown = true;
                    lastHeight = keyboardHeight;
                    listener.onKeyboardShow(keyboardHeight);
                } else if (!nowShown && shown) {
                    shown = false;
                    listener.onKeyboardHide(lastHeight);
                    lastHeight = 0;
                }
            }
        });
    }

    public static void registerKeyboardListener(Activity activity, KeyboardListener listener) {
        register(activity, listener);
    }

    public static void addKeyboardListener(Activity activity, KeyboardListener listener) {
        register(activity, listener);
    }

    public static void setKeyboardListener(Activity activity, KeyboardListener listener) {
        register(activity, listener);
    }

    public static void setListener(Activity activity, KeyboardListener listener) {
        register(activity, listener);
    }
}
