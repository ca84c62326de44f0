/*
 * Stand-in for the XG push SDK's notification-click result (com.tencent.android.tpush.XGPushClickedResult).
 * Here it only carries the action type; the stand-in never sends one.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final long actionType;

	public XGPushClickedResult(long actionType) {
		this.actionType = actionType;
	}

	public long getActionType() {
		return actionType;
	}
}
