/*
 * Binds the fragment_xgy_temporary_list_layout layout, a FrameLayout root holding an ImageView and
 * a RecyclerView, into a holder of final fields. Both inflate overloads end in bind, and bind can
 * also be called directly with a root inflated elsewhere. bind looks each child up by id and
 * either returns a holder with every field set or throws, so a holder never carries a null view.
 */
package com.telrolia.inspect_for_xgy.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.inspect_for_xgy.R;

public final class FragmentXgyTemporaryListLayoutBinding implements ViewBinding {
    /**
     * bind fills this by casting the view it receives, so the layout's top element must be a
     * FrameLayout or a ClassCastException results.
     */
    private final FrameLayout rootView;

    public final ImageView ivNoTemporary;

    public final RecyclerView rvTemporaryList;

    private FragmentXgyTemporaryListLayoutBinding(FrameLayout rootView,
            ImageView ivNoTemporary, RecyclerView rvTemporaryList) {
        this.rootView = rootView;
        this.ivNoTemporary = ivNoTemporary;
        this.rvTemporaryList = rvTemporaryList;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentXgyTemporaryListLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentXgyTemporaryListLayoutBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value equal to the layout's own root; when a parent is
        // given, the inflater can still use it to build the root's layout params.
        View root = inflater.inflate(R.layout.fragment_xgy_temporary_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentXgyTemporaryListLayoutBinding bind(View rootView) {
        int id;
        // A null lookup breaks out of this labeled block with id still holding the id that failed.
        // For example, a missing rvTemporaryList leaves id = R.id.rvTemporaryList, and the message
        // names that resource. Checks run in order, so if both views are missing, ivNoTemporary is
        // the one reported.
        missingId: {
            id = R.id.ivNoTemporary;
            ImageView ivNoTemporary = ViewBindings.findChildViewById(rootView, id);
            if (ivNoTemporary == null) {
                break missingId;
            }

            id = R.id.rvTemporaryList;
            RecyclerView rvTemporaryList = ViewBindings.findChildViewById(rootView, id);
            if (rvTemporaryList == null) {
                break missingId;
            }

            return new FragmentXgyTemporaryListLayoutBinding((FrameLayout) rootView, ivNoTemporary,
                    rvTemporaryList);
        }
        // Reached only through a break, so id is always a lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
