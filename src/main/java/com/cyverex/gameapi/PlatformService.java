package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel's service: the game's calls go to its SDK, and its answers go back through GameAPI.
 */
public abstract class PlatformService {
	protected Activity parent;
	protected Activity currentAct;
	protected ActionListener initListener;
	protected ActionListener loginListener;
	protected ActionListener purchaseListener;

	/**
	 * The activity that GameAPI serves.
	 */
	public Activity getCurrentActivity() {
		return GameAPI.getActivity();
	}

	public abstract void setup(Activity _parent, ActionListener listener);

	public abstract String getPlatformPrefix();

	public abstract double getTotalPrice(StoreItem item);

	public abstract String gameLoginCallback(JSONObject data);

	public abstract String purchase(StoreItem item, ActionListener listener);

	public abstract String getRayUserLvUp(JSONObject data);

	public abstract void updateUserInfo(JSONObject data);

	public abstract String forceUpdateApp(JSONObject data, ActionListener listener);

	public abstract void destroy();

	public String login(JSONObject data, ActionListener listener) {
		return "";
	}

	public String logout(JSONObject data, ActionListener listener) {
		return "";
	}

	public String getChannelID() {
		return GameAPI.getPlatformName();
	}

	public String getRayNoviceGuideEnd() {
		return "";
	}

	public String onGameStart() {
		return "";
	}

	public String onGameRestart() {
		return "";
	}

	public String onGameResume() {
		return "";
	}

	public String onGamePause() {
		return "";
	}

	public String onGameStop() {
		return "";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The channel has no exit of its own: the game gets 9998 and handles the exit itself.
	 */
	public String onExit(JSONObject data, ActionListener listener) {
		GameAPI.outputResponse(9998, null, listener);
		return "";
	}

	/**
	 * The custom info of an order: zone, game id and platform UID joined with "_".
	 */
	protected String formatDataCustomInfo(StoreItem item) {
		return item.getZoneID() + "_" + item.getGameID() + "_" + item.getPlatformUID();
	}

	protected JSONObject formatDataLoginData(String token, String uuid, String nickname, String createtime,
			String token_key, String logintype, int isSendToServer, String prefix, String ext1, String ext2,
			String productcode) {
		JSONObject data = new JSONObject();
		try {
			data.put("token", token);
			data.put("uuid", uuid);
			data.put("nickname", nickname);
			data.put("createtime", createtime);
			data.put("token_key", token_key);
			data.put("logintype", logintype);
			data.put("isSendToServer", isSendToServer);
			data.put("prefix", prefix);
			data.put("ext1", ext1);
			data.put("ext2", ext2);
			data.put("productcode", productcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * The game's answer: the code, and the data unless there is none (a cancel).
	 */
	protected JSONObject formatCppData(int code, JSONObject data) {
		JSONObject result = new JSONObject();
		try {
			result.put("code", code);
			result.putOpt("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
