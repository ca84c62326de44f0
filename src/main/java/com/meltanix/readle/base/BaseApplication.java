/*
 * Application subclass that runs one-time library setup in onCreate and keeps the single Volley
 * request queue that callers reach through getRequestQueue.
 */
package com.meltanix.readle.base;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.meltanix.readle.util.ImageLoadHelper;

public class BaseApplication extends Application {
	private RequestQueue requestQueue;//整个应用共用一个请求队列

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		ImageLoadHelper.Instance(this);
	}

	/** 取应用共用的请求队列，第一次用到时才创建 */
	public static RequestQueue getRequestQueue(Context context) {
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		// The queue is built on first use and then reused by every caller; the cast needs the
		// context's application context to be a BaseApplication, or it throws ClassCastException.
		if (app.requestQueue == null) {
			app.requestQueue = Volley.newRequestQueue(app);
		}
		return app.requestQueue;
	}
}
