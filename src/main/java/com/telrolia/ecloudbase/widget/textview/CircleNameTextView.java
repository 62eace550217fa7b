/*
 * Draws a name on a colored oval. The view keeps a GradientDrawable as its background, which
 * setSexText recolors, and setOriText trims the name to its last two characters. Text is centered,
 * white and single-line, and the oval starts blue until a sex is set.
 */
package com.telrolia.ecloudbase.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆形姓名头像：显示姓名的最后两个字，底色按性别（"女" 为粉色，其余为蓝色）。
 */
public class CircleNameTextView extends AppCompatTextView {
    public static final int COLOR_MALE = Color.parseColor("#4A90E2");
    public static final int COLOR_FEMALE = Color.parseColor("#F06292");

    /**
     * One drawable per view, kept so setSexText can recolor the same background.
     */
    public final GradientDrawable circle = new GradientDrawable();

    public CircleNameTextView(Context context) {
        this(context, null);
    }

    public CircleNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(COLOR_MALE);
        setBackground(circle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setSingleLine(true);
    }

    /**
     * 姓名：超过两个字时只显示最后两个字，如 "欧阳小明" 显示 "小明"
     */
    public void setOriText(String name) {
        if (TextUtils.isEmpty(name)) {
            setText("");
        } else {
            // Counts Java chars; names of one or two chars show whole, and null or empty input
            // clears the text.
            setText(name.length() > 2 ? name.substring(name.length() - 2) : name);
        }
    }

    public void setSexText(String sex) {
        // Any value other than exactly "女", null included, gives blue; invalidate redraws the view
        // with the new color.
        circle.setColor("女".equals(sex) ? COLOR_FEMALE : COLOR_MALE);
        invalidate();
    }
}
