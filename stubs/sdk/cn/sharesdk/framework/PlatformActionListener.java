/*
 * Stand-in for ShareSDK's callback interface (cn.sharesdk.framework.PlatformActionListener).
 * Here the stand-in platforms call it at once, on the caller's thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
