// Stand-in for the lengjing SDK (no registry serves it): the answer to a payment.
package com.xinmei365.game.proxy;

public interface PayCallBack {
	void onSuccess(String successInfo);

	void onFail(String failInfo);
}
