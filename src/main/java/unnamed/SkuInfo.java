/*
 * Parses one product's details JSON into its id, type, price, title and description, and keeps the
 * raw JSON for toString. Missing keys come out as empty strings.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuInfo
{
	final BillingClient owner;

	String type;
	
	String purchasingItemType;
	String productId;
	String price;
	String title;
	String description;
	
	String json;
	
	public SkuInfo(BillingClient owner, String purchasingItemType, String json) throws JSONException
	{
		this.owner = owner;
		
		this.purchasingItemType = purchasingItemType;
		this.json = json;

		// A malformed string throws JSONException from the constructor, so no object is created.
		JSONObject jobj = new JSONObject(this.json);
		productId = jobj.optString("productId");
		type = jobj.optString("type");
		price = jobj.optString("price");
		title = jobj.optString("title");
		description = jobj.optString("description");
	}

	@Override
	public final String toString()
	{
	   return "SkuDetails:" + json;
	}
}
