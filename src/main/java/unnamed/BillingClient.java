/*
 * Implements BillingInterface over the billing service, answering through NativeDelegate callbacks
 * and sending JSON errors to the matching error delegate. purchaseProduct feeds the service's
 * answer into handleActivityResult, the same method activity results reach, so one path reports
 * success or failure. The four delegates from setPrimaryCallbacks carry buy and restore outcomes;
 * prices and restore counts go to per-call delegates.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.ixbevex.tech.NativeDelegate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store client: prices, purchases, restores and consumption through the billing service.
 */
public final class BillingClient implements BillingInterface
{
    /**
     * Marks a purchase result; handleActivityResult declines any other code, letting MainActivity
     * pass it on to Facebook.
     */
    static final int REQUEST_PURCHASE = 10001;

    private final Context context;
    private NativeDelegate buySuccessCallback;
    private NativeDelegate buyErrorCallback;
    private NativeDelegate restoreSuccessCallback;
    private NativeDelegate restoreErrorCallback;

    public BillingClient(Context context)
    {
        this.context = context;
    }

    @Override
    public void setInitListener(StoreInitListener listener)
    {
        // Reports success at once; there is no asynchronous setup to wait for.
        listener.onInitResult(true);
    }

    /**
     * Answers one JSON object of product id to price.
     */
    @Override
    public void getProductPrices(String[] productIDs, NativeDelegate successCallback, NativeDelegate errorCallback)
    {
        try
        {
            JSONObject prices = new JSONObject();
            for (String json : InAppBillingService.getSkuDetails(productIDs))
            {
                SkuInfo sku = new SkuInfo(this, "inapp", json);
                // A repeated product id overwrites its earlier price, so the object holds one
                // entry per id.
                prices.put(sku.productId, sku.price);
            }
            successCallback.invoke(true, prices.toString());
        }
        catch (JSONException e)
        {
            errorCallback.invoke(false, e.getMessage());
        }
    }

    @Override
    public void setPrimaryCallbacks(NativeDelegate buySuccessCallback, NativeDelegate buyErrorCallback, NativeDelegate restoreSuccessCallback, NativeDelegate restoreErrorCallback)
    {
        this.buySuccessCallback = buySuccessCallback;
        this.buyErrorCallback = buyErrorCallback;
        this.restoreSuccessCallback = restoreSuccessCallback;
        this.restoreErrorCallback = restoreErrorCallback;
    }

    @Override
    public void purchaseProduct(String productID, String userData)
    {
        try
        {
            Intent answer = new Intent().putExtras(InAppBillingService.buy(context.getPackageName(), productID, userData));
            // A missing response code is taken as 6, which billingResponseName calls ERROR; only 0
            // counts as RESULT_OK.
            int code = answer.getIntExtra("RESPONSE_CODE", 6);
            // The answer goes straight to handleActivityResult as though a purchase activity had
            // returned, so success and failure share one path.
            handleActivityResult(REQUEST_PURCHASE, code == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
        }
        catch (JSONException e)
        {
            buyErrorCallback.invoke(false, e.getMessage());
        }
    }

    /**
     * Consumes the purchase whose JSON (PurchaseData.toJson) the engine hands back.
     */
    @Override
    public void finalizeReceipt(String key, String data)
    {
        try
        {
            // The data must be JSON that PurchaseData.toJson produced; parsing it yields the token
            // to consume, and a parse failure goes to the buy error delegate.
            InAppBillingService.consume(new PurchaseData(this, data).token);
        }
        catch (JSONException e)
        {
            buyErrorCallback.invoke(false, e.getMessage());
        }
    }

    /**
     * Each owned purchase goes to the primary restore callback, then the count to successCallback.
     */
    @Override
    public void restoreTransactions(NativeDelegate successCallback, NativeDelegate errorCallback)
    {
        try
        {
            int count = 0;
            for (String json : InAppBillingService.getPurchases())
            {
                restoreSuccessCallback.invoke(true, new PurchaseData(this, "inapp", json, "").toJson());
                count++;
            }
            // The count is sent as text, e.g. two owned purchases give "2"; an exception partway
            // leaves earlier purchases already reported and sends no count.
            successCallback.invoke(true, String.valueOf(count));
        }
        catch (JSONException e)
        {
            (restoreErrorCallback != null ? restoreErrorCallback : errorCallback).invoke(false, e.getMessage());
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != REQUEST_PURCHASE)
            return false;
        // A null intent counts as code 6, so the error branch is taken before data is read.
        int code = data == null ? 6 : data.getIntExtra("RESPONSE_CODE", 6);
        if (resultCode != Activity.RESULT_OK || code != 0)
        {
            // Example: RESULT_OK with RESPONSE_CODE 1 reports USER_CANCELED to the buy error
            // delegate.
            buyErrorCallback.invoke(false, FailureCodes.billingResponseName(code));
            return true;
        }
        try
        {
            PurchaseData purchase = new PurchaseData(this, "inapp", data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            buySuccessCallback.invoke(true, purchase.toJson());
        }
        catch (JSONException e)
        {
            buyErrorCallback.invoke(false, e.getMessage());
        }
        // True for every purchase request, whichever callback fired.
        return true;
    }
}
