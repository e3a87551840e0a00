package com.dorlalia;

import android.util.Log;

import com.market.iab.IabException;
import com.market.iab.IabHelper;
import com.market.iab.IabResult;
import com.market.iab.InventoryListener;
import com.market.iab.SetupFinishedListener;

import java.util.function.Consumer;

/**
 * When the helper's setup succeeds, queries the inventory with Buy's inventoryListener.
 */
public class BuySetupListener implements SetupFinishedListener {
	private final Buy screen;

	public BuySetupListener(Buy screen) {
		this.screen = screen;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		queryInventory(result, screen.iabHelper, screen.inventoryListener, screen::logError);
	}

	/** What a purchase screen does when setup finishes; helper is null once the screen is destroyed. */
	static void queryInventory(IabResult result, IabHelper helper, InventoryListener inventoryListener,
			Consumer<String> logError) {
		if (result.isFailure()) {
			logError.accept("Problem setting up in-app billing: " + result);
			return;
		}
		if (helper == null) {
			return;
		}
		Log.d("DorlaLia", "Setup successful. Querying inventory.");
		try {
			helper.queryInventoryAsync(inventoryListener);
		} catch (IabException e) {
			logError.accept("Error querying inventory. Another async operation in progress.");
		}
	}
}
