/*
 * Gives typed, direct access to the twenty-five views of the group-call layout. inflate builds the
 * view tree from the layout and hands its root to bind. bind looks up each child view by id in a
 * fixed order, and only when all are found does it pass them, with the root, to the private
 * constructor. The first missing id stops the search and is reported as a NullPointerException
 * carrying its resource name, so a returned binding never holds a null field.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.netrtc.R;
import com.telrolia.netrtc.widget.RotateSelfImageView;
import com.telrolia.widget.view.AlphaImageButton;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

/**
 * Each public field is final and set once by the constructor, so the references stay fixed for the
 * binding's lifetime. The views themselves can still change.
 */
public final class ActivityNertcGroupCallBinding implements ViewBinding {

    /**
     * This field is private and can only be reached through getRoot, which returns it with its
     * concrete ConstraintLayout type.
     */
    private final ConstraintLayout rootView;

    public final AlphaImageButton btnCameraSwitch;

    public final AlphaImageButton btnHandOff;

    public final AlphaImageButton btnMic;

    public final AlphaImageButton btnSpeaker;

    public final AlphaImageButton btnVideo;

    public final ConstraintLayout clSpeakerVideoViewRoot;

    public final LinearLayout flControlPane;

    public final Group groupLoading;

    public final ImageView ivAudioCall;

    public final RotateSelfImageView ivLoading;

    public final ImageView ivMic;

    public final ImageView ivVideo;

    public final ImageView ivWaitingHint;

    public final LinearLayout llCameraSwitch;

    public final LinearLayout llLoading;

    public final LinearLayout llMic;

    public final LinearLayout llSpeaker;

    public final LinearLayout llSpeakerRoot;

    public final LinearLayout llVideo;

    public final NERtcVideoView rtcVideoView;

    public final RecyclerView rvCallLayout;

    public final RecyclerView rvMini;

    public final TextView tvHandOff;

    public final TextView tvLeaveTips;

    public final TextView tvUserName;

    /**
     * The constructor is private, so the only way in is through bind, which checks every argument
     * for null before calling it.
     */
    private ActivityNertcGroupCallBinding(ConstraintLayout rootView,
            AlphaImageButton btnCameraSwitch, AlphaImageButton btnHandOff,
            AlphaImageButton btnMic, AlphaImageButton btnSpeaker,
            AlphaImageButton btnVideo, ConstraintLayout clSpeakerVideoViewRoot,
            LinearLayout flControlPane, Group groupLoading,
            ImageView ivAudioCall, RotateSelfImageView ivLoading,
            ImageView ivMic, ImageView ivVideo,
            ImageView ivWaitingHint, LinearLayout llCameraSwitch,
            LinearLayout llLoading, LinearLayout llMic,
            LinearLayout llSpeaker, LinearLayout llSpeakerRoot,
            LinearLayout llVideo, NERtcVideoView rtcVideoView,
            RecyclerView rvCallLayout, RecyclerView rvMini,
            TextView tvHandOff, TextView tvLeaveTips, TextView tvUserName) {
        this.rootView = rootView;
        this.btnCameraSwitch = btnCameraSwitch;
        this.btnHandOff = btnHandOff;
        this.btnMic = btnMic;
        this.btnSpeaker = btnSpeaker;
        this.btnVideo = btnVideo;
        this.clSpeakerVideoViewRoot = clSpeakerVideoViewRoot;
        this.flControlPane = flControlPane;
        this.groupLoading = groupLoading;
        this.ivAudioCall = ivAudioCall;
        this.ivLoading = ivLoading;
        this.ivMic = ivMic;
        this.ivVideo = ivVideo;
        this.ivWaitingHint = ivWaitingHint;
        this.llCameraSwitch = llCameraSwitch;
        this.llLoading = llLoading;
        this.llMic = llMic;
        this.llSpeaker = llSpeaker;
        this.llSpeakerRoot = llSpeakerRoot;
        this.llVideo = llVideo;
        this.rtcVideoView = rtcVideoView;
        this.rvCallLayout = rvCallLayout;
        this.rvMini = rvMini;
        this.tvHandOff = tvHandOff;
        this.tvLeaveTips = tvLeaveTips;
        this.tvUserName = tvUserName;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use the root as a
     * ConstraintLayout without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent and without attaching. The root's layout_ attributes then have no
     * parent to build LayoutParams from, so they are ignored until the view is added somewhere.
     */
    public static ActivityNertcGroupCallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing attachToParent as true requires a non-null parent, because parent.addView is then
     * called on it.
     */
    public static ActivityNertcGroupCallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the call returns the layout's
        // own root rather than the parent; the parent still supplies LayoutParams for that root.
        View root = inflater.inflate(R.layout.activity_nertc_group_call, parent, false);
        if (attachToParent) {
            // The root is added before bind runs, so if bind throws, the root is already in the
            // parent's hierarchy.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a root from any source, such as an already inflated layout. The search covers only
     * the views beneath rootView, and the root itself must be a ConstraintLayout for the final
     * cast.
     */
    public static ActivityNertcGroupCallBinding bind(View rootView) {
        // Each lookup records its id so that a missing view can be reported after the block.
        int id;
        // The labelled block exits normally only through the return inside it. Every break lands
        // below with id still set to the lookup that came back null.
        missingId: {
            id = R.id.btnCameraSwitch;
            // Example: if the layout lacks both btnMic and tvUserName, the block breaks at btnMic,
            // the third lookup. Only btnMic is named in the exception, and tvUserName is never
            // searched.
            AlphaImageButton btnCameraSwitch = ViewBindings.findChildViewById(rootView, id);
            if (btnCameraSwitch == null) {
                break missingId;
            }

            id = R.id.btnHandOff;
            // findChildViewById is generic, so the returned view is cast to AlphaImageButton here.
            // A view of another class under this id throws ClassCastException rather than breaking
            // out.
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

            id = R.id.btnVideo;
            AlphaImageButton btnVideo = ViewBindings.findChildViewById(rootView, id);
            if (btnVideo == null) {
                break missingId;
            }

            id = R.id.clSpeakerVideoViewRoot;
            ConstraintLayout clSpeakerVideoViewRoot = ViewBindings.findChildViewById(rootView, id);
            if (clSpeakerVideoViewRoot == null) {
                break missingId;
            }

            id = R.id.flControlPane;
            LinearLayout flControlPane = ViewBindings.findChildViewById(rootView, id);
            if (flControlPane == null) {
                break missingId;
            }

            id = R.id.groupLoading;
            // Group is a ConstraintLayout helper view; it is looked up and required like any other
            // child.
            Group groupLoading = ViewBindings.findChildViewById(rootView, id);
            if (groupLoading == null) {
                break missingId;
            }

            id = R.id.ivAudioCall;
            ImageView ivAudioCall = ViewBindings.findChildViewById(rootView, id);
            if (ivAudioCall == null) {
                break missingId;
            }

            id = R.id.ivLoading;
            RotateSelfImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
            if (ivLoading == null) {
                break missingId;
            }

            id = R.id.ivMic;
            ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
            if (ivMic == null) {
                break missingId;
            }

            id = R.id.ivVideo;
            ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
            if (ivVideo == null) {
                break missingId;
            }

            id = R.id.ivWaitingHint;
            ImageView ivWaitingHint = ViewBindings.findChildViewById(rootView, id);
            if (ivWaitingHint == null) {
                break missingId;
            }

            id = R.id.llCameraSwitch;
            LinearLayout llCameraSwitch = ViewBindings.findChildViewById(rootView, id);
            if (llCameraSwitch == null) {
                break missingId;
            }

            id = R.id.llLoading;
            LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
            if (llLoading == null) {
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

            id = R.id.llSpeakerRoot;
            LinearLayout llSpeakerRoot = ViewBindings.findChildViewById(rootView, id);
            if (llSpeakerRoot == null) {
                break missingId;
            }

            id = R.id.llVideo;
            LinearLayout llVideo = ViewBindings.findChildViewById(rootView, id);
            if (llVideo == null) {
                break missingId;
            }

            id = R.id.rtcVideoView;
            NERtcVideoView rtcVideoView = ViewBindings.findChildViewById(rootView, id);
            if (rtcVideoView == null) {
                break missingId;
            }

            id = R.id.rvCallLayout;
            RecyclerView rvCallLayout = ViewBindings.findChildViewById(rootView, id);
            if (rvCallLayout == null) {
                break missingId;
            }

            id = R.id.rvMini;
            RecyclerView rvMini = ViewBindings.findChildViewById(rootView, id);
            if (rvMini == null) {
                break missingId;
            }

            id = R.id.tvHandOff;
            TextView tvHandOff = ViewBindings.findChildViewById(rootView, id);
            if (tvHandOff == null) {
                break missingId;
            }

            id = R.id.tvLeaveTips;
            TextView tvLeaveTips = ViewBindings.findChildViewById(rootView, id);
            if (tvLeaveTips == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            // This line runs only after all twenty-five lookups have succeeded. The cast of
            // rootView happens last, so a root of another type throws ClassCastException even
            // though every child was found.
            return new ActivityNertcGroupCallBinding((ConstraintLayout) rootView,
                    btnCameraSwitch, btnHandOff, btnMic, btnSpeaker, btnVideo, clSpeakerVideoViewRoot,
                    flControlPane, groupLoading, ivAudioCall, ivLoading, ivMic, ivVideo,
                    ivWaitingHint, llCameraSwitch, llLoading, llMic, llSpeaker, llSpeakerRoot,
                    llVideo, rtcVideoView, rvCallLayout, rvMini, tvHandOff, tvLeaveTips, tvUserName);
        }
        // getResourceName turns the failed id into the package:type/entry form, so the message
        // names the view rather than giving a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // This is a NullPointerException, which is unchecked, so callers are not forced to handle
        // it; a layout missing any required view fails on its first bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
