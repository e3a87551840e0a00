package com.market.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it in its signed JSON data.
 */
public class Purchase {
	private final String sku;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		sku = new JSONObject(jsonPurchaseInfo).getString("productId");
	}

	public String getSku() {
		return sku;
	}
}
