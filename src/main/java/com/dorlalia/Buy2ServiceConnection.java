package com.dorlalia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.market.iab.IabHelper;

/**
 * Keeps the billing service that Buy2 binds in its billingService while it is connected.
 */
public class Buy2ServiceConnection implements ServiceConnection {
	private final Buy2 screen;

	public Buy2ServiceConnection(Buy2 screen) {
		this.screen = screen;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		screen.billingService = IabHelper.asBillingService(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		screen.billingService = null;
	}
}
