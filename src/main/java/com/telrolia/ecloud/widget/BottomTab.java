/*
 * Tab view showing an icon, a title and a badge, switching between a normal and a checked icon and
 * text color as its checked state changes. init inflates the layout, finds the child views and
 * reads colors, icons, title and the initial state from XML attributes; subclasses replace it to
 * use another layout. Icons can later be replaced from a file path or a network URL, the latter
 * loaded asynchronously through Glide. Each new drawable is shown only if it matches the current
 * state. setChecked first reports the change to a single OnTabCheckedChangeListener, which
 * BottomBar uses to keep one tab selected.
 */
package com.telrolia.ecloud.widget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.ecloud.R;
import com.telrolia.ecloudbase.widget.textview.BudgeTextView;

import app.common.AppGlobals;

import androidx.core.content.ContextCompat;

public class BottomTab extends FrameLayout {

    public ImageView iconView;
    public BudgeTextView badgeView;// 角标
    public TextView titleView;
    public Drawable normalIcon;
    public Drawable checkedIcon;
    public int checkedColor;
    public int normalColor;

    public boolean checked;
    public OnTabCheckedChangeListener checkedChangeListener;

    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Static, so every tab shares one value: each init overwrites it with its layout's dimension
     * in pixels, and Glide targets created later use whatever was written last.
     */
    public static int iconSize = 58;

    public void init(Context context, AttributeSet attrs) {
        // Attaching the layout to this FrameLayout must come first, since the findViewById calls
        // below look up its children.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_tab, this, true);
        iconSize = context.getResources().getDimensionPixelSize(com.telrolia.ecloudbase.R.dimen.bottom_tab_icon_size);
        badgeView = findViewById(R.id.tab_badge);
        titleView = findViewById(R.id.tab_title);
        iconView = findViewById(R.id.tab_icon);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomTab);
        // Both colors fall back to white when the attribute is absent.
        normalColor = ta.getColor(R.styleable.BottomTab_normalTextColor, Color.WHITE);
        checkedColor = ta.getColor(R.styleable.BottomTab_checkedTextColor, Color.WHITE);

        // An absent icon attribute gives -1. If a lookup throws, the empty catch leaves that icon
        // null, and a failure on the normal icon also skips the checked one.
        try {
            normalIcon = ContextCompat.getDrawable(AppGlobals.getApplication(), ta.getResourceId(R.styleable.BottomTab_normalIcon, -1));
            checkedIcon = ContextCompat.getDrawable(AppGlobals.getApplication(), ta.getResourceId(R.styleable.BottomTab_checkedIcon, -1));
        } catch (Exception e) {

        }

        titleView.setText(ta.getString(R.styleable.BottomTab_tabTitle));
        // No listener is attached during construction, so this only applies the initial icon and
        // color.
        setChecked(ta.getBoolean(R.styleable.BottomTab_tabChecked, false));
        ta.recycle();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Returns this for chaining. The color is shown at once only when it matches the current
     * state; otherwise it waits for the next setChecked.
     */
    public BottomTab setCheckedTextColor(int color) {
        checkedColor = color;
        if (checked && titleView != null) {
            titleView.setTextColor(checkedColor);
        }
        return this;
    }


    public BottomTab setNormalTextColor(int color) {
        normalColor = color;
        if (!checked && titleView != null) {
            titleView.setTextColor(normalColor);
        }
        return this;
    }

    public BottomTab setTitle(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
        return this;
    }

    /**
     * Reports 0 when the layout has no badge view.
     */
    public int getBadgeNum() {
        if (badgeView != null) {
            return badgeView.getBudgeNum();
        }
        return 0;
    }

    public void setBudgeNum(int budgeNum) {
        if (badgeView != null) {
            badgeView.setBudgeNum(budgeNum);
        }

    }

    public void setChecked(boolean isChecked) {
        // The listener runs before the flag changes, so during the callback isChecked still
        // returns the old state. BottomBar may call setChecked again from here, and that nested
        // call finishes before this one sets the flag.
        if (checkedChangeListener != null) {
            checkedChangeListener.onTabCheckedChanged(this, isChecked);
        }
        this.checked = isChecked;
        if (checked) {
            if (iconView != null) {
                iconView.setImageDrawable(checkedIcon);
            }
            if (titleView != null) {
                titleView.setTextColor(checkedColor);
            }
        } else {
            if (iconView != null) {
                iconView.setImageDrawable(normalIcon);
            }
            if (titleView != null) {
                titleView.setTextColor(normalColor);
            }
        }
    }

    /**
     * Empty input selects the bundled default and a local path is decoded right away. A network
     * URL is fetched at iconSize by iconSize and applied in the callback, so this returns before
     * the icon changes.
     */
    public BottomTab setCheckedIcon(String url) {
        //支持网络url和文件路径，为空时使用默认图标
        if (TextUtils.isEmpty(url)) {
            checkedIcon = ContextCompat.getDrawable(AppGlobals.getApplication(), R.mipmap.ic_tab_checked_default);
            if (checked) {
                if (iconView != null) {
                    iconView.setImageDrawable(checkedIcon);
                }
            }
        } else {
            boolean isNetwork = URLUtil.isNetworkUrl(url);
            if (!isNetwork) {
                checkedIcon = Drawable.createFromPath(url);
                if (checked) {
                    if (iconView != null) {
                        iconView.setImageDrawable(checkedIcon);
                    }
                }
            } else {
                Glide.with(getContext()).load(url).into(new CustomTarget<Drawable>(iconSize, iconSize) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                        // The drawable is always stored but shown only if the tab is still checked
                        // when loading finishes; otherwise the next setChecked(true) picks it up.
                        checkedIcon = resource;
                        if (checked) {
                            if (iconView != null) {
                                iconView.setImageDrawable(resource);
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        // A failed download falls back to the same default as empty input.
                        super.onLoadFailed(drawable);
                        checkedIcon = ContextCompat.getDrawable(AppGlobals.getApplication(), R.mipmap.ic_tab_checked_default);
                        if (checked) {
                            if (iconView != null) {
                                iconView.setImageDrawable(checkedIcon);
                            }
                        }
                    }
                });
            }
        }
        return this;
    }

    /**
     * Mirrors setCheckedIcon for the unchecked state: a new icon is displayed only while the tab
     * is unchecked, and a late network result is kept for the next setChecked(false).
     */
    public BottomTab setNormalIcon(String url) {
        //支持网络url和文件路径，为空时使用默认图标
        if (TextUtils.isEmpty(url)) {
            normalIcon = ContextCompat.getDrawable(AppGlobals.getApplication(), R.mipmap.ic_tab_normal_default);
            if (!checked) {
                if (iconView != null) {
                    iconView.setImageDrawable(normalIcon);
                }
            }
        } else {
            boolean isNetwork = URLUtil.isNetworkUrl(url);
            if (!isNetwork) {
                normalIcon = Drawable.createFromPath(url);
                if (!checked) {
                    if (iconView != null) {
                        iconView.setImageDrawable(normalIcon);
                    }
                }
            } else {
                Glide.with(getContext()).load(url).into(new CustomTarget<Drawable>(iconSize, iconSize) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        normalIcon = resource;
                        if (!checked) {
                            if (iconView != null) {
                                iconView.setImageDrawable(resource);
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        super.onLoadFailed(drawable);
                        normalIcon = ContextCompat.getDrawable(AppGlobals.getApplication(), R.mipmap.ic_tab_normal_default);
                        if (!checked) {
                            if (iconView != null) {
                                iconView.setImageDrawable(normalIcon);
                            }
                        }
                    }
                });
            }
        }
        return this;
    }


    /**
     * Only one listener is held; setting a new one replaces the old, which is how BottomBar takes
     * over each tab it adds.
     */
    public void setOnTabCheckedChangeListener(OnTabCheckedChangeListener tabCheckedChangeListener) {
        this.checkedChangeListener = tabCheckedChangeListener;
    }

    /**
     * Called by setChecked with the requested state before the tab updates itself.
     */
    public interface OnTabCheckedChangeListener {
        void onTabCheckedChanged(BottomTab tab, boolean isChecked);
    }
}
