/*
 * Forwards each lifecycle callback and activity result of the game's activity to the
 * PlatformService that GameAPI.setup installed, always after the framework's own handling through
 * super. GameAPI.setup must run before onStart, because getService() returns null until it does.
 */
package com.cyverex.adapter.cocos2dx;

import android.app.Activity;
import android.content.Intent;

import com.cyverex.gameapi.GameAPI;

/**
 * The game's activity: its lifecycle reaches the service that GameAPI was set up with.
 */
public class RCocos2dxActivity extends Activity {
	@Override
	protected void onStart() {
		super.onStart();
		GameAPI.getService().onGameStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GameAPI.getService().onGameRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameAPI.getService().onGameResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameAPI.getService().onGamePause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameAPI.getService().onGameStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destruction reaches the service through destroy, which is abstract in PlatformService,
		// so every service must implement it.
		GameAPI.getService().destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameAPI.getService().onActivityResult(requestCode, resultCode, data);
	}
}
