/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone).
 * Here it is share-only: share() keeps the params and answers onComplete; it holds no account.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone() {
		super(null, null);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
