/*
 * Forwards billing calls from native code to one store backend held by the most recently
 * constructed instance. The constructor asks native code for the store type, creates a
 * BillingClient only for type 1, and then stores itself in a static field. Each static method
 * reads that field and returns without doing anything when there is no instance or no backend,
 * such as for another store type or after shutdown. initialize must run after construction so that
 * the backend's init result reaches native code.
 */
package com.ixbevex.tech.services.billing;

import android.content.Context;
import android.content.Intent;

import com.ixbevex.tech.NativeDelegate;

import unnamed.BillingClient;
import unnamed.BillingInterface;
import unnamed.StoreInitListener;

public class BillingSystem
{
	static final String	mDebugTag						= "BillingSystem";
	static final boolean	mDebugLog						= false;

	private BillingInterface		mBillingInterface		= null;
	/**
	 * Static and overwritten by each constructor, so only the last instance's backend is used;
	 * shutdown sets it back to null.
	 */
	private static BillingSystem	mInstance				= null;

	public static native void NativeStoreInited();
	public static native int NativeGetStoreType();

	private static void logDebug(String msg)
	{
	}


	
	public BillingSystem(Context thisActivity)
	{
		if (NativeGetStoreType() == 1)
		{
			mBillingInterface = new BillingClient(thisActivity);
		}
		mInstance = this;
	}
	
	public void initialize()
	{
		if(mBillingInterface != null)
		{
			// Only a successful init calls back into native code; a failed one produces no call at
			// all.
			mBillingInterface.setInitListener(new StoreInitListener()
			{
				@Override
				public void onInitResult(boolean success)
				{
					if (success) NativeStoreInited();
				}
			});
		}
	}
	
	public static void getProductPrices(String[] productIDs, final NativeDelegate successCallback, final NativeDelegate errorCallback)
	{
		if (mInstance == null || mInstance.mBillingInterface == null) return;
		
		mInstance.mBillingInterface.getProductPrices(productIDs,successCallback,errorCallback);
	}

	public static void setPrimaryCallbacks(final NativeDelegate buySuccessCallback, final NativeDelegate buyErrorCallback,
											final NativeDelegate restoreSuccessCallback,final NativeDelegate restoreErrorCallback)
	{
		if (mInstance == null || mInstance.mBillingInterface == null) return;	
		
		mInstance.mBillingInterface.setPrimaryCallbacks(buySuccessCallback,buyErrorCallback,restoreSuccessCallback,restoreErrorCallback);
	}	
	
	public static void purchaseProduct(final String productID, final String userData)
	{
		if (mInstance == null || mInstance.mBillingInterface == null) return;	
		
		mInstance.mBillingInterface.purchaseProduct(productID,userData);
	}

	public static void finalizeReceipt(final String key,final String data)
	{
		if (mInstance == null || mInstance.mBillingInterface == null) return;	
				
		mInstance.mBillingInterface.finalizeReceipt(key,data);
	}
	
	public static void restoreTransactions(final NativeDelegate successCallback, final NativeDelegate errorCallback)
	{
		if (mInstance == null || mInstance.mBillingInterface == null) return;
		
		mInstance.mBillingInterface.restoreTransactions(successCallback,errorCallback);
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Reads the static instance rather than this, so after shutdown every object returns
		// false.
		if (mInstance == null || mInstance.mBillingInterface == null) return false;
		
		return mInstance.mBillingInterface.handleActivityResult(requestCode, resultCode, data);
	}	
	
	public void shutdown()
	{
		mInstance = null;
	}
}
