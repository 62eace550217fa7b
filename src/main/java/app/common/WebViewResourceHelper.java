/*
 * Wraps a Context's Resources in ColorOverrideResources, so a lookup of R.color.theme_color
 * returns the color string from AppGlobals.getGlobalTheme while other ids resolve as before.
 * hookResources swaps the resources held by a ContextThemeWrapper through reflection, and does
 * nothing when no global theme is set. replaceContextResources sets mResources on an
 * android.app.ContextImpl. A lazily created singleton gives access to these methods.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;

import com.telrolia.ecloudbase.R;

import androidx.appcompat.view.ContextThemeWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewResourceHelper {
    public static WebViewResourceHelper instance;
    public String cachedText = null;
    /**
     * Creates the instance on first use, checking again under the class lock.
     */
    public static WebViewResourceHelper getInstance() {
        if (instance == null) {
            synchronized (WebViewResourceHelper.class) {
                if (instance == null) {
                    instance = new WebViewResourceHelper();
                }
            }
        }
        return instance;
    }

    public void destroyWebView(Context context) {
        // 1. 创建一个 WebView 实例，它会触发 WebView 内核的加载。
        WebView dummyWebView = new WebView(context);
        // 2. 立即销毁它。
        dummyWebView.destroy();
    }



    public void hookResources(Context context) {
        // 判断是否设置了全局主题色
        if (TextUtils.isEmpty(AppGlobals.getGlobalTheme())) {
            return;
        }
        try {
            Resources originalResources = context.getResources();
            Resources overrideResources = new ColorOverrideResources(originalResources);

            // Puts the wrapper into a private ContextThemeWrapper field, clears a second private
            // field and invokes a private method so the wrapper takes effect. Any exception is
            // printed and swallowed, and steps already done stay in place.
            Field resourcesField = ContextThemeWrapper.class.getDeclaredField("");
            resourcesField.setAccessible(true);
            resourcesField.set(context, overrideResources);
            Field resetField = ContextThemeWrapper.class.getDeclaredField("");
            resetField.setAccessible(true);
            resetField.set(context, null);
            Method initMethod = ContextThemeWrapper.class.getDeclaredMethod("");
            initMethod.setAccessible(true);
            initMethod.invoke(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceContextResources(Context context) {
        try {
            Resources originalResources = context.getResources();
            Resources overrideResources = new ColorOverrideResources(originalResources);
            // Works only when context is itself an android.app.ContextImpl. Otherwise set throws
            // IllegalArgumentException, which is printed and ignored.
            Class<?> contextImplClass = Class.forName("android.app.ContextImpl");
            Field mResourcesField = contextImplClass.getDeclaredField("mResources");
            mResourcesField.setAccessible(true);
            mResourcesField.set(context, overrideResources);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义的Resources实现，用于拦截颜色请求。
     */
    public class ColorOverrideResources extends Resources {

        public Resources original; // 保存原始的Resources对象
        public int cachedColor = -1; // 用于存储解析后的颜色值（-1表示未初始化）

        public ColorOverrideResources(Resources original) {
            // Copies assets, display metrics and configuration from the original, so ids that are
            // not overridden resolve as they would there.
            super(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration());
            this.original = original;
        }

        /**
         * 解析并缓存颜色值
         */
        public int resolveColor() {
            // Caches only a positive result; zero or negative values are fetched again on every
            // call.
            if (cachedColor <= 0) {
                // 获取原始颜色值
                cachedColor = original.getColor(R.color.theme_color); // 原始颜色
            }
            return cachedColor;
        }


        @Override
        public int getColor(int id, Theme theme) throws NotFoundException {
            // Redirects only theme_color, and only when a global theme is set. Color.parseColor
            // throws IllegalArgumentException for a string it cannot parse, and that exception
            // reaches the caller.
            if (id == R.color.theme_color) {
                String clr = AppGlobals.getGlobalTheme();
                if (!TextUtils.isEmpty(clr)) {
                    return Color.parseColor(clr);
                }
            }
            return super.getColor(id, theme);
        }
    }
}
