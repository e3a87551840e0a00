package com.dorlalia;

import com.market.iab.IabResult;
import com.market.iab.SetupFinishedListener;

/**
 * When the helper's setup succeeds, queries the inventory with Buy2's inventoryListener.
 */
public class Buy2SetupListener implements SetupFinishedListener {
	private final Buy2 screen;

	public Buy2SetupListener(Buy2 screen) {
		this.screen = screen;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		BuySetupListener.queryInventory(result, screen.iabHelper, screen.inventoryListener, screen::logError);
	}
}
