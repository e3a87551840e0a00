package com.market.iab;

/**
 * Told when IabHelper.queryInventoryAsync has finished; inventory is null on failure.
 */
public interface InventoryListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
