/*
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments.WechatMoments).
 * Here it is share-only: share() keeps the params and answers onComplete; it holds no account.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(null, null);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
