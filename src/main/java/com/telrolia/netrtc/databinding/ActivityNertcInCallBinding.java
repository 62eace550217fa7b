/*
 * Gives typed access to the nine views of the in-call layout, using the same inflate-then-bind
 * path. Three fields have different names from the ids they are read from: btnHandoff comes from
 * btnHandoffInCall, tvHandOn from tvHandOnInCall and tvHandoff from tvHandoffLabel. Two of the
 * required views are ConstraintLayout guidelines, so removing either one from the layout also
 * makes bind throw.
 */
package com.telrolia.netrtc.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.telrolia.netrtc.R;
import com.telrolia.widget.view.AlphaImageButton;

public final class ActivityNertcInCallBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    public final AlphaImageButton btnHandOn;

    public final AlphaImageButton btnHandoff;

    /**
     * Guidelines are views too, so they are held here and checked like the visible views even
     * though they draw nothing.
     */
    public final Guideline guideLineVerticalCenter;

    public final ImageView ivUserHead;

    public final Guideline topGuideLine;

    public final TextView tvCallInfo;

    public final TextView tvHandOn;

    public final TextView tvHandoff;

    public final TextView tvUserName;

    /**
     * The constructor is private; bind is its only caller and passes it only non-null views.
     */
    private ActivityNertcInCallBinding(ConstraintLayout rootView,
            AlphaImageButton btnHandOn, AlphaImageButton btnHandoff,
            Guideline guideLineVerticalCenter, ImageView ivUserHead,
            Guideline topGuideLine, TextView tvCallInfo,
            TextView tvHandOn, TextView tvHandoff, TextView tvUserName) {
        this.rootView = rootView;
        this.btnHandOn = btnHandOn;
        this.btnHandoff = btnHandoff;
        this.guideLineVerticalCenter = guideLineVerticalCenter;
        this.ivUserHead = ivUserHead;
        this.topGuideLine = topGuideLine;
        this.tvCallInfo = tvCallInfo;
        this.tvHandOn = tvHandOn;
        this.tvHandoff = tvHandoff;
        this.tvUserName = tvUserName;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityNertcInCallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityNertcInCallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's root, which bind needs.
        // Attaching, if requested, is done by hand on the next lines.
        View root = inflater.inflate(R.layout.activity_nertc_in_call, parent, false);
        // If attachToParent is true, a null parent makes addView throw. The root stays attached
        // even if bind throws later.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityNertcInCallBinding bind(View rootView) {
        // Each lookup records its id so that a missing view can be reported after the block.
        int id;
        // The return inside is the only normal exit. A break skips to the resource-name lookup
        // with id holding the id that failed.
        missingId: {
            id = R.id.btnHandOn;
            AlphaImageButton btnHandOn = ViewBindings.findChildViewById(rootView, id);
            if (btnHandOn == null) {
                break missingId;
            }

            // The id here is btnHandoffInCall, not the btnHandOff id that the other call layouts
            // use, so this layout must declare that separate id.
            id = R.id.btnHandoffInCall;
            AlphaImageButton btnHandoff = ViewBindings.findChildViewById(rootView, id);
            if (btnHandoff == null) {
                break missingId;
            }

            id = R.id.guideLineVerticalCenter;
            Guideline guideLineVerticalCenter = ViewBindings.findChildViewById(rootView, id);
            if (guideLineVerticalCenter == null) {
                break missingId;
            }

            id = R.id.ivUserHead;
            ImageView ivUserHead = ViewBindings.findChildViewById(rootView, id);
            if (ivUserHead == null) {
                break missingId;
            }

            id = R.id.topGuideLine;
            Guideline topGuideLine = ViewBindings.findChildViewById(rootView, id);
            if (topGuideLine == null) {
                break missingId;
            }

            id = R.id.tvCallInfo;
            TextView tvCallInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvCallInfo == null) {
                break missingId;
            }

            id = R.id.tvHandOnInCall;
            TextView tvHandOn = ViewBindings.findChildViewById(rootView, id);
            if (tvHandOn == null) {
                break missingId;
            }

            id = R.id.tvHandoffLabel;
            TextView tvHandoff = ViewBindings.findChildViewById(rootView, id);
            if (tvHandoff == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            // The root is cast only after all nine lookups pass, so a root that is not a
            // ConstraintLayout throws ClassCastException here.
            return new ActivityNertcInCallBinding((ConstraintLayout) rootView, btnHandOn,
                    btnHandoff, guideLineVerticalCenter, ivUserHead, topGuideLine, tvCallInfo,
                    tvHandOn, tvHandoff, tvUserName);
        }
        // Example: a layout without topGuideLine breaks out at the fifth lookup, and the message
        // carries that id's full package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
