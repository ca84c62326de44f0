/*
 * Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo).
 * Here it shares nowhere and signs in as one stand-in Weibo account: showUser answers
 * id, name, gender and profile_image_url, and getDb gives the same id and name.
 */
package cn.sharesdk.sina.weibo;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public static final String ID = "1900000001";
	public static final String USER_NAME = "weibo_standin";

	public SinaWeibo() {
		super(ID, USER_NAME);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> getProfile() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", ID);
		res.put("name", USER_NAME);
		res.put("gender", "m");
		res.put("profile_image_url", "http://tva1.sinaimg.example/standin/1900000001.jpg");
		return res;
	}
}
