/*
 * Robolectric tests of the 37wan channel as Tank sets it up. Each test starts Tank against a
 * freshly reset SQwanCore and checks the answers Game collects and the calls SQwanCore records in
 * handed. The checks cover app start, sign-in, role reports, purchases, account changes, updates
 * and the lifecycle. Purchases answer through the main looper, so those tests wait with
 * Game.until.
 */
package com.cyverex.android.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.frontia.FrontiaApplication;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.StoreItem;
import com.sqwan.msdk.SQApplication;
import com.sqwan.msdk.SQwanCore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TankTest {
	/**
	 * The zone z1 is used as both server id and server name in the role the service submits.
	 */
	private static final String ROLE = "{\"username\":\"Tom\",\"userlv\":\"5\",\"zoneid\":\"z1\",\"gameid\":\"g1\"}";

	private final Game game = new Game();
	private ActivityController<Tank> controller;
	private PlatformService service;
	private List<String> sdk;

	@Before
	public void start() {
		// SQwanCore and tuType are static. Resetting them keeps one test's account, records or
		// price scaling out of the next.
		SQwanCore.reset();
		GameAPI.tuType = false;
		// This line must run after reset, because reset replaces the instance and its list.
		sdk = SQwanCore.getInstance().handed;
	}

	private void startTank() {
		// Building Tank installs a new service in GameAPI, so the service is read afterwards. A
		// second call replaces both.
		controller = Robolectric.buildActivity(Tank.class).setup();
		service = GameAPI.getService();
	}

	/**
	 * The expected sign-in answer has type 13, code 0, the token in Base64 (token_key base64),
	 * logintype 4 and prefix SQW_.
	 */
	private static String login(String uuid, String base64Token) {
		return "13 {\"code\":0,\"data\":{\"token\":\"" + base64Token + "\",\"uuid\":\"" + uuid
				+ "\",\"nickname\":\"\",\"createtime\":\"\",\"token_key\":\"base64\",\"logintype\":\"4\","
				+ "\"isSendToServer\":1,\"prefix\":\"SQW_\",\"ext1\":\"\",\"ext2\":\"\",\"productcode\":\"\"}}";
	}

	/**
	 * Reports the role first, so the purchase carries its id, name and level.
	 */
	private String pay(String role, double price) throws Exception {
		service.gameLoginCallback(new JSONObject(role));
		service.purchase(new StoreItem(new JSONObject("{\"totalprice\":" + price
				+ ",\"gameid\":\"g1\",\"name\":\"Gold\",\"zoneid\":\"z1\",\"platformuid\":\"u1\"}")), game);
		// Runs the main looper until the last recorded call is a pay, which SQwanCore then answers
		// as unpaid.
		Game.until(() -> sdk.get(sdk.size() - 1).startsWith("pay"));
		return sdk.get(sdk.size() - 1);
	}

	@Test
	public void appStartSetsUpTheSdkThenFrontia() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof RayApplication);
		assertTrue(SQApplication.setUp);
		assertSame(RuntimeEnvironment.getApplication(), FrontiaApplication.context);
	}

	@Test
	public void gameStartInitialisesTheSdkWithTheManifestAppkey() {
		startTank();
		assertTrue(service instanceof Android37wan3Service);
		assertSame(controller.get(), GameAPI.getActivity());
		// The appkey comes from the manifest meta-data, and init is the first call SQwanCore
		// records.
		assertEquals("init [sy37tank]", sdk.get(0));
	}

	@Test
	public void signInGivesTheAccountWithItsTokenInBase64() {
		startTank();
		SQwanCore.getInstance().chooseAccount("u1", "tok");
		service.login(new JSONObject(), game);
		// "tok" in Base64 is dG9r.
		assertEquals(login("u1", "dG9r"), game.await(1));
	}

	@Test
	public void signInCancelsWhenInitFailedOrTheSdkFails() throws Exception {
		startTank();
		// With no account chosen, the login fails. The game gets a cancel, and SQwanCore's message
		// shows as a toast.
		service.login(new JSONObject(), game);
		assertEquals("13 {\"code\":1}", game.await(1));
		assertEquals("no account chosen", ShadowToast.getTextOfLatestToast());

		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Removes appkey from the manifest data Robolectric holds, so the next start initialises
		// with null and init fails. A login then cancels even though an account is chosen.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData
				.remove("appkey");
		startTank();
		SQwanCore.getInstance().chooseAccount("u1", "tok");
		service.login(new JSONObject(), game);
		assertEquals("13 {\"code\":1}", game.await(2));
		assertTrue(sdk.contains("init [null]"));
	}

	@Test
	public void roleReportSubmitsTheRole() throws Exception {
		startTank();
		service.gameLoginCallback(new JSONObject(ROLE));
		String role = sdk.get(sdk.size() - 1);
		// vipLevel is 0 because the role gives no VIP level.
		for (String field : new String[] { "serverId=z1", "serverName=z1", "roleId=g1", "roleName=Tom", "roleLevel=5",
				"vipLevel=0" })
			assertTrue(role, role.contains(field));
	}

	@Test
	public void purchasePaysTheRoundedPriceAndShowsTheUnpaidAnswer() throws Exception {
		startTank();
		String pay = pay(ROLE, 2.5);
		// The fields in order are: order id g1_ plus digits, item name twice, zone twice, custom
		// info zone_game_platformUID, role id, name, level, amount and ratio. A price of 2.5 is
		// paid as 2.
		assertTrue(pay, pay.matches("pay \\[g1_\\d+, Gold, Gold, z1, z1, z1_g1_u1, g1, Tom, 5, 2, 8\\]"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("unpaid order g1_"));
		// A role with an empty level is paid at level 0.
		assertTrue(pay("{\"username\":\"Tom\",\"userlv\":\"\"}", 2.5).endsWith("Tom, 0, 2, 8]"));
	}

	@Test
	public void tuTypeScalesThePriceBy100() throws Exception {
		startTank();
		GameAPI.tuType = true;
		// With tuType set, the price is scaled by 100: 6.125 × 100 = 612.5, paid as 612.
		assertTrue(pay(ROLE, 6.125).endsWith("Tom, 5, 612, 8]"));
	}

	@Test
	public void accountChangeTellsTheGameThenLogsTheNewAccountIn() throws Exception {
		startTank();
		// stdout is captured so the test can wait for the service's "listener data : null" print.
		// At that point the game still holds only the first answer, and u2's sign-in comes after
		// it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			SQwanCore.getInstance().chooseAccount("u1", "tok");
			service.login(new JSONObject(), game);
			SQwanCore.getInstance().switchAccount("u2", "tok2");
			Game.until(() -> out.toString().contains("listener data : null"));
			assertEquals(1, game.answers.size());
			assertEquals(login("u2", "dG9rMg=="), game.await(2));
		} finally {
			// Restored in finally, so a failed assertion does not leave System.out captured for
			// later tests.
			System.setOut(stdout);
		}
		SQwanCore.getInstance().chooseAccount("u3", "tok3");
		// On this channel, logout changes the account. SQwanCore records changeAccount, and the
		// game gets u3's sign-in rather than a logout answer.
		service.logout(new JSONObject(), game);
		assertEquals(login("u3", "dG9rMw=="), game.await(3));
		assertTrue(sdk.contains("changeAccount"));
	}

	@Test
	public void updatesOpenTheUrlAndInfoIsTheChannels() throws Exception {
		startTank();
		// An updateUrl is opened as given, and getChannelID reads sy37 from the manifest's
		// platformName.
		service.forceUpdateApp(new JSONObject("{\"updateUrl\":\"http://example.test/tank.apk\"}"), game);
		assertEquals("http://example.test/tank.apk", shadowOf(controller.get()).getNextStartedActivity().getDataString());
		assertEquals("sy37", service.getChannelID());

		service.forceUpdateApp(new JSONObject(), game);
		assertEquals("market://details?id=com.galnenix.android.tank.third.sy37",
				shadowOf(controller.get()).getNextStartedActivity().getDataString());
	}

	@Test
	public void lifecycleReachesTheSdk() {
		startTank();
		controller.pause().stop().restart().resume().newIntent(new Intent("tank.NEW"));
		Activity tank = controller.get();
		Intent request = new Intent("tank.PICK");
		tank.startActivityForResult(request, 7);
		// Delivers the result as if the started activity had finished, so Tank's onActivityResult
		// runs.
		shadowOf(tank).receiveResult(request, Activity.RESULT_OK, null);
		controller.pause().stop().destroy();
		// RESULT_OK is -1. The restart adds no entry, and destroy records logout before onDestroy.
		assertEquals(List.of("init [sy37tank]", "onResume", "onPause", "onStop", "onResume", "onNewIntent [tank.NEW]",
				"onActivityResult [7, -1]", "onPause", "onStop", "logout", "onDestroy"), sdk);
	}
}
