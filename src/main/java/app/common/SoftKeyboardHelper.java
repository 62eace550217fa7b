/*
 * Detects when the soft keyboard shows, hides or changes size. It watches layout changes on the
 * root view of an attached view and compares the root height with the window's visible display
 * frame. After attach stores the navigation bar height, every layout pass recomputes visibility,
 * keyboard height and the view's offset from the visible bottom. It reports these to the listener
 * only under the condition noted inside the callback. hideKeyboard and getNavigationBarHeight are
 * standalone helpers.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardHelper {
	
	public View attachedView;
	public KeyboardListener listener;
	/**
	 * Holds the last height measured while the keyboard was shown and is not reset on hide, so
	 * heightChanged compares against the previous shown height.
	 */
	public int keyboardHeight=0;
	public boolean heightChanged=false;
	/**
	 * Set true only when the bottom gap equals navBarHeight exactly, false only when the gap is
	 * zero, and left unchanged for any other gap; it decides whether the navigation bar is
	 * subtracted from the root height.
	 */
	public boolean keyboardVisible=false;
	public int navBarHeight=0;
	/**
	 * Holds the last reported visibility and starts false, so layouts while hidden produce no
	 * callback until the keyboard first appears.
	 */
	public boolean wasVisible = false;

	public void attach(final View view,final KeyboardListener listener) {
		if (view == null || listener == null)
			return;
		final View rootView = view.getRootView();
		if (rootView == null)
			return;
		this.navBarHeight = getNavigationBarHeight(view.getContext());
		this.attachedView = view;
		this.listener = listener;
		// Each attach call adds another layout listener to the root, and nothing here removes one.
		rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				int rootInvisibleHeight = rootView.getHeight();
				Rect visibleRect = new Rect();
				rootView.getWindowVisibleDisplayFrame(visibleRect);
				int visibleBottom = visibleRect.bottom;
				// Example: root 2000 px, navBarHeight 100, visible bottom 1900 gives a gap of 100,
				// so the flag is true, rootHeight is 1900 and nothing is visible. If the keyboard
				// opens and the visible bottom drops to 1200, the gap is 800, the flag stays true,
				// and keyboardHeight becomes 1900 - 1200 = 700.
				if (rootInvisibleHeight - visibleBottom==navBarHeight) {
					keyboardVisible=true;
				} else if ((rootInvisibleHeight - visibleBottom)==0) {
					keyboardVisible=false;
				} 
				int rootHeight=rootInvisibleHeight-(keyboardVisible?navBarHeight:0);
				boolean visible = false;
				int keyboardHeight = 0;
				if (rootHeight > visibleBottom) {
					visible = true;
					keyboardHeight = rootHeight-visibleBottom;
					if (SoftKeyboardHelper.this.keyboardHeight != keyboardHeight) {
						heightChanged=true;
						SoftKeyboardHelper.this.keyboardHeight = keyboardHeight;
					}else {
						heightChanged=false;
					}
				}
				int[] viewLoc = new int[2];
				view.getLocationOnScreen(viewLoc);
				// Positive means the view's bottom edge lies that many pixels below the visible
				// area; negative means it sits above it.
				int viewBottom = (viewLoc[1]+view.getHeight()) - visibleBottom;
				// Notify only when visibility changes or the keyboard height changed while shown
				if (wasVisible!=visible||(visible&&heightChanged)) {
					
					if (listener != null) {
						listener.onKeyboardStateChanged(visible, keyboardHeight, viewBottom);
					}
					wasVisible = visible;
				}
			}
		});
	}
	/**
	 * Returns 0 for a null context; otherwise reads the platform dimension resource by name.
	 */
	public static int getNavigationBarHeight(Context context) {
		if (context == null)
			return 0;
		Resources resources = context.getResources();
		return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
	}

	public static void hideKeyboard(View targetView) {
		if (targetView == null)
			return;
		InputMethodManager imm = (InputMethodManager) targetView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
		}
	}
	
	
	public static interface KeyboardListener {
		public void onKeyboardStateChanged(boolean visible,int keyboardHeight,int viewDistanceFromKeyboard);
	}
}
