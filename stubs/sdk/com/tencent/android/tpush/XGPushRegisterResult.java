/*
 * Stand-in for the XG push SDK's registration result (com.tencent.android.tpush.XGPushRegisterResult).
 * The stand-in never registers anything, so it never hands one out.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	private String token;

	public String getToken() {
		return token;
	}
}
