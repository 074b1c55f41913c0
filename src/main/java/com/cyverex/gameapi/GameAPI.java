package com.cyverex.gameapi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

/**
 * Joins the game to one PlatformService. The game calls the service; answers reach the game
 * through outputResponse as (code, JSON).
 */
public class GameAPI {
	/** Set by the game: prices are then scaled by 100. */
	public static boolean tuType = false;

	private static Activity activity;
	private static PlatformService service;
	private static ActionListener listener;

	public static void setup(Activity _activity, PlatformService _service, ActionListener _listener) {
		activity = _activity;
		service = _service;
		listener = _listener;
		service.setup(_activity, _listener);
	}

	/**
	 * The game's custom functions run on this activity from now on.
	 */
	public static void initCustomFunctions(Bundle savedInstanceState, Activity _activity) {
		activity = _activity;
		System.out.println("initCustomFunctions" + (savedInstanceState == null ? "" : " (restored)"));
	}

	public static Activity getActivity() {
		return activity;
	}

	public static PlatformService getService() {
		return service;
	}

	/**
	 * The channel's name, from the manifest's meta-data "platformName".
	 */
	public static String getPlatformName() {
		try {
			return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("platformName");
		} catch (Exception e) {
			return "";
		}
	}

	public static void outputResponse(int code, JSONObject data, ActionListener _listener) {
		(_listener != null ? _listener : listener).callback(code, data);
	}

	public static void outputResponse(int code, JSONObject data) {
		outputResponse(code, data, null);
	}
}
