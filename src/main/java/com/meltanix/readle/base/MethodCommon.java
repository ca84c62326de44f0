/*
 * Converts a Base64 string into a Bitmap, returning null when decoding fails.
 */
package com.meltanix.readle.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class MethodCommon {

	/**
	 * Base64字符串转Bitmap，出错时返回null
	 */
	public static Bitmap stringtoBitmap(String string) {
		try {
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			// Bytes that decode from Base64 but are not an image also give null, from
			// decodeByteArray itself.
			return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
