/*
 * Turns a count into a badge. The count is clamped to at least 0, shown as "99+" above 99, and at
 * 0 the view is hidden with GONE, so it then takes no layout space.
 */
package com.telrolia.ecloudbase.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 角标：显示数量，超过99显示"99+"，数量不大于0时隐藏。
 */
public class BudgeTextView extends AppCompatTextView {

    public int budgeNum;

    public BudgeTextView(Context context) {
        super(context);
    }

    public BudgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BudgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getBudgeNum() {
        return budgeNum;
    }

    public void setBudgeNum(int budgeNum) {
        // Negative input is stored as 0: -3 hides the badge and getBudgeNum then returns 0, while
        // 100 shows "99+".
        this.budgeNum = Math.max(budgeNum, 0);
        if (this.budgeNum > 0) {
            setText(this.budgeNum > 99 ? "99+" : String.valueOf(this.budgeNum));
            setVisibility(View.VISIBLE);
        } else {
            setText("");
            setVisibility(View.GONE);
        }
    }
}
