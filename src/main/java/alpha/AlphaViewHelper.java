package alpha;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Lowers a view's alpha while it is pressed or disabled. The view forwards its setPressed and
 * setEnabled calls to onPressedChanged and onEnabledChanged.
 */
public class AlphaViewHelper {

    public static final float NORMAL_ALPHA = 1f;
    public static final float PRESSED_ALPHA = 0.5f;
    public static final float DISABLED_ALPHA = 0.5f;

    private final WeakReference<View> targetRef;
    private boolean changeAlphaWhenPress = true;
    private boolean changeAlphaWhenDisable = true;

    public AlphaViewHelper(View target) {
        targetRef = new WeakReference<>(target);
    }

    /**
     * A pressed view dims only while it is enabled and clickable; a disabled one keeps the
     * disabled alpha.
     */
    public void onPressedChanged(View current, boolean pressed) {
        View target = targetRef.get();
        if (target == null) {
            return;
        }
        if (current.isEnabled()) {
            target.setAlpha(changeAlphaWhenPress && pressed && current.isClickable() ? PRESSED_ALPHA : NORMAL_ALPHA);
        } else if (changeAlphaWhenDisable) {
            target.setAlpha(DISABLED_ALPHA);
        }
    }

    public void onEnabledChanged(View current, boolean enabled) {
        View target = targetRef.get();
        if (target == null) {
            return;
        }
        target.setAlpha(changeAlphaWhenDisable && !enabled ? DISABLED_ALPHA : NORMAL_ALPHA);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    /**
     * Applies at once to the view's current enabled state.
     */
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        View target = targetRef.get();
        if (target != null) {
            onEnabledChanged(target, target.isEnabled());
        }
    }
}
