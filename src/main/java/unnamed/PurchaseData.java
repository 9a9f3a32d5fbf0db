/*
 * Wraps one purchase: the item type, the signed JSON and its signature, with fields parsed out of
 * the signed JSON. It can be built from raw values or from the string toJson produces. Both paths
 * end in parseSignedData.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseData
{
	final BillingClient owner;

	String purchasingItemType;
	private String signedData;
	private String signature;
	
	String orderId;
	private String packageName;
	String productId;
	private long purchaseTime;
	private long purchaseState;
	String developerPayload;
	String token;

	public PurchaseData(BillingClient owner, String purchasingItemType, String signedData, String signature) throws JSONException
	{
		this.owner = owner;
		
		this.purchasingItemType = purchasingItemType;
		this.signedData = signedData;
		this.signature = signature;
		
		parseSignedData();
	}

	public PurchaseData(BillingClient owner, String jsonString) throws JSONException
	{
		this.owner = owner;
		
		// getString throws JSONException when a key is missing, so stored JSON must hold all three
		// keys.
		JSONObject jobj = new JSONObject(jsonString);
		purchasingItemType = jobj.getString("purchasingItemType");
		signedData = jobj.getString("signedData");
	    signature = jobj.getString("signature");
	     
	    parseSignedData();
	}

	/**
	 * Uses opt accessors, so a missing key gives an empty string or 0 instead of an exception.
	 * Only malformed signedData throws.
	 */
	private void parseSignedData() throws JSONException
	{
		JSONObject jobj = new JSONObject(signedData);
	    orderId = jobj.optString("orderId");
	    packageName = jobj.optString("packageName");
	    productId = jobj.optString("productId");
	    purchaseTime = jobj.optLong("purchaseTime");
	    purchaseState = jobj.optInt("purchaseState");
	    developerPayload = jobj.optString("developerPayload");
	    // Prefers "token" and falls back to "purchaseToken". For example, JSON holding only
	    // purchaseToken "abc" yields token "abc", and if neither key is present the token is "".
	    token = jobj.optString("token", jobj.optString("purchaseToken"));
	}
	
	/**
	 * Only the three raw inputs are stored, so the derived fields are parsed again when the second
	 * constructor reads this string back.
	 */
	public final String toJson() throws JSONException
	{
		JSONObject jobj = new JSONObject();
		jobj.put("purchasingItemType", purchasingItemType);
		jobj.put("signedData", signedData);
		jobj.put("signature", signature);

		return jobj.toString();
	}
}
