/*
 * Runs the show and hide cycle of the type picker around the notification list. showTypeContainer
 * makes typePanel visible at once, notifies the listener with true, then plays a slide-in on the
 * inner typeContainer list. hideTypeContainer plays a slide-out on that list and hides typePanel
 * only when the animation ends, then notifies false. Views are found by id after the layout is
 * inflated into this view at construction.
 */
package com.telrolia.module_notification.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telrolia.module_notification.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Hosts the notification list, the refresh layout, the progress and empty views, and a type
 * picker. The picker's outer view R.id.typePanel decides visibility, and clicking it hides the picker.
 */
public class NotificationContainerLayout extends FrameLayout implements View.OnClickListener {
    public interface OnTypeVisibilityChangedListener {
        void onTypeVisibilityChanged(boolean isVisible);
    }

    /**
     * Holds the latest slide-out animation. Only hideTypeContainer assigns it, so it is null until
     * the first hide.
     */
    public Animation typeAnimation;
    /**
     * May be null; both places that notify it check for null first.
     */
    public OnTypeVisibilityChangedListener visibilityListener;

    public NotificationContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    /**
     * 初始化View
     */
    public final void initView(Context context, AttributeSet attrs) {
        // Attaching to this view with true makes the inflated views its children, so the
        // findViewById calls on this view find them.
        LayoutInflater.from(context).inflate(R.layout.notice_view_container, this, true);

        findViewById(R.id.typePanel).setOnClickListener(this);
    }

    public void hideProgress() {
        findViewById(R.id.progressView).setVisibility(GONE);
    }

    public void hideEmptyView() {
        findViewById(R.id.emptyView).setVisibility(GONE);
    }

    public void hideTypeContainer() {
        // Returns early only when the last slide-out has not ended and typePanel is already not
        // VISIBLE.
        if (typeAnimation != null && !typeAnimation.hasEnded() && !isTypeContainerVisible()) {
            return;
        }
        if (typeAnimation != null) {
            typeAnimation.cancel();
        }
        // The new animation is stored in typeAnimation in the same expression that starts it, so
        // the next call's early-return check sees it.
        getTypeContainer().startAnimation(typeAnimation = AnimationUtils.loadAnimation(getContext(), com.telrolia.ecloudbase.R.anim.base_slide_out_top));
        typeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the slide-out to end, so the list stays on screen while it
                // animates out; hiding first would cut the animation short.
                findViewById(R.id.typePanel).setVisibility(GONE);
                if (visibilityListener != null) {
                    visibilityListener.onTypeVisibilityChanged(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public boolean isTypeContainerVisible() {
        // Visibility is judged by the outer view R.id.typePanel, not by the animated list inside it.
        return findViewById(R.id.typePanel).getVisibility() == VISIBLE;
    }

    public void showProgress() {
        findViewById(R.id.progressView).setVisibility(VISIBLE);
    }

    public RecyclerView getNotificationContainer() {
        return findViewById(R.id.notificationList);
    }

    public SmartRefreshLayout getRefreshLayout() {
        return findViewById(R.id.refreshLayout);
    }

    public RecyclerView getTypeContainer() {
        return findViewById(R.id.typeContainer);
    }

    public void showEmptyView() {
        findViewById(R.id.emptyView).setVisibility(VISIBLE);
    }

    public void showTypeContainer() {
        // A repeated show does nothing, so the listener is not told true a second time.
        if (isTypeContainerVisible()) {
            return;
        }
        // The panel is made visible before the slide-in starts, since a child of a GONE parent
        // would animate unseen.
        findViewById(R.id.typePanel).setVisibility(VISIBLE);
        if (visibilityListener != null) {
            visibilityListener.onTypeVisibilityChanged(true);
        }
        getTypeContainer().startAnimation(AnimationUtils.loadAnimation(getContext(), com.telrolia.ecloudbase.R.anim.base_slide_in_top));
    }

    @Override
    public void onClick(View v) {
        hideTypeContainer();
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnTypeVisiableChangedListener(OnTypeVisibilityChangedListener onTypeVisiableChangedListener) {
        this.visibilityListener = onTypeVisiableChangedListener;
    }
}
