package fr.ralvatec.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the billing service describes it (one JSON entry of DETAILS_LIST). */
public class SkuDetails
{
	private	final	String	mSku;
	private	final	String	mPrice;

	SkuDetails(String json) throws JSONException
	{
		JSONObject o	=	new JSONObject(json);
		// Missing fields read as empty strings. Inventory keys details by this sku.
		mSku			=	o.optString("productId");
		mPrice			=	o.optString("price");
	}

	String	getSku()
	{
		return mSku;
	}

	/** The price as the store formats it, with its currency, e.g. "€1,99". */
	public	String	getPrice()
	{
		return mPrice;
	}
}
