/*
 * Declares the remote billing interface as an IInterface. Every call takes an API version and the
 * caller's package name. Calls can fail with RemoteException when the remote process is
 * unreachable. Item and purchase data come back in Bundles, while consume, cancel and support
 * checks return int codes.
 */
package com.market.store.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public abstract interface BillingService
  extends IInterface
{
  public abstract int consumePurchase(int apiVersion, String packageName, String purchaseToken)
    throws RemoteException;
  
  public abstract int cancelSubscription(int apiVersion, String packageName, String sku)
	      throws RemoteException;
  
  public abstract int checkSupport(int apiVersion, String packageName, String type)
    throws RemoteException;
  
  public abstract Bundle getPurchaseInfo(int apiVersion, String packageName, String type, String continuationToken)
    throws RemoteException;
  
  public abstract Bundle getPurchases(int apiVersion, String packageName, String sku, String type, String developerPayload)
    throws RemoteException;
  
  public abstract Bundle queryItemDetails(int apiVersion, String packageName, List<String> skus, String type, String filter, String continuationToken)
    throws RemoteException;
  
  public abstract Bundle requestPurchase(int apiVersion, String packageName, String type, Bundle extras)
    throws RemoteException;
}
