/*
 * Stand-in for the app store's billing service (a host, not rebuilt). It answers
 * unpaid: a purchase is cancelled and a restore finds nothing. Only tests set
 * paid, to see the granted path.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class InAppBillingService
{
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    static boolean paid = false;
    private static final List<String> owned = new ArrayList<String>();

    /** Details of each product asked for, named by its id; the stand-in store sets no price. */
    public static List<String> getSkuDetails(String[] productIds) throws JSONException
    {
        List<String> details = new ArrayList<String>();
        for (String id : productIds)
            details.add(new JSONObject().put("productId", id).put("type", "inapp").put("price", "").put("title", id).toString());
        return details;
    }

    /** RESPONSE_CODE, and for a granted purchase INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. */
    public static Bundle buy(String packageName, String productId, String developerPayload) throws JSONException
    {
        Bundle answer = new Bundle();
        if (!paid)
        {
            answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return answer;
        }
        String purchase = new JSONObject().put("orderId", UUID.randomUUID().toString()).put("packageName", packageName)
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString()).toString();
        owned.add(purchase);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putString("INAPP_PURCHASE_DATA", purchase);
        answer.putString("INAPP_DATA_SIGNATURE", "");
        return answer;
    }

    /** The purchases still owned, each as its purchase data. */
    public static List<String> getPurchases()
    {
        return new ArrayList<String>(owned);
    }

    public static int consume(String token) throws JSONException
    {
        for (String purchase : owned)
            if (new JSONObject(purchase).getString("purchaseToken").equals(token))
            {
                owned.remove(purchase);
                return RESULT_OK;
            }
        return RESULT_ITEM_NOT_OWNED;
    }
}
