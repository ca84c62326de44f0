/*
 * Loads images into ImageViews through Glide, behind one lazily created shared instance. Instance
 * first registers a dedicated view-tag id with Glide, exactly once, and then returns the
 * singleton. displayImage2 clears the view for an empty url and does nothing when the view's
 * Activity is already destroyed.
 */
package com.meltanix.readle.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.meltanix.shendu.R;

/**
 * 图片加载（Glide）
 */
public class ImageLoadHelper {
	private static ImageLoadHelper instance;
	private static boolean tagIdSet = false;

	public static ImageLoadHelper Instance(Context context) {
		setGlideTagId();
		// The context argument is never used, so one instance serves every caller.
		if (instance == null) {
			instance = new ImageLoadHelper();
		}
		return instance;
	}

	/**
	 * 控件自身的tag留给调用方（ScrollImagePager会setTag），Glide改用R.id.glide_tag；只能在第一次请求前设置一次
	 */
	private static void setGlideTagId() {
		if (tagIdSet) {
			return;
		}
		tagIdSet = true;
		ViewTarget.setTagId(R.id.glide_tag);
	}

	public void displayImage2(String url, ImageView view) {
		if (TextUtils.isEmpty(url)) {
			// Clearing cancels any pending Glide request for the view, so a late result for an
			// earlier url cannot overwrite the emptied view.
			Glide.clear(view);
			view.setImageDrawable(null);
			return;
		}
		// 回调晚于页面销毁时（如离开后组图才返回）不再加载，Glide对已销毁的Activity会抛异常
		Context context = view.getContext();
		// isDestroyed exists only from API 17, so older devices skip this check and always load.
		if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
			return;
		}
		Glide.with(context).load(url).into(view);
	}
}
