/*
 * Runs the SQApplication startup first, then initializes FrontiaApplication with the application
 * context.
 */
package com.cyverex.android.tank;

import com.baidu.frontia.FrontiaApplication;
import com.sqwan.msdk.SQApplication;

public class RayApplication extends SQApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
	}
}
