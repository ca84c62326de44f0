package com.meltanix.readle.util;

import android.content.Context;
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
			Glide.clear(view);
			view.setImageDrawable(null);
			return;
		}
		Glide.with(view.getContext()).load(url).into(view);
	}
}
