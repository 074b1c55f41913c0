// Stand-in for the lengjing SDK (sign-in and billing, no registry serves it). It signs in the user
// chosen with chooseUser, answers every payment unpaid, has no exit dialog, and keeps what it is
// handed in `handed`, one entry a call.
package com.xinmei365.game.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameProxy {
	private static GameProxy instance = new GameProxy();

	public final List<String> handed = new ArrayList<String>();
	private XMUser user;
	private XMUserListener userListener;

	public static GameProxy getInstance() {
		return instance;
	}

	public static void reset() {
		instance = new GameProxy();
	}

	public void chooseUser(XMUser user) {
		this.user = user;
	}

	private void keep(String call, Object... args) {
		handed.add(call + (args.length == 0 ? "" : " " + Arrays.asList(args)));
	}

	public void applicationInit(Activity activity) {
		keep("applicationInit");
	}

	public void onCreate(Activity activity) {
		keep("onCreate");
	}

	public void setUserListener(Activity activity, XMUserListener listener) {
		userListener = listener;
	}

	public void login(Activity activity, Object params) {
		keep("login");
		if (user == null)
			userListener.onLoginFailed("no account chosen", params);
		else
			userListener.onLoginSuccess(user, params);
	}

	/** Also what the SDK's own logout button does. */
	public void logout(Activity activity, Object params) {
		keep("logout");
		userListener.onLogout(params);
	}

	public void pay(Activity activity, int amount, String itemName, int count, String callbackInfo,
			String callbackUrl, PayCallBack callback) {
		keep("pay", amount, itemName, count, callbackInfo, callbackUrl);
		callback.onFail("unpaid " + callbackInfo);
	}

	public void setExtData(Context context, String extData) {
		keep("setExtData", extData);
	}

	public void exit(Activity activity, XMExitCallback callback) {
		keep("exit");
		callback.onNo3rdExiterProvide();
	}

	public void onResume(Activity activity) {
		keep("onResume");
	}

	public void onPause(Activity activity) {
		keep("onPause");
	}

	public void onStop(Activity activity) {
		keep("onStop");
	}

	public void onRestart(Activity activity) {
		keep("onRestart");
	}

	public void onDestroy(Activity activity) {
		keep("onDestroy");
	}

	public void applicationDestroy(Activity activity) {
		keep("applicationDestroy");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		keep("onActivityResult", requestCode, resultCode);
	}
}
