/*
 * Stand-in for the XG push SDK's registration result (com.tencent.android.tpush.XGPushRegisterResult).
 * Here it only carries a device token; the stand-in never registers anything.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	private final String token;

	public XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
