package com.dorlalia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.market.iab.IabHelper;

/**
 * Keeps the billing service that Buy binds in its billingService while it is connected.
 */
public class BuyServiceConnection implements ServiceConnection {
	private final Buy screen;

	public BuyServiceConnection(Buy screen) {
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
