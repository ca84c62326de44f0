/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ).
 * Here it shares nowhere and signs in as one stand-in QQ account: showUser answers
 * ret, nickname, gender and figureurl_qq_1, and getDb gives that account's openid and
 * nickname (the QQ profile itself carries no id).
 */
package cn.sharesdk.tencent.qq;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public static final String OPENID = "QQSTANDINOPENID0001";
	public static final String NICKNAME = "qq_standin";

	public QQ() {
		super(OPENID, NICKNAME);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> getProfile() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("ret", 0);
		res.put("nickname", NICKNAME);
		res.put("gender", "男");
		res.put("figureurl_qq_1", "http://qzapp.qlogo.example/standin/0001/40");
		return res;
	}
}
