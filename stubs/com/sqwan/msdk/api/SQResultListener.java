// Stand-in for the 37wan SDK (no registry serves it): the listener its calls answer through.
package com.sqwan.msdk.api;

import android.os.Bundle;

public interface SQResultListener {
	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
