/*
 * Adds a coloured View as tall as the status bar to the top of the window's DecorView, hidden
 * until it is enabled. The constructor creates and attaches the view, so each new instance adds
 * another strip. setStatusBarTintEnabled shows or hides the strip, and setStatusBarTintResource
 * paints it from a colour resource.
 */
package com.meltanix.readle.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：在DecorView顶部放一个与状态栏等高的色块
 */
public class SystemStatusManager {
	private View statusBarTintView;

	public SystemStatusManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
		// The DecorView is a FrameLayout, so TOP gravity with MATCH_PARENT width pins the strip
		// across its upper edge.
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		decorView.addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int colorRes) {
		statusBarTintView.setBackgroundColor(statusBarTintView.getResources().getColor(colorRes));
	}

	private static int getStatusBarHeight(Activity activity) {
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// If the platform dimension status_bar_height is not found, the strip gets height 0 and
		// stays invisible even when enabled.
		return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
	}
}
