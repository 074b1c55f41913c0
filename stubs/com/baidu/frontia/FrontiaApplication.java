// Stand-in for Baidu Frontia (a cloud service, no registry serves it): it keeps the context it is
// initialised with.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {
	public static Context context;

	public static void initFrontiaApplication(Context context) {
		FrontiaApplication.context = context;
	}
}
