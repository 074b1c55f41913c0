/*
 * Robolectric tests of AndroidlengjingService driven through GameProxy. Each test resets
 * GameProxy, wires the service through GameAPI the way the game does, and then checks two things:
 * the answers Game collects as "type data" strings, and the calls GameProxy records in handed.
 * GameProxy answers synchronously, so most checks need no waiting.
 */
package com.cyverex.android.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyverex.androidlengjing.AndroidlengjingService;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.StoreItem;
import com.xinmei365.game.proxy.GameProxy;
import com.xinmei365.game.proxy.XMUser;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LengjingTest {
	private final Game game = new Game();
	private Activity activity;
	private AndroidlengjingService service = new AndroidlengjingService();
	private List<String> sdk;

	@Before
	public void start() {
		// GameProxy and tuType are static and shared by every test. Resetting them gives each test
		// an empty handed list, no chosen user and unscaled prices.
		GameProxy.reset();
		GameAPI.tuType = false;
		// This line must run after reset, because reset replaces the instance and a list taken
		// earlier would stay empty.
		sdk = GameProxy.getInstance().handed;
		// Set up the way Tank sets up its service.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Setup first, then initCustomFunctions. roleReportsReachTheSdk expects applicationInit
		// and onCreate first in handed.
		GameAPI.setup(activity, service, game);
		GameAPI.initCustomFunctions(null, activity);
	}

	/**
	 * The user is chosen before login because GameProxy's login answers at once with whichever
	 * user is chosen. If none is chosen, the login fails.
	 */
	private void signIn() {
		GameProxy.getInstance().chooseUser(new XMUser("u9", "tk", "cu9", "ch1", "p1"));
		service.login(new JSONObject(), game);
	}

	/**
	 * Builds the expected setExtData entry. id is the event, and level is the role level the
	 * service holds at that moment.
	 */
	private String ext(String id, String level) {
		return "setExtData [{\"_id\":\"" + id + "\",\"roleId\":\"g1\",\"roleName\":\"Tom\",\"roleLevel\":\"" + level
				+ "\",\"zoneId\":\"z1\",\"zoneName\":\"无区服\",\"balance\":\"0\",\"vip\":\"1\",\"partyName\":\"无帮派\"}]";
	}

	@Test
	public void exitWithoutAnSdkDialogLeavesItToTheGame() {
		// With a null listener, GameAPI.outputResponse falls back to the listener given at setup,
		// which is game.
		service.onExit(null, null);
		assertEquals("9998 null", game.await(1));
		assertEquals("exit", sdk.get(sdk.size() - 1));
		// Gives the same 9998 answer, this time with the listener passed directly, so it lands as
		// the game's second answer.
		new Android37wan3Service().onExit(null, game);
		assertEquals("9998 null", game.await(2));
	}

	@Test
	public void signInGivesTheUsersTokenAndChannel() throws Exception {
		signIn();
		// A login answer reads "13 {...}", so substring(3) drops "13 " and leaves the JSON.
		JSONObject answer = new JSONObject(game.await(1).substring(3));
		assertEquals(0, answer.getInt("code"));
		JSONObject data = answer.getJSONObject("data");
		// The expected fields map the user like this: token from the XMUser token, uuid from its
		// user id, token_key from its channel id, productcode from its product code, plus the LJ_
		// prefix.
		assertEquals("tk u9 ch1 p1 LJ_", data.getString("token") + " " + data.getString("uuid") + " "
				+ data.getString("token_key") + " " + data.getString("productcode") + " " + data.getString("prefix"));

		// With no user chosen, the login fails and the game gets a cancel: code 1 and no data key,
		// because putOpt skips null.
		GameProxy.getInstance().chooseUser(null);
		service.login(new JSONObject(), game);
		assertEquals("13 {\"code\":1}", game.await(2));
	}

	@Test
	public void onlyAnSdkLogoutTellsTheGame() throws Exception {
		signIn();
		service.logout(new JSONObject(), game);
		// Waits in real time for any late answer. Only the sign-in answer may be present, so a
		// logout the game asks for tells the game nothing.
		Thread.sleep(700);
		assertEquals(1, game.answers.size());

		service.login(new JSONObject(), game);
		// GameProxy's logout calls the listener the service registered, just as the SDK's own
		// button does. The third answer, after the re-login, is 9013 with no data.
		GameProxy.getInstance().logout(activity, "");
		assertEquals("9013 null", game.await(3));
	}

	@Test
	public void roleReportsReachTheSdk() throws Exception {
		// The expected list shows that reports carry state forward. createRole carries level 6
		// from the level-up and zone z1 from the login callback.
		service.gameLoginCallback(new JSONObject("{\"username\":\"Tom\",\"userlv\":\"5\",\"zoneid\":\"z1\",\"gameid\":\"g1\"}"));
		service.getRayUserLvUp(new JSONObject("{\"userlv\":\"6\"}"));
		service.getRayNoviceGuideEnd();
		assertEquals(List.of("applicationInit", "onCreate", ext("enterServer", "5"), ext("levelUp", "6"),
				ext("createRole", "6")), sdk);
	}

	@Test
	public void purchasePaysTheAmountWithTheCallbackInfo() throws Exception {
		signIn();
		// The expected amount is 600 for a price of 6.4, which matches 6 × 100, so the 0.4 is not
		// paid. apporderid is zone_game_user, z1_g1_u9.
		service.purchase(new StoreItem(new JSONObject("{\"totalprice\":6.4,\"gameid\":\"g1\",\"name\":\"Gold\","
				+ "\"zoneid\":\"z1\",\"platformuid\":\"u_9\",\"payurl\":\"http://pay.test/cb\"}")), game);
		assertEquals("pay [600, Gold, 0, {\"apporderid\":\"z1_g1_u9\",\"platformname\":\"sy37\","
				+ "\"platformrealuid\":\"cu9\",\"lengjingchannelid\":\"ch1\"}, http://pay.test/cb]", sdk.get(sdk.size() - 1));
	}

	@Test
	public void updateWithoutAUrlOpensTheMarket() throws Exception {
		// With no updateUrl, the service starts a market: link for the channel's package. shadowOf
		// reads the intent Robolectric recorded instead of launching it.
		service.forceUpdateApp(new JSONObject(), game);
		assertEquals("market://details?id=com.galnenix.android.tank.third.sy37",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
