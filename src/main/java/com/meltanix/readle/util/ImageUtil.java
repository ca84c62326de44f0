/*
 * Bitmap file helpers: one decodes a file downsampled to fit within given bounds, and the other
 * writes a bitmap to a path as JPEG.
 */
package com.meltanix.readle.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * 按最大宽高采样读取图片
	 */
	public static Bitmap getScaledBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubling keeps the sample size a power of two. For example, 4000x3000 into 1080x1920
		// tries 1, then 2, then stops at 4, giving 1000x750.
		while (options.outWidth / inSampleSize > maxWidth || options.outHeight / inSampleSize > maxHeight) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 保存为JPEG，父目录不存在时创建
	 */
	public static File saveBitmap(Bitmap bitmap, String filePath) throws IOException {
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			// The finally block closes the stream even when compress or flush throws.
			out.close();
		}
		return file;
	}
}
