/*
 * Stand-in for ShareSDK's text-message platform (cn.sharesdk.system.text.ShortMessage).
 * Here it is share-only: share() keeps the params and answers onComplete; it holds no account.
 */
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	public ShortMessage() {
		super(null, null);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
