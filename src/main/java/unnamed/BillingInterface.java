/*
 * The store operations BillingSystem forwards, each answering through NativeDelegate callbacks
 * rather than return values.
 */
package unnamed;

import android.content.Intent;

import com.ixbevex.tech.NativeDelegate;

/**
 * What BillingSystem asks of a store.
 */
public interface BillingInterface
{
    void setInitListener(StoreInitListener listener);

    void getProductPrices(String[] productIDs, NativeDelegate successCallback, NativeDelegate errorCallback);

    void setPrimaryCallbacks(NativeDelegate buySuccessCallback, NativeDelegate buyErrorCallback, NativeDelegate restoreSuccessCallback, NativeDelegate restoreErrorCallback);

    void purchaseProduct(String productID, String userData);

    void finalizeReceipt(String key, String data);

    void restoreTransactions(NativeDelegate successCallback, NativeDelegate errorCallback);

    /**
     * Returns true when the result belonged to the store, so MainActivity does not forward it to
     * Facebook.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
