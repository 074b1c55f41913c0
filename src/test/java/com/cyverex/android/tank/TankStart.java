/*
 * A printed walkthrough rather than an assertion test. It starts Tank as Android would and drives
 * the 37wan service through sign-in, role report, purchase and close. It then installs
 * AndroidlengjingService by hand and repeats the first three steps. After each step, sdk prints
 * and clears what the SDK recorded, so each block of output holds only that step's calls, while
 * Game prints each answer as it arrives.
 */
package com.cyverex.android.tank;

import android.app.Activity;

import com.baidu.frontia.FrontiaApplication;
import com.cyverex.androidlengjing.AndroidlengjingService;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.StoreItem;
import com.sqwan.msdk.SQApplication;
import com.sqwan.msdk.SQwanCore;
import com.xinmei365.game.proxy.GameProxy;
import com.xinmei365.game.proxy.XMUser;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the app as Android starts it, then the game's part played once on each channel.
 * Run it with `mvn -q test -Dtest=TankStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class TankStart {
	/**
	 * ROLE and ITEM are shared by both channels, so the two outputs can be compared field by
	 * field.
	 */
	private static final String ROLE = "{\"username\":\"Tom\",\"userlv\":\"5\",\"zoneid\":\"1\",\"gameid\":\"1001\"}";
	private static final String ITEM = "{\"totalprice\":6,\"gameid\":\"1001\",\"name\":\"60 gold\",\"zoneid\":\"1\","
			+ "\"platformuid\":\"p_1001\",\"payurl\":\"http://localhost/pay\"}";

	private static void step(String name) {
		System.out.println("== " + name);
	}

	private static void sdk(List<String> handed) {
		for (String call : handed)
			System.out.println("sdk <- " + call);
		handed.clear();
	}

	@Test
	public void start() throws Exception {
		Game game = new Game();
		List<String> sq = SQwanCore.getInstance().handed;
		step("app: SQApplication set up " + SQApplication.setUp + ", Frontia on " + FrontiaApplication.context);
		step("Tank started");
		// setup() runs create, start and resume. Tank's startup installs the 37wan service in
		// GameAPI, which the next steps reach through getService.
		ActivityController<Tank> tank = Robolectric.buildActivity(Tank.class).setup();
		sdk(sq);

		step("37wan sign-in");
		// The account is chosen before login because SQwanCore answers login at once.
		SQwanCore.getInstance().chooseAccount("10001", "sq-token");
		GameAPI.getService().login(new JSONObject(), game);
		sdk(sq);
		step("37wan role report");
		GameAPI.getService().gameLoginCallback(new JSONObject(ROLE));
		sdk(sq);
		step("37wan purchase");
		GameAPI.getService().purchase(new StoreItem(new JSONObject(ITEM)), game);
		// The purchase's answer is shown as a toast that may arrive through the main looper, so
		// the looper runs until a toast exists (5 s at most).
		Game.until(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		sdk(sq);
		step("Tank closed");
		// pause, stop and destroy reach Tank's callbacks, so their SDK calls print in the next
		// block.
		tank.pause().stop().destroy();
		sdk(sq);

		step("lengjing set up");
		List<String> lj = GameProxy.getInstance().handed;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// GameAPI holds one service at a time. This setup replaces the 37wan service, so
		// getService below reaches lengjing.
		GameAPI.setup(activity, new AndroidlengjingService(), game);
		GameAPI.initCustomFunctions(null, activity);
		sdk(lj);
		step("lengjing sign-in");
		GameProxy.getInstance().chooseUser(new XMUser("20002", "lj-token", "c20002", "ch7", "tank"));
		GameAPI.getService().login(new JSONObject(), game);
		sdk(lj);
		step("lengjing role report");
		GameAPI.getService().gameLoginCallback(new JSONObject(ROLE));
		sdk(lj);
		step("lengjing purchase");
		GameAPI.getService().purchase(new StoreItem(new JSONObject(ITEM)), game);
		sdk(lj);
	}
}
