/*
 * Connects GameAPI to the GameProxy SDK. setup registers userListener, which turns SDK login
 * success, login failure and logout events into responses 13 and 9013 to the game; login and
 * logout only ask the SDK to show its own flows. Role details saved by gameLoginCallback feed the
 * setExtData reports for entering the server, finishing the guide and levelling up. The channel
 * user id and channel id saved at login go into the purchase callback JSON. Pause, resume, stop
 * and destroy are forwarded to the SDK on the UI thread.
 */
package com.cyverex.androidlengjing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.xinmei365.game.proxy.GameProxy;
import com.xinmei365.game.proxy.PayCallBack;
import com.xinmei365.game.proxy.XMExitCallback;
import com.xinmei365.game.proxy.XMUser;
import com.xinmei365.game.proxy.XMUserListener;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidlengjingService extends PlatformService {

	/**
	 * Fixed balance, VIP, party and zone name values sent with every setExtData report.
	 */
	private static final String VALUE_BALANCE = "0";
	private static final String VALUE_VIP = "1";
	private static final String VALUE_PARTYNAME = "无帮派";
	private static final String VALUE_ZONENAME = "无区服";
	/**
	 * Event names that setExtData writes into the _id field.
	 */
	private static final String VALUE_CREATEROLE = "createRole";
	private static final String VALUE_ENTERSERVER = "enterServer";
	private static final String VALUE_LEVELUP = "levelUp";
	
	/**
	 * Role fields come from gameLoginCallback, while channeluserid and channelid come from
	 * onLoginSuccess and stay null until then.
	 */
	private String userName,userLv,zoneID,gameID,pid,inguide,channeluserid,channelid,isNew;
	/**
	 * True after a logout the game asked for; login clears it, so onLogout tells the game only
	 * about logouts the SDK starts itself.
	 */
	private boolean isnativelogout = false;

	private String callbackInfo;

	@Override
	public double getTotalPrice(StoreItem item) {
		// With GameAPI.tuType set the price is scaled by 100, e.g. 6.0 becomes 600.0.
		if (GameAPI.tuType)
			return item.getTotalPrice() * 100;
		return item.getTotalPrice();
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		currentAct = getCurrentActivity();
		// applicationInit runs before onCreate, and the user listener is registered here, before
		// login can be called.
		GameProxy.getInstance().applicationInit(_parent);
		GameProxy.getInstance().onCreate(_parent);
		GameProxy.getInstance().setUserListener(currentAct, userListener);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		isnativelogout = false;
		currentAct.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The result does not come back from this call; it arrives through userListener.
				GameProxy.getInstance().login(currentAct, "");
			}
		});
		return super.login(data, listener);
	}

	@Override
	public String gameLoginCallback(JSONObject data) {
		System.out.println("-------登录回调DATA:" + data);
		userName = data.optString("username");
		userLv = data.optString("userlv");
		zoneID = data.optString("zoneid");
		gameID = data.optString("gameid");
		pid = data.optString("pid");
		inguide = data.optString("inguide");
		isNew = data.optString("isnew");
		// Reports entering the server with the default balance and vip.
		setExtData(VALUE_ENTERSERVER, gameID, userName, userLv,zoneID,VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		System.out.println("logout------------");
		// Set before the SDK logout, so onLogout skips the 9013 switch notice for this logout.
		isnativelogout = true;
		currentAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameProxy.getInstance().logout(currentAct, "");
			}
		});
		return super.logout(data, listener);
	}

	

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		// Underscores are stripped from the platform uid before the custom info is built from it,
		// e.g. a_b_1 becomes ab1.
		item.setPlatformUID(item.getPlatformUID().replace("_", ""));
		callbackInfo = formatDataCustomInfo(item);
		JSONObject callbackInfoJson = new JSONObject();
		try {
			// putOpt skips null values, so before an SDK login the two channel keys are left out
			// of the JSON.
			callbackInfoJson.putOpt("apporderid", callbackInfo);
			callbackInfoJson.putOpt("platformname", GameAPI.getPlatformName());
			callbackInfoJson.putOpt("platformrealuid", channeluserid);
			callbackInfoJson.putOpt("lengjingchannelid", channelid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON, which holds the first custom info string as apporderid, replaces the field
		// that pay reads.
		callbackInfo = callbackInfoJson.toString();
		System.out.println("callbackInfo:" + callbackInfo);
		currentAct.runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				pay(item, true);
			}
		});
		return "";
	}
	
	protected void pay(final StoreItem item, boolean isFixPayment) {
		String payUrl = item.getPayUrl();
		
		DecimalFormat format = new DecimalFormat("0");
		// The rounded price is multiplied by 100 for the SDK, e.g. 6 gives 600, or 60000 when
		// tuType has already scaled it.
		int totalPrice = Integer.parseInt(format.format(getTotalPrice(item)));
		// Nothing is paid when isFixPayment is false.
		if (isFixPayment) {
			System.out.println("totalprice:" + totalPrice * 100);
			GameProxy.getInstance().pay(currentAct, totalPrice * 100, item.getName(), 0,callbackInfo,payUrl, new PayCallBack() {
				
				public void onSuccess(String successInfo) {
					System.out.println("Pay_success_info:" + successInfo);
				}
				
				public void onFail(String failInfo) {
					System.out.println("pay_faild_info:" + failInfo);
				}
			});
		} 
			
	}

	@Override
	public String getRayUserLvUp(JSONObject data) {
		System.out.println("用户升级回调数据:" + data);
		// The level is stored before the levelUp report, so that report and every later one carry
		// the new level.
		userLv = data.optString("userlv");
		setExtData(VALUE_LEVELUP, gameID, userName, userLv,zoneID,VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}

	@Override
	public String onGameResume() {
		currentAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameProxy.getInstance().onResume(currentAct);
			}
		});
		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		currentAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameProxy.getInstance().onPause(currentAct);
			}
		});
		return super.onGamePause();
	}

	@Override
	public String onGameStart() {
		return super.onGameStart();
	}

	@Override
	public void destroy() {
		currentAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// onDestroy runs before applicationDestroy, the reverse of the order used in
				// setup.
				GameProxy.getInstance().onDestroy(currentAct);
				GameProxy.getInstance().applicationDestroy(currentAct);
			}
		});
	}

	@Override
	public String onGameStop() {
		currentAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GameProxy.getInstance().onStop(currentAct);
			}
		});
		return super.onGameStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameProxy.getInstance().onActivityResult(currentAct, requestCode, resultCode, data);
	}

	@Override
	public String getPlatformPrefix() {
		return "LJ_";
	}
	

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		// Without an SDK exit dialog the game gets response 9998; otherwise a confirmed exit
		// finishes the activity and ends the process with System.exit(0).
		GameProxy.getInstance().exit(currentAct, new XMExitCallback() {
			// 未提供第三方退出方法
			public void onNo3rdExiterProvide() {
				System.out.println("onNo3rdExiterProvide");
				GameAPI.outputResponse(9998, null, null);
			}
			
			public void onExit() {
				System.out.println("on3rdExiterProvide");
				if(currentAct != null) {
					currentAct.finish();
				}
				System.exit(0);
			}
		});
		// Returns null here, where the other hooks return an empty string.
		return null;
	}

	@Override
	public void updateUserInfo(JSONObject data) {
		if(data!= null) {
		System.out.println("updateInfo data:" + data.toString());
		System.out.println("updateInfo: uid" + data.optString("uin"));
		System.out.println("updateInfo: pay_server:" + data.optString("payserver"));
		}
	}

	private XMUserListener userListener = new XMUserListener() {
		
		public void onLogout(Object params) {
			System.out.println("skd-------logout");
			// Only a logout the SDK started reaches the game, as response 9013 sent 500 ms later
			// from a timer thread.
			if (!isnativelogout) {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						GameAPI.outputResponse(9013, null);
						timer.cancel();
					}
				}, 500);
			}
		}
		
		public void onLoginSuccess(XMUser user, Object params) {
			System.out.println("--------login success--------");
			// Kept for the JSON that purchase builds.
			channeluserid = user.getChannelUserId();
			System.out.println("--------channeluserid:" + channeluserid);
			channelid = user.getChannelID();
			System.out.println("channelid:" + user.getChannelID());
			// The token is passed as it is, not Base64-encoded, together with the login time in
			// ms, the channel id and the SDK product code.
			JSONObject outputData = formatDataLoginData(user.getToken(), user.getUserID(), "", System.currentTimeMillis() + "", user.getChannelID(), "4", 1, getPlatformPrefix(), "", "", user.getProdcutCode());
			System.out.println("outputData:" + outputData.toString());
			JSONObject resultlogin = formatCppData(0, outputData);
			GameAPI.outputResponse(13, resultlogin, loginListener);
		}
		
		public void onLoginFailed(String reason, Object params) {
			System.out.println("login failed");
			currentAct.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Code 1 tells the game the login was cancelled, and it is posted on the UI
					// thread.
					JSONObject cancelLogin = formatCppData(1, null);
					GameAPI.outputResponse(13, cancelLogin, loginListener);
				}
			});
		}
	};
	/**
	 * put removes a key whose value is null, so fields still unset before gameLoginCallback are
	 * missing from the report; a JSON error is printed and the partly filled object is still sent.
	 */
	protected void setExtData(String _id, String roleId, String roleName, String roleLevel, String zoneId, String zoneName, String balance, String vip, String partyName) {
		JSONObject extData = new JSONObject();
		try {
			extData.put("_id", _id);
			extData.put("roleId", roleId);
			extData.put("roleName", roleName);
			extData.put("roleLevel", roleLevel);
			extData.put("zoneId", zoneId);
			extData.put("zoneName", zoneName);
			extData.put("balance", balance);
			extData.put("vip", vip);
			extData.put("partyName", partyName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GameProxy.getInstance().setExtData(currentAct, extData.toString());
	}
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// optString returns an empty string when updateUrl is absent, which selects the market
		// link below.
		String url = data.optString("updateUrl");
		if (url.equals("")) {
			// Without an update URL the app's market page is opened instead.
			url = "market://details?id=" + parent.getPackageName();
		}
	Uri uri = Uri.parse(url);
	Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	getCurrentActivity().startActivity(intent);
		return "";
	}
	
	@Override
	public String getRayNoviceGuideEnd(){
		System.out.println("username:" + userName);
		// Finishing the novice guide is reported to the SDK as createRole.
		setExtData(VALUE_CREATEROLE, gameID, userName, userLv,zoneID,VALUE_ZONENAME, VALUE_BALANCE, VALUE_VIP, VALUE_PARTYNAME);
		return "";
	}
	@Override
	public String onGameRestart() {
		// SDK onRestart is called on the calling thread, before the base class handles the
		// restart.
		GameProxy.getInstance().onRestart(currentAct);
		return super.onGameRestart();
	}
}
