/*
 * Stand-in for the XG push SDK's notification-click result (com.tencent.android.tpush.XGPushClickedResult).
 * The stand-in never sends one.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private long actionType;

	public long getActionType() {
		return actionType;
	}
}
