/*
 * Binds the seven child views of the xgy_adapter_temporary_inspect layout (a Guideline, five
 * TextViews and a plain View) under a FrameLayout root. inflate creates the layout and then
 * delegates to bind, which a caller can also use directly with a view inflated elsewhere. bind
 * resolves the children in a set order and either returns a holder whose fields are all non-null
 * or throws, naming the first id it could not find. The fields are final and set once in the
 * private constructor, so a holder stays tied to the one view tree it was bound from.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.telrolia.inspect_for_xgy.R;

public final class XgyAdapterTemporaryInspectBinding implements ViewBinding {
    /**
     * getRoot returns this, and bind casts the view it receives to fill it, so the layout's top
     * element has to be a FrameLayout.
     */
    private final FrameLayout rootView;

    public final Guideline guideLine;

    public final TextView tvCount;

    public final TextView tvCountTitle;

    public final TextView tvDate;

    public final TextView tvDateTitle;

    public final TextView tvVillageName;

    public final View vSplit;

    private XgyAdapterTemporaryInspectBinding(FrameLayout rootView,
            Guideline guideLine, TextView tvCount, TextView tvCountTitle,
            TextView tvDate, TextView tvDateTitle,
            TextView tvVillageName, View vSplit) {
        this.rootView = rootView;
        this.guideLine = guideLine;
        this.tvCount = tvCount;
        this.tvCountTitle = tvCountTitle;
        this.tvDate = tvDate;
        this.tvDateTitle = tvDateTitle;
        this.tvVillageName = tvVillageName;
        this.vSplit = vSplit;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static XgyAdapterTemporaryInspectBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and never attaches. The root's layout params from XML are
        // therefore not resolved against any container until a caller adds the root somewhere.
        return inflate(inflater, null, false);
    }

    public static XgyAdapterTemporaryInspectBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with false and calling addView afterwards keeps a single path to bind, whether
        // or not the root ends up in parent. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.xgy_adapter_temporary_inspect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static XgyAdapterTemporaryInspectBinding bind(View rootView) {
        int id;
        // Each lookup stores its id before searching, so when a null result breaks out of this
        // block, the message below names exactly that view. With tvDate and vSplit both absent,
        // tvDate is reported because it is checked first.
        missingId: {
            id = R.id.guideLine;
            Guideline guideLine = ViewBindings.findChildViewById(rootView, id);
            if (guideLine == null) {
                break missingId;
            }

            id = R.id.tvCount;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tvCountTitle;
            TextView tvCountTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCountTitle == null) {
                break missingId;
            }

            id = R.id.tvDate;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tvDateTitle;
            TextView tvDateTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDateTitle == null) {
                break missingId;
            }

            id = R.id.tvVillageName;
            TextView tvVillageName = ViewBindings.findChildViewById(rootView, id);
            if (tvVillageName == null) {
                break missingId;
            }

            id = R.id.vSplit;
            View vSplit = ViewBindings.findChildViewById(rootView, id);
            if (vSplit == null) {
                break missingId;
            }

            return new XgyAdapterTemporaryInspectBinding((FrameLayout) rootView, guideLine, tvCount,
                    tvCountTitle, tvDate, tvDateTitle, tvVillageName, vSplit);
        }
        // getResourceName turns the numeric id into its package:type/name form for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
