// Stand-in for the lengjing SDK (no registry serves it): the answer to an exit.
package com.xinmei365.game.proxy;

public interface XMExitCallback {
	void onNo3rdExiterProvide();

	void onExit();
}
