// Stand-in for the 37wan SDK (sign-in and billing, no registry serves it). It signs in the account
// chosen with chooseAccount, answers every payment unpaid, and keeps what it is handed in
// `handed`, one entry a call.
package com.sqwan.msdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sqwan.msdk.api.SQResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SQwanCore {
	private static SQwanCore instance = new SQwanCore();

	public final List<String> handed = new ArrayList<String>();
	private Bundle account;
	private SQResultListener switchListener;

	public static SQwanCore getInstance() {
		return instance;
	}

	public static void reset() {
		instance = new SQwanCore();
	}

	public void chooseAccount(String userid, String token) {
		account = new Bundle();
		account.putString("userid", userid);
		account.putString("token", token);
	}

	/** The player switches account in the SDK's own view. */
	public void switchAccount(String userid, String token) {
		chooseAccount(userid, token);
		switchListener.onSuccess(account);
	}

	private void keep(String call, Object... args) {
		handed.add(call + (args.length == 0 ? "" : " " + Arrays.asList(args)));
	}

	private void answerAccount(SQResultListener listener) {
		if (account == null)
			listener.onFailture(-1, "no account chosen");
		else
			listener.onSuccess(account);
	}

	public void init(Context context, String appkey, SQResultListener listener) {
		keep("init", appkey);
		if (appkey == null || appkey.isEmpty())
			listener.onFailture(-1, "no appkey");
		else
			listener.onSuccess(new Bundle());
	}

	public void setSwitchAccountListener(SQResultListener listener) {
		switchListener = listener;
	}

	public void login(Context context, SQResultListener listener) {
		keep("login");
		answerAccount(listener);
	}

	public void changeAccount(Context context, SQResultListener listener) {
		keep("changeAccount");
		answerAccount(listener);
	}

	public void logout(Context context, SQResultListener listener) {
		keep("logout");
		listener.onSuccess(new Bundle());
	}

	public void submitRoleInfo(HashMap<String, String> infos) {
		keep("submitRoleInfo", infos);
	}

	public void pay(Context context, String doid, String dpt, String dcn, String dsid, String dsname, String dext,
			String drid, String drname, int drlevel, int dmoney, int dradio, SQResultListener listener) {
		keep("pay", doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney, dradio);
		listener.onFailture(-1, "unpaid order " + doid);
	}

	public void onResume() {
		keep("onResume");
	}

	public void onPause() {
		keep("onPause");
	}

	public void onStop() {
		keep("onStop");
	}

	public void onDestroy() {
		keep("onDestroy");
	}

	public void onNewIntent(Intent intent) {
		keep("onNewIntent", intent.getAction());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		keep("onActivityResult", requestCode, resultCode);
	}
}
