/*
 * Same purchase screen as Buy but for the item "collection02" with layout activity_buy2 and the
 * Buy2 listener classes. onCreate binds to the billing service through serviceConnection. It also
 * assembles the public key from eleven fragments, creates iabHelper with it and starts
 * asynchronous setup reported to Buy2SetupListener. onBuyHeaderClick launches the purchase flow.
 * Its result returns through onActivityResult, which lets iabHelper claim it before the default
 * handling. onDestroy unregisters receiver if present and disposes the helper.
 */
package com.dorlalia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.market.iab.IabBroadcastReceiver;
import com.market.iab.IabException;
import com.market.iab.IabHelper;
import com.market.iab.InventoryListener;
import com.market.iab.PurchaseFinishedListener;
import com.market.store.billing.BillingService;

public class Buy2 extends Activity {
	ImageButton buttonOne;
	ImageButton buttonTwo;
	ImageButton buttonThree;
	BillingService billingService;
	boolean busy = false;
	IabBroadcastReceiver receiver;
	
	/**
	 * Set in onCreate and nulled in onDestroy; onActivityResult and onBuyHeaderClick dereference
	 * it directly and so depend on onCreate having run first.
	 */
	IabHelper iabHelper;
	
	/**
	 * Built at field initialisation with this activity, ahead of onCreate; bindService receives it
	 * there.
	 */
	ServiceConnection serviceConnection = new Buy2ServiceConnection(this);
	
	InventoryListener inventoryListener = new Buy2InventoryListener(this);
	/**
	 * Handed to launchPurchaseFlow and told the result of the purchase started from the header
	 * click.
	 */
	PurchaseFinishedListener purchaseListener = new Buy2PurchaseListener(this);
	
	
	/**
	 * Each getKeyPart method returns a constant fragment; onCreate concatenates them as 1, 2, …
	 * 11, which differs from their declaration order, so editing a fragment or the join order
	 * alters the key IabHelper receives.
	 */
	private String getKeyPart1()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("MIIBIjANB");
	    sb.append("gkqhk");
	    sb.append("iG9w0BAQEF");
	    sb.append("AAOCAQ8AM");
	    sb.append("IIB");
	    sb.append("CgKCA");
	    sb.append("QE");
	    sb.append("AlA");
	    sb.append("1p");
	    sb.append("S");
	    sb.append("/");
	    return sb.toString();
	  }
	  
	  private String getKeyPart10()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("d48m4R1NvbrR1PG");
	    sb.append("sz1jtjG0WdAKLxlcc3");
	    sb.append("bXzAqig");
	    sb.append("BclgaXQQ");
	    sb.append("hWOAD98u");
	    sb.append("PYV");
	    sb.append("97P");
	    sb.append("eSX8");
	    sb.append("2");
	    sb.append("6K");
	    sb.append("r");
	    sb.append("/");
	    return sb.toString();
	  }
	  
	  private String getKeyPart11()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("aZFawMAUKCs");
	    sb.append("LoCRqhnp");
	    sb.append("V1y");
	    sb.append("VZO");
	    sb.append("puDl2");
	    sb.append("QRERU2");
	    sb.append("fR");
	    sb.append("fK");
	    sb.append("i7cb");
	    sb.append("0T");
	    sb.append("q");
	    sb.append("CbM");
	    sb.append("jN70i7x4");
	    sb.append("pkqGjQID");
	    sb.append("AQAB");
	    return sb.toString();
	  }
	  
	  private String getKeyPart2()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("0GzRloZ4N");
	    sb.append("9m7N");
	    sb.append("zbZr8");
	    sb.append("Mdxl");
	    sb.append("v9");
	    sb.append("dG");
	    sb.append("/");
	    return sb.toString();
	  }
	  
	  private String getKeyPart3()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("PT7j6j5");
	    sb.append("ng");
	    sb.append("Q");
	    sb.append("PBv");
	    sb.append("w6En");
	    sb.append("GZ");
	    sb.append("tqiI42");
	    sb.append("OsUx");
	    sb.append("+");
	    return sb.toString();
	  }
	  
	  private String getKeyPart4()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("DETH");
	    sb.append("2");
	    sb.append("U");
	    sb.append("N");
	    sb.append("8q");
	    sb.append("/");
	    return sb.toString();
	  }
	  
	  private String getKeyPart5()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("MPG");
	    sb.append("A0YxwK6Xx");
	    sb.append("hP8h8Uun");
	    sb.append("PdQNeLk");
	    sb.append("tDLsKqip");
	    sb.append("NXtmBk7MW");
	    sb.append("ZyN9RGns");
	    sb.append("TCFx");
	    sb.append("/");
	    return sb.toString();
	  }
	  
	  private String getKeyPart6()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("qFm544");
	    sb.append("CF5Yct");
	    sb.append("BJH/");
	    return sb.toString();
	  }
	  
	  private String getKeyPart7()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("oenyLX");
	    sb.append("sv0zBp1");
	    sb.append("suvqFCL1");
	    sb.append("vSXQYkNV8");
	    sb.append("lB9XjFs");
	    sb.append("og4xypDR");
	    sb.append("pj");
	    sb.append("88");
	    sb.append("/");
	    return sb.toString();
	  }
	  
	  private String getKeyPart8()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("h9");
	    sb.append("kLS/");
	    return sb.toString();
	  }
	  
	  private String getKeyPart9()
	  {
	    StringBuilder sb = new StringBuilder();
	    sb.append("Ljy");
	    sb.append("n/");
	    return sb.toString();
	  }
	  
	  
	  /**
	   * Logs an error with a fixed tag and prefix; the user sees nothing.
	   */
	  void logError(String message)
	  {
	    android.util.Log.e("DorlaLia", "**** Fun2Draw Lv1 Error: " + message);
	  }
	  
	/**
	 * Results the helper does not claim (handleActivityResult returns false) fall through to the
	 * default Activity handling.
	 */
	@Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        Log.d("DorlaLia", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // pass on the activity result
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d("DorlaLia", "onActivityResult handled by IABUtil.");
        }
    }
   	/**
   	 * Leaves the screen; billing state is untouched.
   	 */
   	public void onBuyBackClick(View v){
		finish();
	}
  
   	   
     /**
      * Launches the purchase of "collection02" with request code 1001 and an empty payload;
      * purchaseListener gets the outcome once onActivityResult routes the result to the helper.
      */
     public void onBuyHeaderClick(View v) {
    	 Log.d("DorlaLia", "Buy button clicked; launching purchase flow for upgrade.");

         String payload = "";

         try {
             iabHelper.launchPurchaseFlow(this, "collection02", 1001, purchaseListener, payload);
         }
         catch (IabException e) {
             // Only logged, so the tap silently does nothing and can be retried.
             logError("Error launching purchase flow. Another async operation in progress.");
         }
     }
	  
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy2);
        
        // Stored in fields only; no click listeners are attached here.
        buttonOne = (ImageButton) findViewById(R.id.imageButton1);
        buttonTwo = (ImageButton) findViewById(R.id.imageButton2);
        buttonThree = (ImageButton) findViewById(R.id.imageButton3);
        
		// Volume keys control the music stream while this activity is showing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Binding completes asynchronously, so serviceConnection may be called after onCreate has
		// finished.
		Intent systemIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        systemIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed. setPackage keeps the bind to that single
        // package.
        bindService(systemIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        
        // Order 1 through 11 builds the base64 key passed as is to IabHelper.
        String base64EncodedPublicKey = getKeyPart1() + getKeyPart2() + getKeyPart3() + getKeyPart4() + getKeyPart5() + getKeyPart6() + getKeyPart7() + getKeyPart8() + getKeyPart9() + getKeyPart10() + getKeyPart11();
        
        // Create the helper, passing it our context and the public key
        Log.d("DorlaLia", "Creating IAB Helper.");
        iabHelper = new IabHelper(this, base64EncodedPublicKey);
        // Silences only the helper's debug logging, not this class's Log.d lines.
        iabHelper.enableDebugLogging(false);
       
        Log.d("DorlaLia", "Starting setup.");
        // Setup finishes later; Buy2SetupListener is told the result.
        iabHelper.startSetup(new Buy2SetupListener(this));
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if a receiver was assigned.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        Log.d("DorlaLia", "Destroying helper.");
        if (iabHelper != null) {
        	iabHelper.dispose();
        	iabHelper = null;
        }
    }
}
