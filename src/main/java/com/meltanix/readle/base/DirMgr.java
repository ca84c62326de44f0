/*
 * Defines fixed folder paths under a ShenDu folder on external storage and creates them on demand.
 * initDirs checks the mount state through hasSDCard before calling mkdir for each path, and
 * isSDCardSpaceEnough is a separate free-block check.
 */
package com.meltanix.readle.base;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

/**
 * 创建路径管理器
 *
 * 
 */
public class DirMgr {
	/**
	 * Resolved once when the class loads, so every path below stays tied to the storage directory
	 * reported at that moment.
	 */
	public static final String ROOT = Environment
			.getExternalStorageDirectory().getPath() + "/ShenDu";

	/** 日志文件路径 */
	public static String PATH_LOG = ROOT + "/logfile/";

	/** 临时文件保存路径 */
	public static final String WEIXIETONG_TEMP = ROOT + "/temp/";
	/** 相机拍照保存路径 */
	public static final String PATH_CAMERA = ROOT + "/camera/";
	/** 裁切图片保存文件夹**/
	public static final String PATH_CROP = ROOT + "/crop/";
	/** 图片保存路径 */
	public static final String PATH_IMAGE_SAVE = ROOT + "/image/";

	/** 文件下载默认保存路径 */
	public static final String PATH_DOWNLOAD = ROOT + "/download/";
	/**图片压缩后保存路径*/
	public static final String PATH_IMAGE_COMPRESS = ROOT+"/compress/";

	/**
	 * 初始化所有目录
	 */
	public static void initDirs(Context context) {
		// 先检测SD卡是否可用
		if (DirMgr.hasSDCard(context)) {
			DirMgr.mkdir(DirMgr.ROOT);
			DirMgr.mkdir(PATH_LOG);
			DirMgr.mkdir(WEIXIETONG_TEMP);
			DirMgr.mkdir(PATH_CROP);
			DirMgr.mkdir(PATH_IMAGE_SAVE);
			DirMgr.mkdir(PATH_CAMERA);
			DirMgr.mkdir(PATH_DOWNLOAD);
			DirMgr.mkdir(PATH_IMAGE_COMPRESS);
		}
	}

	public static void mkdir(String path) {
		File f = new File(path);
		if (!f.exists()) {
			// mkdirs also creates missing parent folders, so each subfolder can be made even if
			// ROOT does not exist yet.
			f.mkdirs();
		}
	}

	public static boolean hasSDCard(Context ctx) {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			// Besides returning false, shows the user a short toast, so callers do not need to
			// report the unmounted card themselves.
			Toast.makeText(
					ctx,
					"\u4e0d\u5b58\u5728SDCard\uff0c\u521d\u59cb\u5316\u76ee\u5f55\u5931\u8d25",
					Toast.LENGTH_SHORT).show();

			return false;
		} else
			return true;
	}

	public static boolean isSDCardSpaceEnough() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getAbsolutePath());

		// Counts free blocks, not bytes: two or more free blocks pass and a single free block
		// fails, whatever the block size.
		if (stat.getAvailableBlocks() > 1) {
			return true;
		}
		return false;
	}
}
