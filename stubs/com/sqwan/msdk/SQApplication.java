// Stand-in for the 37wan SDK's application (no registry serves it): it notes that its setup ran.
package com.sqwan.msdk;

import android.app.Application;

public class SQApplication extends Application {
	public static boolean setUp;

	@Override
	public void onCreate() {
		super.onCreate();
		setUp = true;
	}
}
