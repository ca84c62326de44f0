package com.meltanix.readle.base;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.meltanix.readle.util.ImageLoadHelper;

public class BaseApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		ImageLoadHelper.Instance(this);
	}
}
