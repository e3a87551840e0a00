package com.market.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the store's broadcast that the app's purchases changed outside the app.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("IabBroadcastReceiver", "Purchases updated: " + intent.getAction());
	}
}
