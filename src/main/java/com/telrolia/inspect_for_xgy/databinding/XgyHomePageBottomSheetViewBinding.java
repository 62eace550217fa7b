/*
 * Binds the xgy_home_page_bottom_sheet_view layout, whose root is a CoordinatorLayout, exposing
 * its content containers, search field, buttons, list, tabs and text views as final fields.
 * inflate produces the root and hands it to bind, which can also be called directly. bind resolves
 * each child by id in a set order and returns a holder only when every one is present. The root is
 * exposed twice, as the private rootView behind getRoot and as the public bsvRoot, and both point
 * to the same object. A missing child stops binding with a NullPointerException naming the first
 * id that failed.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telrolia.ecloudinspectbase.widget.MarqueeTextView;
import com.telrolia.inspect_for_xgy.R;
import com.telrolia.widget.view.AlphaImageButton;

public final class XgyHomePageBottomSheetViewBinding implements ViewBinding {
    /**
     * Backs getRoot. bind fills it by casting the view it receives, so passing anything but a
     * CoordinatorLayout throws ClassCastException.
     */
    private final CoordinatorLayout rootView;

    public final ConstraintLayout bsvContentRoot;

    /**
     * 底部 BottomSheet 整体布局（即根布局）
     */
    public final CoordinatorLayout bsvRoot;

    public final ConstraintLayout clTaskShowRoot;

    public final EditText etRiverSearch;

    public final ImageView ivBsvState;

    /**
     * Typed as AlphaImageButton, so the view with this id must be that class for the assignment in
     * bind to succeed; the same holds for ivLocation.
     */
    public final AlphaImageButton ivClearSearch;

    public final AlphaImageButton ivLocation;

    public final RecyclerView rvActionShow;

    public final TextView sampleText;

    public final TabLayout tlAction;

    public final MarqueeTextView tvAddress;

    public final TextView tvDate;

    public final View vTlSplit;

    private XgyHomePageBottomSheetViewBinding(CoordinatorLayout rootView,
            ConstraintLayout bsvContentRoot, CoordinatorLayout bsvRoot,
            ConstraintLayout clTaskShowRoot, EditText etRiverSearch,
            ImageView ivBsvState, AlphaImageButton ivClearSearch,
            AlphaImageButton ivLocation, RecyclerView rvActionShow,
            TextView sampleText, TabLayout tlAction,
            MarqueeTextView tvAddress, TextView tvDate, View vTlSplit) {
        this.rootView = rootView;
        this.bsvContentRoot = bsvContentRoot;
        this.bsvRoot = bsvRoot;
        this.clTaskShowRoot = clTaskShowRoot;
        this.etRiverSearch = etRiverSearch;
        this.ivBsvState = ivBsvState;
        this.ivClearSearch = ivClearSearch;
        this.ivLocation = ivLocation;
        this.rvActionShow = rvActionShow;
        this.sampleText = sampleText;
        this.tlAction = tlAction;
        this.tvAddress = tvAddress;
        this.tvDate = tvDate;
        this.vTlSplit = vTlSplit;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static XgyHomePageBottomSheetViewBinding inflate(LayoutInflater inflater) {
        // Inflating without a parent means the root's XML layout params are not applied, which
        // matters if the caller later adds it to a container.
        return inflate(inflater, null, false);
    }

    public static XgyHomePageBottomSheetViewBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value equal to the inflated root. With true, the inflater
        // would return parent, and bind would then search and cast the wrong view.
        View root = inflater.inflate(R.layout.xgy_home_page_bottom_sheet_view, parent, false);
        if (attachToParent) {
            // Attaching here, after inflation, is what lets attachToParent take effect despite the
            // false above; parent must then be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    public static XgyHomePageBottomSheetViewBinding bind(View rootView) {
        int id;
        // id is updated before each search, so the error below can name the view that was absent.
        // Checks run in field order, so if both tlAction and tvDate are missing, the message names
        // tlAction.
        missingId: {
            id = R.id.bsvContentRoot;
            ConstraintLayout bsvContentRoot = ViewBindings.findChildViewById(rootView, id);
            if (bsvContentRoot == null) {
                break missingId;
            }

            // The root needs no lookup or null check because it is the view passed in. bsvRoot
            // therefore can never be the failing id, and it is the same object getRoot returns.
            CoordinatorLayout bsvRoot = (CoordinatorLayout) rootView;

            id = R.id.clTaskShowRoot;
            ConstraintLayout clTaskShowRoot = ViewBindings.findChildViewById(rootView, id);
            if (clTaskShowRoot == null) {
                break missingId;
            }

            id = R.id.etRiverSearch;
            EditText etRiverSearch = ViewBindings.findChildViewById(rootView, id);
            if (etRiverSearch == null) {
                break missingId;
            }

            id = R.id.ivBsvState;
            ImageView ivBsvState = ViewBindings.findChildViewById(rootView, id);
            if (ivBsvState == null) {
                break missingId;
            }

            id = R.id.ivClearSearch;
            AlphaImageButton ivClearSearch = ViewBindings.findChildViewById(rootView, id);
            if (ivClearSearch == null) {
                break missingId;
            }

            id = R.id.ivLocation;
            AlphaImageButton ivLocation = ViewBindings.findChildViewById(rootView, id);
            if (ivLocation == null) {
                break missingId;
            }

            id = R.id.rvActionShow;
            RecyclerView rvActionShow = ViewBindings.findChildViewById(rootView, id);
            if (rvActionShow == null) {
                break missingId;
            }

            id = R.id.sampleText;
            TextView sampleText = ViewBindings.findChildViewById(rootView, id);
            if (sampleText == null) {
                break missingId;
            }

            id = R.id.tlAction;
            TabLayout tlAction = ViewBindings.findChildViewById(rootView, id);
            if (tlAction == null) {
                break missingId;
            }

            id = R.id.tvAddress;
            MarqueeTextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tvDate;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.vTlSplit;
            View vTlSplit = ViewBindings.findChildViewById(rootView, id);
            if (vTlSplit == null) {
                break missingId;
            }

            // The cast for bsvRoot above already succeeded on this same view, so this second cast
            // cannot fail.
            return new XgyHomePageBottomSheetViewBinding((CoordinatorLayout) rootView,
                    bsvContentRoot, bsvRoot, clTaskShowRoot, etRiverSearch, ivBsvState,
                    ivClearSearch, ivLocation, rvActionShow, sampleText, tlAction, tvAddress, tvDate,
                    vTlSplit);
        }
        // id here is always the last one assigned before a break, never the root's, since the root
        // is not searched for.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
