/*
 * Drives BillingSystem's static calls as the engine does and checks the delegate calls that appear
 * as printed "native: ..." lines. Each test starts with no store and an empty record, then creates
 * the activity so that the store initialises.
 */
package com.android.vending.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixbevex.spelltorn.NativeCalls;
import com.ixbevex.spelltorn.spelltorn;
import com.ixbevex.tech.NativeDelegate;
import com.ixbevex.tech.app.MainApplication;
import com.ixbevex.tech.services.billing.BillingSystem;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The store as the engine drives it; the billing service answers unpaid unless a test sets paid. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	@Before
	public void setUp() throws Exception
	{
		// Robolectric keeps the app's statics between tests: each starts as a new process, with no store.
		Field store = MainApplication.class.getDeclaredField("billingSystem");
		store.setAccessible(true);
		// Nulling the static field makes MainApplication.initialize build a new store.
		store.set(null, null);
		NativeCalls.clear();
		Robolectric.buildActivity(spelltorn.class).create();
		// Primary delegates: 3 buy success, 4 buy error, 5 restore success, 6 restore error; the
		// tests look for these numbers.
		BillingSystem.setPrimaryCallbacks(d(3), d(4), d(5), d(6));
	}

	static NativeDelegate d(long pointer)
	{
		return new NativeDelegate(pointer);
	}

	static void saw(String call)
	{
		assertTrue(call, NativeCalls.text().contains("native: " + call));
	}

	@Test
	public void storeIsInitialisedWhenTheActivityIsCreated()
	{
		saw("NativeGetStoreType");
		saw("NativeStoreInited");
	}

	@Test
	public void pricesOfSeveralProductsReachTheEngine()
	{
		BillingSystem.getProductPrices(new String[] {"gems", "coins"}, d(1), d(2));
		// Two ids give one JSON object with a key per id, sent through delegate 1.
		saw("NativeDelegate(1, true, {\"gems\":\"\",\"coins\":\"\"})");
	}

	@Test
	public void anUnpaidPurchaseFailsAndNothingIsRestored()
	{
		BillingSystem.purchaseProduct("gems", "payload");
		saw("NativeDelegate(4, false, USER_CANCELED)");
		BillingSystem.restoreTransactions(d(7), d(8));
		// Nothing is owned, so the restore count is 0.
		saw("NativeDelegate(7, true, 0)");
	}

	@Test
	public void aPaidPurchaseIsGrantedRestoredAndFinalized()
	{
		InAppBillingService.paid = true;
		try
		{
			BillingSystem.purchaseProduct("gems", "payload");
		}
		finally
		{
			InAppBillingService.paid = false;
		}
		String text = NativeCalls.text();
		// 24 is the length of "NativeDelegate(3, true, ", so at points just past it; the JSON is
		// read up to the next ')', so it must contain none.
		int at = text.indexOf("NativeDelegate(3, true, ") + 24;
		String purchase = text.substring(at, text.indexOf(')', at));
		assertTrue(purchase, purchase.contains("gems") && purchase.contains("payload"));
		BillingSystem.restoreTransactions(d(7), d(8));
		saw("NativeDelegate(5, true, " + purchase + ")");
		saw("NativeDelegate(7, true, 1)");

		BillingSystem.finalizeReceipt("gems", purchase);
		NativeCalls.clear();
		BillingSystem.restoreTransactions(d(7), d(8));
		// Consumed purchases are no longer restored.
		saw("NativeDelegate(7, true, 0)");
	}

	@Test
	public void malformedPurchaseJsonTakesTheErrorPath()
	{
		BillingSystem.finalizeReceipt("gems", "{gems");
		BillingSystem.finalizeReceipt("gems", "{\"purchasingItemType\":\"inapp\",\"signedData\":\"{}\"}");
		BillingSystem.finalizeReceipt("gems", "{\"purchasingItemType\":\"inapp\",\"signedData\":\"[]\",\"signature\":\"\"}");
		// Three error calls split the text into four pieces, one call for each malformed input.
		assertEquals(4, NativeCalls.text().split("NativeDelegate\\(4, false, ").length);
	}
}
