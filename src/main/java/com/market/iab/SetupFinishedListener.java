package com.market.iab;

/**
 * Told when IabHelper.startSetup has bound the billing service and checked its support.
 */
public interface SetupFinishedListener {
	void onIabSetupFinished(IabResult result);
}
