/*
 * Gives typed access to the twelve views of the single audio call layout. bind searches for each
 * view by id in a fixed order and builds the binding only when all twelve exist; otherwise it
 * throws a NullPointerException naming the first id it could not find. Every field is named
 * exactly after its id. Several ids, such as btnHandOff, btnMic and tvUserName, are also looked up
 * by the group-call binding.
 */
package com.telrolia.netrtc.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.telrolia.netrtc.R;
import com.telrolia.widget.view.AlphaImageButton;

/**
 * Once bind returns, every field is non-null and fixed, so callers need no null checks on these
 * views.
 */
public final class ActivityNertcSingleAudioCallBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    public final AlphaImageButton btnHandOff;

    public final AlphaImageButton btnMic;

    public final AlphaImageButton btnSpeaker;

    public final LinearLayout flControlPane;

    public final Guideline guideLineVerticalCenter;

    public final ImageView ivUserHead;

    public final LinearLayout llMic;

    public final LinearLayout llSpeaker;

    public final Guideline topGuideLine;

    public final TextView tvCallInfo;

    public final TextView tvHandOff;

    public final TextView tvUserName;

    private ActivityNertcSingleAudioCallBinding(ConstraintLayout rootView,
            AlphaImageButton btnHandOff, AlphaImageButton btnMic,
            AlphaImageButton btnSpeaker, LinearLayout flControlPane,
            Guideline guideLineVerticalCenter, ImageView ivUserHead,
            LinearLayout llMic, LinearLayout llSpeaker,
            Guideline topGuideLine, TextView tvCallInfo,
            TextView tvHandOff, TextView tvUserName) {
        this.rootView = rootView;
        this.btnHandOff = btnHandOff;
        this.btnMic = btnMic;
        this.btnSpeaker = btnSpeaker;
        this.flControlPane = flControlPane;
        this.guideLineVerticalCenter = guideLineVerticalCenter;
        this.ivUserHead = ivUserHead;
        this.llMic = llMic;
        this.llSpeaker = llSpeaker;
        this.topGuideLine = topGuideLine;
        this.tvCallInfo = tvCallInfo;
        this.tvHandOff = tvHandOff;
        this.tvUserName = tvUserName;
    }

    /**
     * Returns the same root view that was passed to bind, typed as ConstraintLayout rather than
     * View.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityNertcSingleAudioCallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityNertcSingleAudioCallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the inflater return the layout's root; with true
        // it would return the parent, and that parent would be what reaches bind.
        View root = inflater.inflate(R.layout.activity_nertc_single_audio_call, parent, false);
        // A true flag needs a non-null parent. The view is added before bind runs, so it stays in
        // the parent even when bind throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityNertcSingleAudioCallBinding bind(View rootView) {
        // Each lookup records its id so that a missing view can be reported after the block.
        int id;
        // Leaving the block by a break skips the return and reaches the error path with id still
        // naming the failed lookup.
        missingId: {
            id = R.id.btnHandOff;
            // The lookup searches only the views under rootView. The generic result is cast to
            // AlphaImageButton here, so a view of another class under this id throws
            // ClassCastException instead of breaking out.
            AlphaImageButton btnHandOff = ViewBindings.findChildViewById(rootView, id);
            if (btnHandOff == null) {
                break missingId;
            }

            id = R.id.btnMic;
            AlphaImageButton btnMic = ViewBindings.findChildViewById(rootView, id);
            if (btnMic == null) {
                break missingId;
            }

            id = R.id.btnSpeaker;
            AlphaImageButton btnSpeaker = ViewBindings.findChildViewById(rootView, id);
            if (btnSpeaker == null) {
                break missingId;
            }

            id = R.id.flControlPane;
            LinearLayout flControlPane = ViewBindings.findChildViewById(rootView, id);
            if (flControlPane == null) {
                break missingId;
            }

            // The guidelines draw nothing but are still required; a layout without one fails bind
            // like any missing visible view.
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

            id = R.id.llMic;
            LinearLayout llMic = ViewBindings.findChildViewById(rootView, id);
            if (llMic == null) {
                break missingId;
            }

            id = R.id.llSpeaker;
            LinearLayout llSpeaker = ViewBindings.findChildViewById(rootView, id);
            if (llSpeaker == null) {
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

            id = R.id.tvHandOff;
            TextView tvHandOff = ViewBindings.findChildViewById(rootView, id);
            if (tvHandOff == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            // This line is reached only when all twelve lookups succeed. rootView is cast last, so
            // a root that is not a ConstraintLayout throws ClassCastException here.
            return new ActivityNertcSingleAudioCallBinding((ConstraintLayout) rootView,
                    btnHandOff, btnMic, btnSpeaker, flControlPane, guideLineVerticalCenter, ivUserHead,
                    llMic, llSpeaker, topGuideLine, tvCallInfo, tvHandOff, tvUserName);
        }
        // Example: if llMic and tvCallInfo are both absent, the search stops at llMic, the seventh
        // lookup, and only llMic's full resource name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is unchecked, so nothing forces callers to catch it; a broken layout shows
        // up on the first bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
