/*
 * Robolectric tests that drive Buy and Buy2 the way a user does and check the billing outcome
 * through the log. Each test opens a screen from DorlaLia, lets the main looper run setup and the
 * inventory query, taps the header to start a purchase flow, then hands back the store screen's
 * result. Assertions read the DorlaLia log tag, whose ERROR lines are what the screens' logError
 * writes. Host.setUp prepares Host.store, the billing service the screens bind, before each test.
 */
package com.dorlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.market.iab.IabHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** Opens the purchase screen the way a user does, from its control on DorlaLia, and lets setup run. */
	static <T extends Activity> T open(Class<T> screen) {
		T buy = DorlaLiaTest.open(screen).get();
		// Running the queued main-looper tasks lets setup finish and the inventory query posted by
		// queryInventoryAsync run, so its log line exists when open returns.
		ShadowLooper.idleMainLooper();
		return buy;
	}

	/** Taps the header and answers as the store's purchase screen does; returns the screen's intent. */
	static Intent buyFromHeader(Activity buy) {
		buy.findViewById(R.id.imageButton1).performClick();
		IntentSenderRequest request = shadowOf(buy).getLastIntentSenderRequest();
		// 1001 is the request code the screen gives launchPurchaseFlow, and handleActivityResult
		// accepts only a result carrying that code.
		assertEquals(1001, request.requestCode);
		Intent storeScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Feeding the store's result to onActivityResult drives the screen into
		// handleActivityResult, which releases the helper's lock.
		shadowOf(buy).callOnActivityResult(request.requestCode, Activity.RESULT_OK, Host.store.purchaseScreenResult());
		return storeScreen;
	}

	static List<String> errors() {
		List<String> errors = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DorlaLia")) {
			// Only ERROR-level lines are kept here, while debugLines keeps every level, including
			// the inventory report.
			if (item.type == Log.ERROR) {
				errors.add(item.msg);
			}
		}
		return errors;
	}

	static List<String> debugLines() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DorlaLia")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void purchaseFromHeaderEndsUnpaid() {
		Buy buy = open(Buy.class);
		assertSame(Host.store, buy.billingService);
		assertTrue(debugLines().contains("Query inventory was successful; collection01 owned: false"));
		Intent storeScreen = buyFromHeader(buy);
		assertEquals("collection01", storeScreen.getStringExtra(IabHelper.REQUEST_SKU));
		// The result is passed with RESULT_OK, so code 1 can come only from the RESPONSE_CODE in
		// purchaseScreenResult, which handleActivityResult passes on unchanged.
		assertEquals(List.of("**** Fun2Draw Lv1 Error: Error purchasing: IabResult: Purchase not completed. (response: "
				+ IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED + ")"), errors());
		buy.findViewById(R.id.imageButton2).performClick();
		// imageButton2 closes the screen.
		assertTrue(buy.isFinishing());
	}

	@Test
	public void secondTapWhileTheFlowRunsIsRefused() {
		Activity buy = open(Buy.class);
		buy.findViewById(R.id.imageButton1).performClick();
		// No result has come back yet, so asyncOperation is still set and the second launch
		// throws. The single expected error shows the first tap logged nothing.
		buy.findViewById(R.id.imageButton1).performClick();
		assertEquals(List.of("**** Fun2Draw Lv1 Error: Error launching purchase flow. Another async operation in progress."),
				errors());
	}

	@Test
	public void setupFailsWithoutABoundService() {
		// Binding this intent yields a null binder, so asBillingService returns null, the support
		// check is skipped, and setup reports code 3 once.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "none"), null);
		Buy buy = open(Buy.class);
		assertNull(buy.billingService);
		assertEquals(1, errors().size());
		assertTrue(errors().get(0), errors().get(0).contains("Problem setting up in-app billing"));
	}

	@Test
	public void purchaseWhoseSignatureDoesNotVerifyIsNotPaid() {
		// The store reports an owned collection01 with a signature that does not verify under the
		// app's key. The inventory leaves it out, and the later purchase fails with -1003.
		Host.store.reportPurchase("{\"productId\":\"collection01\"}", "c2lnbmVkIGJ5IG5vYm9keQ==");
		Activity buy = open(Buy.class);
		assertTrue(debugLines().contains("Query inventory was successful; collection01 owned: false"));
		buyFromHeader(buy);
		assertEquals(List.of("**** Fun2Draw Lv1 Error: Error purchasing: IabResult: Signature verification failed. (response: "
				+ IabHelper.IABHELPER_VERIFICATION_FAILED + ")"), errors());
	}

	@Test
	public void buy2BuysCollection02() {
		// A purchase tried from Buy first, in the same run, must not stand in for Buy2's.
		Activity buy1 = open(Buy.class);
		assertEquals("collection01", buyFromHeader(buy1).getStringExtra(IabHelper.REQUEST_SKU));
		// Buy is closed before Buy2 opens. Its unpaid end is the first of the two expected errors,
		// and Buy2's is the second.
		buy1.findViewById(R.id.imageButton2).performClick();
		Buy2 buy = open(Buy2.class);
		assertTrue(debugLines().contains("Query inventory was successful; collection02 owned: false"));
		assertEquals("collection02", buyFromHeader(buy).getStringExtra(IabHelper.REQUEST_SKU));
		assertEquals(2, errors().size());
		assertTrue(errors().get(1).contains("Error purchasing"));
	}
}
