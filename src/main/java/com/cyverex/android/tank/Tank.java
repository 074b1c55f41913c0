/*
 * Hosts the game in a Cocos2d-x activity: it loads the native library when the class loads, wires
 * GameAPI to the SQwanCore service when the activity is created, and hands new intents to the SDK.
 */
package com.cyverex.android.tank;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;
import com.sqwan.msdk.SQwanCore;

import org.json.JSONObject;

public class Tank extends RCocos2dxActivity {
	static {
		// Loaded once with the class, before any native call.
		System.loadLibrary("cocos2dlua");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			GameAPI.setup(this, new Android37wan3Service(), new ActionListener() {
				@Override
				public void callback(int actionType, JSONObject data) {
					// 初始化结果在此
					System.out.println("listener data : " + data);
				}
			});
			GameAPI.initCustomFunctions(savedInstanceState, this);
		} catch (Error e) {
			Log.d("111", e.getMessage());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The SDK sees each new intent after the activity has handled it.
		SQwanCore.getInstance().onNewIntent(intent);
	}

}
