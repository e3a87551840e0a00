package com.dorlalia;

import android.util.Log;

import com.market.iab.IabResult;
import com.market.iab.Purchase;
import com.market.iab.PurchaseFinishedListener;

import java.util.function.Consumer;

/**
 * Reports the end of a purchase flow started from Buy's header.
 */
public class BuyPurchaseListener implements PurchaseFinishedListener {
	private final Buy screen;

	public BuyPurchaseListener(Buy screen) {
		this.screen = screen;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		report(result, purchase, screen::logError);
	}

	/** Failures go to the screen's logError, successes to the log. */
	static void report(IabResult result, Purchase purchase, Consumer<String> logError) {
		if (result.isFailure()) {
			logError.accept("Error purchasing: " + result);
			return;
		}
		Log.d("DorlaLia", "Purchase successful: " + purchase.getSku());
	}
}
