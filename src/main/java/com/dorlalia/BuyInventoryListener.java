package com.dorlalia;

import android.util.Log;

import com.market.iab.IabResult;
import com.market.iab.Inventory;
import com.market.iab.InventoryListener;

import java.util.function.Consumer;

/**
 * Reports the inventory query that Buy's setup starts.
 */
public class BuyInventoryListener implements InventoryListener {
	private final Buy screen;

	public BuyInventoryListener(Buy screen) {
		this.screen = screen;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		report(result, inventory, "collection01", screen::logError);
	}

	/** Failures go to the screen's logError, successes to the log. */
	static void report(IabResult result, Inventory inventory, String sku, Consumer<String> logError) {
		if (result.isFailure()) {
			logError.accept("Failed to query inventory: " + result);
			return;
		}
		Log.d("DorlaLia", "Query inventory was successful; " + sku + " owned: " + inventory.hasPurchase(sku));
	}
}
