/*
 * A LayoutInflater factory that creates each view through the AppCompat delegate and then swaps an
 * original theme color in its resources for the color given at construction. getThemeColor
 * resolves the original color, tintDrawable mutates ColorDrawable, GradientDrawable and
 * StateListDrawable fills that match it, and onCreateView walks each inflated view's attributes to
 * reapply backgrounds, text colors and TabLayout colors. The delegate is held weakly, and once it
 * is gone onCreateView returns null. Reflection covers older API levels, and failures are
 * swallowed so inflation goes on.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatViewInflater;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.telrolia.ecloudbase.R;

import app.common.AppGlobals;
import app.common.WebViewResourceHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * 主题颜色替换工具
 */
public class ThemeColorInflater implements LayoutInflater.Factory2 {
    public final int themeColor;  // 替换的目标主题颜色
    public final AppCompatViewInflater viewCreator = new AppCompatViewInflater(); // View工厂代理类
    /**
     * Held weakly so this factory does not keep the delegate alive.
     */
    public final WeakReference<AppCompatDelegate> activityRef;
    /**
     * -1 marks the value as unset; getThemeColor only returns it from cache when it is above zero.
     */
    public int cachedThemeColor = -1;
    /**
     * When true, the view inflated directly under android.R.id.content fits system windows and
     * gets the theme color as its background.
     */
    public boolean statusBarPadding = false;

    public ThemeColorInflater(AppCompatDelegate activity, int themeColor) {
        this.activityRef = new WeakReference<>(activity);
        this.themeColor = themeColor;
    }

    /**
     * Mutates matching drawables in place and returns the same reference; only fills equal to
     * getThemeColor change, and other drawable types pass through untouched.
     */
    public final Drawable tintDrawable(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) drawable;
            // 仅替换原主题颜色
            if (colorDrawable.getColor() == getThemeColor()) {
                // mutate() comes first so the new color does not spread to other drawables sharing
                // the same constant state; alpha is saved and restored because setColor would
                // otherwise take the new color's own alpha.
                colorDrawable = (ColorDrawable) colorDrawable.mutate();
                int alpha = colorDrawable.getAlpha();
                colorDrawable.setColor(themeColor);
                colorDrawable.setAlpha(alpha);
            }
        } else if (drawable instanceof GradientDrawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 24以上，可直接通过mutate()后修改颜色
                GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                // Only the default color of the fill list is compared, so a state-dependent fill
                // matches by its default color alone.
                ColorStateList solidColors = gradientDrawable.getColor();
                // A null list means the drawable has no solid fill color, so nothing is replaced.
                if (solidColors != null && solidColors.getDefaultColor() == getThemeColor()) {
                    ((GradientDrawable) gradientDrawable.mutate()).setColor(themeColor);
                }
            } else {
                // Android 24以下，Java反射获取mutate()后修改颜色
                try {
                    Field mSolidColorsField = Class.forName("android.graphics.drawable.GradientDrawable$GradientState")
                            .getDeclaredField("mSolidColors");
                    mSolidColorsField.setAccessible(true);
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    // The constant state is a GradientState, which holds the solid fill in
                    // mSolidColors.
                    ColorStateList mSolidColors = (ColorStateList) mSolidColorsField.get(gradientDrawable.getConstantState());
                    if (mSolidColors != null && mSolidColors.getDefaultColor() == getThemeColor()) {
                        ((GradientDrawable) drawable.mutate()).setColor(themeColor);
                    }
                } catch (Exception ignored) {
                }
            }

        } else if (drawable instanceof StateListDrawable) {
            // StateListDrawable递归
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Each child is tinted recursively; the returned value is not needed because
                // children are mutated in place.
                StateListDrawable stateListDrawable = (StateListDrawable) drawable;
                int count = stateListDrawable.getStateCount();
                for (int i = 0; i < count; i++) {
                    tintDrawable(stateListDrawable.getStateDrawable(i));
                }
            } else {
                // Android 29以下，Java反射获取StateListDrawable中的Drawable
                try {
                    // These methods are looked up by name and made accessible; any failure leaves
                    // the drawable unchanged.
                    Method getStateCount = StateListDrawable.class.getDeclaredMethod("getStateCount");
                    getStateCount.setAccessible(true);
                    Object stateCount = getStateCount.invoke(drawable);
                    if (stateCount != null) {
                        Method getStateDrawable = StateListDrawable.class.getDeclaredMethod("getStateDrawable", int.class);
                        getStateDrawable.setAccessible(true);
                        for (int i = 0; i < (Integer) stateCount; i++) {
                            final Object stateDrawable = getStateDrawable.invoke(drawable, i);
                            if (stateDrawable != null)
                                tintDrawable((Drawable) stateDrawable);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return drawable;
    }

    /**
     * Returns the original color to replace: a ColorOverrideResources supplies it directly,
     * otherwise R.color.theme_color is read and cached.
     */
    public final int getThemeColor() {
        if (cachedThemeColor > 0)
            return cachedThemeColor;
        final Resources resources = AppGlobals.getApplication().getResources();
        if (resources instanceof WebViewResourceHelper.ColorOverrideResources) {
            // An override result is returned without being cached, so the resources are asked
            // again on the next call.
            return ((WebViewResourceHelper.ColorOverrideResources) resources).resolveColor();
        }
        cachedThemeColor = resources.getColor(R.color.theme_color);
        return cachedThemeColor;
    }

    @Override
    public View onCreateView(final View parent, final String name, final Context context, AttributeSet attrs) {
        // With the delegate gone, null is returned and the inflater falls back to its own view
        // creation.
        AppCompatDelegate activity = activityRef.get();
        View view = null;
        if (activity != null) {
            try {
                // The delegate returns null for tags it does not handle.
                view = activity.createView(parent, name, context, attrs);
                if (view == null) {
                    // Fallback when createView returns null: the delegate's non-public createViewFromTag is
                    // invoked by reflection.
                    Method createViewFromTag = AppCompatViewInflater.class.getDeclaredMethod("createViewFromTag", new Class[]{Context.class, String.class, AttributeSet.class});
                    createViewFromTag.setAccessible(true);
                    // Invoked on this class's own AppCompatViewInflater instance rather than on
                    // one owned by the delegate.
                    view = (View) createViewFromTag.invoke(viewCreator, context, name, attrs);
                }
                // Applies only to the direct child of the content frame, and only when
                // statusBarPadding is set.
                if (parent != null && parent.getId() == android.R.id.content && statusBarPadding && view != null) {
                    // 修复状态栏
                    view.setFitsSystemWindows(true);
                    view.setBackgroundColor(themeColor);
                }

                final int count = attrs.getAttributeCount();

                for (int i = 0; i < count; i++) {
                    final String attributeValue = attrs.getAttributeValue(i);// 属性值
                    final String attributeName = attrs.getAttributeName(i);// 属性名
                    // Resource references appear in compiled XML as '@' followed by the decimal
                    // id, so '@123' gives resId 123; a value that is not numeric throws, and the
                    // outer catch then ends attribute processing for this view.
                    if (attributeValue.startsWith("@")) {
                        int resId = Integer.parseInt(attributeValue.split("@")[1]);
                        // Zero is skipped because it names no resource.
                        if (resId > 0) {
                            // 资源不存在时抛出异常
                            context.getResources().getResourceEntryName(resId);
                            // If the entry lookup above throws, the outer catch stops the
                            // remaining attributes for this view.
                            String typeName = context.getResources().getResourceTypeName(resId);
                            if ("drawable".equals(typeName)) {
                                // 需主题替换的drawable
                                Drawable drawable = null;
                                try {
                                    // A failing lookup is ignored and the attribute is left as it
                                    // was.
                                    drawable = ContextCompat.getDrawable(context, resId);
                                } catch (Exception ignored) {
                                }
                                if (drawable != null) {
                                    // The tinted drawable is set back on the view only for a
                                    // background attribute.
                                    drawable = tintDrawable(drawable);
                                    if (Objects.equals(attributeName, "background") && view != null)
                                        view.setBackground(drawable);
                                }
                            } else if ("color".equals(typeName)) {
                                // 替换的颜色
                                if (resId == R.color.theme_color || ContextCompat.getColor(context, resId) == getThemeColor()) {
                                    // 目标颜色
                                    if ("textColor".equals(attributeName)) {
                                        // textColor applies only to TextView and its subclasses,
                                        // and a plain color replaces any state list the attribute
                                        // had.
                                        if (view instanceof TextView) {
                                            ((TextView) view).setTextColor(themeColor);
                                        }
                                    } else if ("background".equals(attributeName)) {
                                        if (view != null)
                                            view.setBackgroundColor(themeColor);
                                    } else if ("tabIndicatorColor".equals(attributeName)) {
                                        // The selected-tab indicator is recolored only on a
                                        // TabLayout.
                                        if (view instanceof TabLayout) {
                                            ((TabLayout) view).setSelectedTabIndicatorColor(themeColor);
                                        }
                                    } else if ("tabSelectedTextColor".equals(attributeName)) {
                                        // Unselected tab text becomes a fixed gray and selected
                                        // text the theme color, whatever the original unselected
                                        // color was.
                                        if (view instanceof TabLayout) {
                                            ((TabLayout) view).setTabTextColors(
                                                    Color.parseColor("#ffa3a3a3"), themeColor);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure is printed, and the view created so far is still returned.
                ex.printStackTrace();
            }
        }
        return view;
    }

    /**
     * The three-argument form does no replacement; returning null leaves creation to the inflater.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }

}
