/*
 * Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat).
 * Here it shares nowhere and signs in as one stand-in WeChat account: showUser answers
 * openid, nickname, sex and headimgurl, and getDb gives the same openid and nickname.
 */
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public static final String OPENID = "wx_standin_openid_0001";
	public static final String NICKNAME = "wechat_standin";

	public Wechat() {
		super(OPENID, NICKNAME);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> getProfile() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", OPENID);
		res.put("nickname", NICKNAME);
		res.put("sex", 1);
		res.put("headimgurl", "http://wx.qlogo.example/standin/0001.jpg");
		return res;
	}
}
