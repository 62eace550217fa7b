/*
 * Binds the xgy_adapter_temporary_issue_detail layout, a FrameLayout root holding one
 * MarqueeTextView and six TextViews, into a holder of final fields. Both inflate overloads funnel
 * into bind, which is also the entry point for a root inflated by other means. bind resolves each
 * child by id in declaration order and returns only when all seven are found. A missing child ends
 * the method with a NullPointerException whose message carries the resource name of the first id
 * that failed, so a holder in hand never has a null field.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrolia.ecloudinspectbase.widget.MarqueeTextView;
import com.telrolia.inspect_for_xgy.R;

public final class XgyAdapterTemporaryIssueDetailBinding implements ViewBinding {
    private final FrameLayout rootView;

    /**
     * Declared as MarqueeTextView rather than TextView, so the view with this id in the layout
     * must be that class or a subclass for the typed assignment in bind to succeed.
     */
    public final MarqueeTextView tvAddress;

    public final TextView tvAddressTitle;

    public final TextView tvNumber;

    public final TextView tvTime;

    public final TextView tvTimeTitle;

    public final TextView tvType;

    public final TextView tvTypeTitle;

    private XgyAdapterTemporaryIssueDetailBinding(FrameLayout rootView,
            MarqueeTextView tvAddress, TextView tvAddressTitle,
            TextView tvNumber, TextView tvTime, TextView tvTimeTitle,
            TextView tvType, TextView tvTypeTitle) {
        this.rootView = rootView;
        this.tvAddress = tvAddress;
        this.tvAddressTitle = tvAddressTitle;
        this.tvNumber = tvNumber;
        this.tvTime = tvTime;
        this.tvTimeTitle = tvTimeTitle;
        this.tvType = tvType;
        this.tvTypeTitle = tvTypeTitle;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static XgyAdapterTemporaryIssueDetailBinding inflate(LayoutInflater inflater) {
        // Inflates detached, with no parent, leaving placement to the caller.
        return inflate(inflater, null, false);
    }

    public static XgyAdapterTemporaryIssueDetailBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root itself, because with attachment it would return the
        // parent instead of the root. Attachment, when asked for, happens through addView below,
        // so bind always receives this layout's own root.
        View root = inflater.inflate(R.layout.xgy_adapter_temporary_issue_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static XgyAdapterTemporaryIssueDetailBinding bind(View rootView) {
        int id;
        // id is reassigned before every lookup, so after a break it identifies the view that
        // returned null. For example, if tvTime is absent, the three earlier lookups succeed and
        // the error names R.id.tvTime.
        missingId: {
            id = R.id.tvAddress;
            MarqueeTextView tvAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAddress == null) {
                break missingId;
            }

            id = R.id.tvAddressTitle;
            TextView tvAddressTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAddressTitle == null) {
                break missingId;
            }

            id = R.id.tvNumber;
            TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvNumber == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = R.id.tvTimeTitle;
            TextView tvTimeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeTitle == null) {
                break missingId;
            }

            id = R.id.tvType;
            TextView tvType = ViewBindings.findChildViewById(rootView, id);
            if (tvType == null) {
                break missingId;
            }

            id = R.id.tvTypeTitle;
            TextView tvTypeTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTypeTitle == null) {
                break missingId;
            }

            // Reached only when every lookup above returned a view; the root cast requires the
            // layout's top element to be a FrameLayout.
            return new XgyAdapterTemporaryIssueDetailBinding((FrameLayout) rootView, tvAddress,
                    tvAddressTitle, tvNumber, tvTime, tvTimeTitle, tvType, tvTypeTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
