/*
 * Hands the result of the inventory query that Buy2's setup starts to BuyInventoryListener.report
 * for SKU collection02, so failures reach Buy2's logError.
 */
package com.dorlalia;

import com.market.iab.IabResult;
import com.market.iab.Inventory;
import com.market.iab.InventoryListener;

/**
 * Reports the inventory query that Buy2's setup starts.
 */
public class Buy2InventoryListener implements InventoryListener {
	private final Buy2 screen;

	public Buy2InventoryListener(Buy2 screen) {
		this.screen = screen;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		BuyInventoryListener.report(result, inventory, "collection02", screen::logError);
	}
}
