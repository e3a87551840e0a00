/*
 * Stand-in for the store's in-app billing service and its purchase screen (the store is another
 * program, not served here). It answers unpaid: nothing is owned and the purchase screen completes
 * no purchase, unless a test's own call to reportPurchase tells it a purchase to report.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.market.iab.IabHelper;
import com.market.store.billing.BillingService;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingService extends Binder implements BillingService {

	private final Context context;
	private String reportedData;
	private String reportedSignature;

	public InAppBillingService(Context context) {
		this.context = context;
		attachInterface(this, BillingService.class.getName());
	}

	/** A test's own call: the store owns this purchase and its purchase screen reports it as made. */
	public void reportPurchase(String purchaseData, String signature) {
		reportedData = purchaseData;
		reportedSignature = signature;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public int checkSupport(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && IabHelper.ITEM_TYPE_INAPP.equals(type) ? IabHelper.BILLING_RESPONSE_RESULT_OK
				: IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getPurchaseInfo(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		if (reportedData != null) {
			data.add(reportedData);
			signatures.add(reportedSignature);
		}
		Bundle owned = new Bundle();
		owned.putInt(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK);
		owned.putStringArrayList(IabHelper.RESPONSE_INAPP_PURCHASE_DATA_LIST, data);
		owned.putStringArrayList(IabHelper.RESPONSE_INAPP_SIGNATURE_LIST, signatures);
		return owned;
	}

	/** Answers with the store's purchase screen for the item that extras name. */
	@Override
	public Bundle requestPurchase(int apiVersion, String packageName, String type, Bundle extras) {
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtras(extras);
		Bundle answer = new Bundle();
		answer.putInt(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK);
		answer.putParcelable(IabHelper.RESPONSE_BUY_INTENT,
				PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	/**
	 * What the purchase screen hands back to the app with RESULT_OK: canceled by the user, unless
	 * a purchase was reported.
	 */
	public Intent purchaseScreenResult() {
		Intent result = new Intent();
		if (reportedData == null) {
			return result.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED);
		}
		return result.putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK)
				.putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, reportedData)
				.putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, reportedSignature);
	}

	// Not used by the app.

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		throw new UnsupportedOperationException("consumePurchase");
	}

	@Override
	public int cancelSubscription(int apiVersion, String packageName, String sku) {
		throw new UnsupportedOperationException("cancelSubscription");
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		throw new UnsupportedOperationException("getPurchases");
	}

	@Override
	public Bundle queryItemDetails(int apiVersion, String packageName, List<String> skus, String type, String filter,
			String continuationToken) {
		throw new UnsupportedOperationException("queryItemDetails");
	}
}
