/*
 * Billing client used by the purchase screens. startSetup binds the service and reports whether it
 * supports in-app items; queryInventoryAsync and launchPurchaseFlow then use the bound service,
 * and handleActivityResult ends a purchase once the store's screen returns. asyncOperation acts as
 * the shared lock: flagStartAsync sets it, and it is cleared by the query's posted task, by a
 * failed launch or by the purchase result, so an operation started before then throws
 * IabException. dispose unbinds the connection that startSetup made.
 */
package com.market.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.market.store.billing.BillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3 of its protocol) for one app: binds it,
 * checks its support, lists the owned purchases and runs purchase flows. Every purchase is checked
 * against the app's public key; one whose signature does not verify is never reported as paid.
 * One asynchronous operation runs at a time.
 */
public class IabHelper {
	/**
	 * These are store response codes. Only 0 counts as success, which is the value
	 * IabResult.isFailure tests against.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// IabHelper's own codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	/**
	 * flagStartAsync throws this code when an operation starts while another is in progress. The
	 * purchase screens log it as "Another async operation in progress".
	 */
	public static final int IABHELPER_ASYNC_IN_PROGRESS = -1005;

	/**
	 * These are the item type and the Bundle keys exchanged with the billing service. They are
	 * protocol names, so the service and the store's result intents must use the same strings.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String REQUEST_SKU = "sku";
	public static final String REQUEST_DEVELOPER_PAYLOAD = "developerPayload";

	private static final int API_VERSION = 3;
	private static final String TAG = "IabHelper";

	private final Context context;
	/**
	 * Holds the Base64 text of an X.509-encoded RSA public key, which verifyPurchase decodes
	 * afresh on each call.
	 */
	private final String signatureBase64;
	private boolean debugLogging;
	private BillingService service;
	/**
	 * dispose unbinds through this field. It is null before setup, after a failed bind and after
	 * dispose.
	 */
	private ServiceConnection serviceConnection;
	/** The asynchronous operation in progress, or null. */
	private String asyncOperation;
	/**
	 * This is the request code of the purchase flow now waiting, which handleActivityResult
	 * matches. purchaseListener is non-null only while a flow waits for the store screen's result.
	 */
	private int requestCode;
	private PurchaseFinishedListener purchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// bindService and unbindService both go through this application context, so unbinding
		// matches the binding whichever activity created the helper.
		context = ctx.getApplicationContext();
		signatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	private void logDebug(String message) {
		if (debugLogging) {
			Log.d(TAG, message);
		}
	}

	/**
	 * Binds the store's billing service; the listener is told once the service is connected and
	 * has said whether it supports in-app items.
	 */
	public void startSetup(final SetupFinishedListener listener) {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// service is set before the support check. A binder with no local BillingService
				// gives null here, the check is skipped, and setup reports 3 (billing
				// unavailable).
				service = asBillingService(binder);
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (service != null) {
						response = service.checkSupport(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("Billing service connected, support: " + response);
				// The listener sees any code but 0 as a failure; a remote exception during the
				// check reports -1001, for example.
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Billing service unavailable or in-app items not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, queries and purchase flows fail with "Billing service not
				// set up". A later reconnect runs onServiceConnected again, which repeats the
				// support check and tells the listener a second time.
				service = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When the bind is refused, the listener is told synchronously, before startSetup returns.
		if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			serviceConnection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/** The billing service behind a binder that the store's service hands on; null for none. */
	public static BillingService asBillingService(IBinder binder) {
		// queryLocalInterface finds an object only when the binder lives in this process and was
		// attached under BillingService's class name. Any other binder gives null, which
		// startSetup treats as billing unavailable.
		return binder == null ? null : (BillingService) binder.queryLocalInterface(BillingService.class.getName());
	}

	private void flagStartAsync(String operation) throws IabException {
		// Only one operation may run at a time. The name stored here stays until
		// queryInventoryAsync's task, launchPurchaseFlow's failure path or handleActivityResult
		// clears it.
		if (asyncOperation != null) {
			throw new IabException(IABHELPER_ASYNC_IN_PROGRESS, "Can't start " + operation + " because "
					+ asyncOperation + " is in progress.");
		}
		asyncOperation = operation;
	}

	/**
	 * Lists the owned purchases whose signatures verify; the listener is told on the main thread.
	 */
	public void queryInventoryAsync(final InventoryListener listener) throws IabException {
		// The flag is set before posting, so a second call made before the posted query has run
		// still throws.
		flagStartAsync("refresh inventory");
		// The query runs later on the main thread rather than the caller's, and the listener is
		// called from that same task.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = null;
				IabResult result;
				try {
					inventory = queryPurchases();
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				} catch (IabException e) {
					result = e.getResult();
				}
				// The flag is cleared before the listener is called, so the listener can start the
				// next operation, such as a purchase flow.
				asyncOperation = null;
				listener.onQueryInventoryFinished(result, inventory);
			}
		});
	}

	private Inventory queryPurchases() throws IabException {
		if (service == null) {
			throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not set up.");
		}
		Inventory inventory = new Inventory();
		// Each call returns one page plus a continuation token. A store with two pages makes two
		// calls, the second with the first page's token, and the loop stops when the token is
		// null.
		String continuationToken = null;
		try {
			do {
				Bundle owned = service.getPurchaseInfo(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP,
						continuationToken);
				int response = owned.getInt(RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(response, "Error refreshing inventory (querying owned items).");
				}
				List<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				List<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
				// The data and signature lists are parallel and index i pairs them. A purchase
				// that fails verification is left out, but the query still succeeds.
				for (int i = 0; i < data.size(); i++) {
					if (verifyPurchase(data.get(i), signatures.get(i))) {
						// Inventory keys purchases by SKU, so a later purchase with the same SKU
						// replaces the earlier one.
						inventory.addPurchase(new Purchase(data.get(i)));
					} else {
						Log.w(TAG, "Purchase signature verification failed; not added to the inventory.");
					}
				}
				continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
			} while (continuationToken != null);
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		return inventory;
	}

	/**
	 * Asks the store for the purchase of sku and starts its purchase screen; the screen's result
	 * comes back through handleActivityResult with the same request code.
	 *
	 * @throws IabException while another asynchronous operation is in progress
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener,
			String extraData) throws IabException {
		// The flag is taken first, so every failure path below must clear it, which happens after
		// the catch blocks. Only this in-progress IabException reaches the caller.
		flagStartAsync("launchPurchaseFlow");
		IabResult failure;
		try {
			if (service == null) {
				throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not set up.");
			}
			Bundle extras = new Bundle();
			extras.putString(REQUEST_SKU, sku);
			// extraData travels to the store as the developer payload and may be null.
			extras.putString(REQUEST_DEVELOPER_PAYLOAD, extraData);
			Bundle buyIntentBundle = service.requestPurchase(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, extras);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Unable to buy item.");
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// The request code and listener are stored only once the store has accepted the
			// request, so a failed launch leaves nothing for handleActivityResult to match.
			this.requestCode = requestCode;
			purchaseListener = listener;
			// The result arrives in the activity's onActivityResult, which has to pass it to
			// handleActivityResult. Until then asyncOperation stays set and further operations are
			// refused.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
			return;
		} catch (IabException e) {
			failure = e.getResult();
		} catch (IntentSender.SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
		}
		// A failure is reported synchronously with a null purchase instead of being thrown, and
		// the lock is released so a later attempt can start.
		asyncOperation = null;
		purchaseListener = null;
		listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * Takes the purchase screen's result and tells the purchase listener; false for a result that
	 * belongs to no purchase flow of this helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code, or one arriving when no flow is waiting, returns
		// false so the activity handles it itself.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		PurchaseFinishedListener listener = purchaseListener;
		// Both the listener and the lock are cleared before the listener is called, so a repeated
		// result is ignored and the listener may start a new flow.
		purchaseListener = null;
		asyncOperation = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result."), null);
			return true;
		}
		// A missing RESPONSE_CODE counts as 0, so the outcome then depends on resultCode and on
		// the signature.
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			// RESULT_CANCELED with response 0 is reported as 1 (user canceled). A nonzero
			// response, say 7, is passed on as 7 whatever the resultCode is.
			listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK
					? BILLING_RESPONSE_RESULT_USER_CANCELED : response, "Purchase not completed."), null);
		} else if (!verifyPurchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE))) {
			// Verification runs only after both codes say OK. Missing data or a missing signature
			// fails it and reports -1003.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
					"Signature verification failed."), null);
		} else {
			try {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		}
		return true;
	}

	/** True only when signature is the store's SHA1withRSA signature of data under the app's key. */
	private boolean verifyPurchase(String data, String signature) {
		if (data == null || signature == null) {
			return false;
		}
		try {
			// Each call builds a new verifier from the key text. A malformed Base64 key throws
			// IllegalArgumentException, which makes every purchase fail verification.
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT))));
			verifier.update(data.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}

	/** Unbinds the billing service; the helper is not to be used after this. */
	public void dispose() {
		// serviceConnection is null after a failed bind or an earlier dispose, so a second dispose
		// does not unbind again.
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
		}
		serviceConnection = null;
		service = null;
		purchaseListener = null;
	}
}
