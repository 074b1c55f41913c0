/*
 * Bridges the game's GameAPI calls to the SQwanCore SDK. setup reads the appkey from the manifest
 * meta-data and initializes the SDK, and login is refused until that init reports success. SDK
 * login, account switch and the changeAccount started by logout each pass a token and user id to
 * loginToGame, which posts the login data to the game on the UI thread. purchase stores the custom
 * callback info and runs pay on the UI thread after a short timer, and the game's lifecycle hooks
 * are forwarded to the matching SDK calls.
 */
package com.cyverex.android.tank;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQResultListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Connects GameAPI to the SQwanCore SDK. Login results reach the game as response 13 through
 * loginListener, and the later pay call reads username and userlevel from the login callback.
 */
public class Android37wan3Service extends PlatformService {
	/**
	 * Null until gameLoginCallback runs; pay passes it to the SDK as the user name.
	 */
	private String username;
	private String userlevel;
	private Bundle userInfo;
	/**
	 * Built by purchase, and read by pay when its timer fires instead of being passed as an
	 * argument.
	 */
	private String callbackInfo;

	private ApplicationInfo appInfo;
	/**
	 * Comes from the manifest meta-data key appkey and is passed to SDK init; it stays null if the
	 * lookup fails.
	 */
	private String appkey;
	/**
	 * Set only by the asynchronous init callback, so a login that comes before the SDK reports
	 * success is answered with a cancel at once.
	 */
	private boolean isInitSuccess = false;

	@Override
	public String getPlatformPrefix() {
		return "SQW_";
	}

	@Override
	public double getTotalPrice(StoreItem item) {
		// With GameAPI.tuType set the price is scaled by 100, e.g. 6.0 becomes 600.0, before pay
		// rounds it to an int.
		if (GameAPI.tuType)
			return item.getTotalPrice() * 100;
		return item.getTotalPrice();
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		currentAct = getCurrentActivity();
		// currentAct must already be set because initMetaData reads the package manager from it,
		// and appkey must be read before init below uses it.
		initMetaData();
		// 初始化SDK
		SQwanCore.getInstance().init(currentAct, appkey, new SQResultListener() {

			@Override
			public void onSuccess(Bundle data) {
				isInitSuccess = true;
			}

			@Override
			public void onFailture(int code, String msg) {
				isInitSuccess = false;
			}
		});
		// 注册账户切换监听器
		SQwanCore.getInstance().setSwitchAccountListener(new SQResultListener() {

			@Override
			public void onSuccess(Bundle bundle) {
				// switchUser sends response 9013 after 500 ms and the new token follows after 3000
				// ms, so the game sees the switch before the new login.
				switchUser();
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						loginToGame(bundle.getString("token"), bundle.getString("userid"), "", "", "", 1);
						timer.cancel();
					}
				}, 3000);
			}

			@Override
			public void onFailture(int code, String msg) {
			}
		});
	}

	private void initMetaData() {
		try {
			// Without GET_META_DATA the returned metaData is not filled in.
			appInfo = currentAct.getPackageManager().getApplicationInfo(currentAct.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data. The exception is printed, and
			// appkey stays null.
			appkey = appInfo.metaData.getString("appkey");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		// No SDK login is attempted; the game gets response 13 with code 1 straight away.
		if (!isInitSuccess) {
			loginCancel();
			return "";
		}
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SQwanCore.getInstance().login(currentAct, new SQResultListener() {

					@Override
					public void onSuccess(Bundle bundle) {
						loginToGame(bundle.getString("token"), bundle.getString("userid"), "", "", "", 1);
					}

					@Override
					public void onFailture(int code, String msg) {
						// A failed SDK login is reported to the game as a cancel, and the SDK
						// message is shown as a toast.
						loginCancel();
						Toast.makeText(currentAct, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		return super.login(data, listener);
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println("-------登录回调DATA:" + data);
		// pay later reads userlevel as a number, and sends level 0 until this callback gives a
		// numeric level.
		username = data.optString("username");
		userlevel = data.optString("userlv");
		// The zone id fills both the server id and the server name, while balance, party and VIP
		// level are fixed values.
		HashMap<String, String> infos = new HashMap<String, String>();
		infos.put("serverId", data.optString("zoneid"));// 区服ID
		infos.put("serverName", data.optString("zoneid"));// 区服名称
		infos.put("roleId", data.optString("gameid"));// 角色ID
		infos.put("roleName", username);// 角色名
		infos.put("roleLevel", userlevel);// 角色等级
		infos.put("balance", "");// 游戏币数量
		infos.put("partyName", "");// 帮会名称
		infos.put("vipLevel", "0");// VIP等级
		SQwanCore.getInstance().submitRoleInfo(infos);
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		System.out.println("logout------------");
		// The game session is not ended here: the SDK account change opens, a success logs the new
		// account in through loginToGame, and a failure does nothing.
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SQwanCore.getInstance().changeAccount(currentAct, new SQResultListener() {

					@Override
					public void onSuccess(Bundle bundle) {
						loginToGame(bundle.getString("token"), bundle.getString("userid"), "", "", "", 1);
					}

					@Override
					public void onFailture(int code, String msg) {
					}
				});
			}
		});
		return "";
	}

	@Override
	public String getChannelID() {
		return GameAPI.getPlatformName();
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		callbackInfo = formatDataCustomInfo(item);
		System.out.println("callbackInfo:" + callbackInfo);
		// pay runs 100 ms later on the UI thread; cancelling the Timer after its single run ends
		// its thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				currentAct.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						pay(item);
					}
				});
				timer.cancel();
			}
		}, 100);
		return "";
	}

	protected void pay(final StoreItem item) {
		// DecimalFormat "0" rounds to a whole-number string, half-even by default, e.g. 12.6 gives
		// "13", which parseInt turns into the amount.
		DecimalFormat format = new DecimalFormat("0");
		int totalPrice = Integer.parseInt(format.format(getTotalPrice(item)));
		System.out.println("totalprice:" + totalPrice * 100);
		int level = 0;
		try {
			level = Integer.valueOf(userlevel);
		} catch (NumberFormatException e) {
			// No login callback yet, or no numeric level.
		}
		// The order id is the game id plus the current time in ms, e.g. game id 1001 at time 5000
		// gives 1001_5000; the item name fills both product fields and the zone id both server
		// fields.
		SQwanCore.getInstance().pay(currentAct, item.getGameID() + "_" + System.currentTimeMillis(), item.getName(),
				item.getName(), item.getZoneID(), item.getZoneID(), callbackInfo, item.getGameID(), username,
				level, totalPrice, 8, new SQResultListener() {

					@Override
					public void onSuccess(Bundle bundle) {
						System.out.println("pay success");
					}

					@Override
					public void onFailture(int code, String msg) {
						Toast.makeText(currentAct, msg, Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	public String getRayUserLvUp(JSONObject data) {
		System.out.println("用户升级回调数据:" + data);
		return "";
	}

	@Override
	public String onGameResume() {
		SQwanCore.getInstance().onResume();
		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		SQwanCore.getInstance().onPause();
		return super.onGamePause();
	}

	@Override
	public String onGameStart() {
		return super.onGameStart();
	}

	@Override
	public void destroy() {
		// SDK onDestroy runs only after the SDK logout succeeds.
		SQwanCore.getInstance().logout(currentAct, new SQResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				// callback登出
				SQwanCore.getInstance().onDestroy();
			}

			@Override
			public void onFailture(int code, String msg) {
			}
		});
	}

	@Override
	public String onGameStop() {
		SQwanCore.getInstance().onStop();
		return super.onGameStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SQwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void updateUserInfo(JSONObject data) {
		if (data != null) {
			System.out.println("updateInfo data:" + data.toString());
			System.out.println("updateInfo: uid" + data.optString("uin"));
			System.out.println("updateInfo: pay_server:" + data.optString("payserver"));
		}
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String url = data.optString("updateUrl");

		if (url.equals("")) {
			url = "market://details?id=" + parent.getPackageName();
		}
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}

	/**
	 * Posts to the UI thread, so SDK callbacks and timer threads can both call it.
	 */
	private void loginToGame(final String token, final String uuid, final String nickname, final String createtime,
			final String token_key, final int isSendToServer) {
		System.out.println("login token received");
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The token is Base64-encoded with NO_WRAP, so it has no line breaks, and is
				// tagged "base64"; nickname and createtime are passed as given.
				JSONObject outputData = formatDataLoginData(Base64.encodeToString(token.getBytes(), Base64.NO_WRAP), uuid,
						nickname, createtime, "base64", "4", isSendToServer, getPlatformPrefix(), "", "", "");
				JSONObject resultlogin = formatCppData(0, outputData);
				GameAPI.outputResponse(13, resultlogin, loginListener);

			}

		});
	}

	/**
	 * 通知游戏登录取消
	 */
	private void loginCancel() {
		JSONObject cancelLogin = formatCppData(1, null);
		GameAPI.outputResponse(13, cancelLogin, loginListener);
	}

	/**
	 * 延迟通知游戏切换用户
	 */
	private void switchUser() {
		// Response 9013 is sent from the timer thread, not the UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				GameAPI.outputResponse(9013, null);
				timer.cancel();
			}
		}, 500);
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		return super.onExit(data, listener);
	}
}
