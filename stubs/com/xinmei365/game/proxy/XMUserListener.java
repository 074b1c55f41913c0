// Stand-in for the lengjing SDK (no registry serves it): sign-in and logout events.
package com.xinmei365.game.proxy;

public interface XMUserListener {
	void onLogout(Object params);

	void onLoginSuccess(XMUser user, Object params);

	void onLoginFailed(String reason, Object params);
}
