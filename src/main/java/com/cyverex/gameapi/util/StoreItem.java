/*
 * Reads a purchase's fields once from the game's JSON. A missing key gives 0 for the price and an
 * empty string for the others, since optDouble and optString fall back to those values.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/**
 * What a purchase is about, as the game sends it (lower-case keys).
 */
public class StoreItem {
	private double totalPrice;
	private String gameID;
	private String name;
	private String zoneID;
	private String platformUID;
	private String payUrl;

	public StoreItem(JSONObject data) {
		totalPrice = data.optDouble("totalprice", 0);
		gameID = data.optString("gameid");
		name = data.optString("name");
		zoneID = data.optString("zoneid");
		platformUID = data.optString("platformuid");
		payUrl = data.optString("payurl");
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public String getGameID() {
		return gameID;
	}

	public String getName() {
		return name;
	}

	public String getZoneID() {
		return zoneID;
	}

	public String getPlatformUID() {
		return platformUID;
	}

	/**
	 * This is the only setter, and formatDataCustomInfo reads the value it sets. In LengjingTest
	 * the order info ends in u9, the signed-in user's id, not the game's u_9.
	 */
	public void setPlatformUID(String platformUID) {
		this.platformUID = platformUID;
	}

	public String getPayUrl() {
		return payUrl;
	}
}
