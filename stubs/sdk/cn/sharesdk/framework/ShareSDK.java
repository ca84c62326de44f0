/*
 * Stand-in for the ShareSDK share and sign-in service (cn.sharesdk.framework.ShareSDK).
 * Here nothing is sent anywhere: initSDK does nothing and getPlatform hands out one
 * stand-in Platform per name, the same instance each time, so a test can inspect it.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	/** The platform of that name, or null for a name the stand-in does not know. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments();
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
