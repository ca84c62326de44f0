/*
 * Stand-in for the XG push SDK's notification-shown result (com.tencent.android.tpush.XGPushShowedResult).
 * Here it carries nothing; the stand-in never sends one.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
