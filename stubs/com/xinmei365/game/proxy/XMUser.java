// Stand-in for the lengjing SDK (no registry serves it): the account that signed in.
package com.xinmei365.game.proxy;

public class XMUser {
	private final String userID, token, channelUserId, channelID, productCode;

	public XMUser(String userID, String token, String channelUserId, String channelID, String productCode) {
		this.userID = userID;
		this.token = token;
		this.channelUserId = channelUserId;
		this.channelID = channelID;
		this.productCode = productCode;
	}

	public String getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getProdcutCode() {
		return productCode;
	}
}
