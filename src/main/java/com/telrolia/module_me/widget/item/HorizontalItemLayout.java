/*
 * A reusable row view that inflates an image and two text fields into itself and fills them once
 * from XML attributes. Afterwards callers can replace the image, either from a resource or from a
 * URL loaded by Glide, and can replace the name text and the value text. Every setter looks its
 * child view up again by id, so no view references are kept in fields.
 */
package com.telrolia.module_me.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.telrolia.module_me.R;

public class HorizontalItemLayout extends FrameLayout {
    /**
     * Delegates with null attrs, so the styled-attribute lookup yields defaults: no image is set
     * and both texts end up empty.
     */
    public HorizontalItemLayout(Context context) {
        this(context, null);
    }

    public HorizontalItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Must run before any getter or setter, since they look up the children it inflates; the
     * constructors call it once.
     */
    public final void init(Context context, AttributeSet attrs) {
        // attachToRoot true makes the inflated views children of this layout, which is why
        // findViewById on this works.
        LayoutInflater.from(context).inflate(R.layout.me_item_horizontal, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalItemLayout);

        int srcResId = typedArray.getResourceId(R.styleable.HorizontalItemLayout_hil_src, -1);
        // -1 marks a missing hil_src; the image then keeps whatever the inflated layout gives it.
        if (srcResId != -1) {
            ImageView image = findViewById(R.id.iv_item_image);
            image.setImageResource(srcResId);
        }

        String itemName = typedArray.getString(R.styleable.HorizontalItemLayout_hil_name);
        TextView textName = findViewById(R.id.tv_item_name);
        textName.setText(itemName);

        String itemValueInfo = typedArray.getString(R.styleable.HorizontalItemLayout_hil_value);
        TextView textValue = findViewById(R.id.tv_item_value);
        textValue.setText(itemValueInfo);
    }

    public ImageView getImageView() {
        return findViewById(R.id.iv_item_image);
    }

    public void setImage(int resId) {
        ImageView image = findViewById(R.id.iv_item_image);
        image.setImageResource(resId);
    }

    public void setImage(String url) {
        ImageView image = findViewById(R.id.iv_item_image);
        Glide.with(getContext()).load(url).centerCrop().into(image);
    }

    public void setItemName(String name) {
        TextView textName = findViewById(R.id.tv_item_name);
        textName.setText(name);
    }

    public void setItemValueInfo(String value) {
        TextView textValue = findViewById(R.id.tv_item_value);
        textValue.setText(value);
    }
}
