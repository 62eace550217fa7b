/*
 * Binds the xgy_home_page_tab_layout layout, a LinearLayout root with a plain View, an ImageView,
 * a BudgeTextView and a TextView, into final fields. inflate funnels into bind, which looks up the
 * four children in order. bind either returns a fully populated holder or throws a
 * NullPointerException naming the first missing id. Each inflation yields its own view tree and
 * its own holder, so views are never shared between holders.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.ecloudbase.widget.textview.BudgeTextView;
import com.telrolia.inspect_for_xgy.R;

/**
 * XgyHomePageTabLayoutBinding: 首页 Tab 布局
 */
public final class XgyHomePageTabLayoutBinding implements ViewBinding {
    /**
     * Filled by casting the view given to bind, so the layout's top element must be a
     * LinearLayout.
     */
    private final LinearLayout rootView;

    public final View centerView;

    public final ImageView ivTabIcon;

    /**
     * The view with this id must be a BudgeTextView or a subclass; a plain TextView would fail the
     * typed assignment in bind with ClassCastException.
     */
    public final BudgeTextView tvBadge;

    public final TextView tvTabName;

    private XgyHomePageTabLayoutBinding(LinearLayout rootView,
            View centerView, ImageView ivTabIcon,
            BudgeTextView tvBadge, TextView tvTabName) {
        this.rootView = rootView;
        this.centerView = centerView;
        this.ivTabIcon = ivTabIcon;
        this.tvBadge = tvBadge;
        this.tvTabName = tvTabName;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static XgyHomePageTabLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static XgyHomePageTabLayoutBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is this layout's root. addView below does the
        // attaching when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.xgy_home_page_tab_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static XgyHomePageTabLayoutBinding bind(View rootView) {
        int id;
        // A null lookup breaks out with id still set to that view's id, so the exception names it.
        // For example, a layout without tvBadge passes the first two checks and reports tvBadge.
        missingId: {
            id = R.id.centerView;
            View centerView = ViewBindings.findChildViewById(rootView, id);
            if (centerView == null) {
                break missingId;
            }

            id = R.id.ivTabIcon;
            ImageView ivTabIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivTabIcon == null) {
                break missingId;
            }

            id = R.id.tvBadge;
            BudgeTextView tvBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvBadge == null) {
                break missingId;
            }

            id = R.id.tvTabName;
            TextView tvTabName = ViewBindings.findChildViewById(rootView, id);
            if (tvTabName == null) {
                break missingId;
            }

            return new XgyHomePageTabLayoutBinding((LinearLayout) rootView, centerView, ivTabIcon,
                    tvBadge, tvTabName);
        }
        // Converts the failing id into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
