/*
 * Stand-in for the XG push SDK's text message (com.tencent.android.tpush.XGPushTextMessage).
 * Here it carries the content and custom content of the stand-in's broadcast.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private final String content;
	private final String customContent;

	public XGPushTextMessage(String content, String customContent) {
		this.content = content;
		this.customContent = customContent;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
