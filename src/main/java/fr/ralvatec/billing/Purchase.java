/*
 * Parses the store's purchase JSON once in the constructor, keeping the product id, token and
 * developer payload. Missing fields become empty strings through optString, while JSON that cannot
 * be parsed throws JSONException.
 */
package fr.ralvatec.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** An owned item: the purchase JSON signed by the store. */
public class Purchase
{
	private	final	String	mSku;
	private	final	String	mToken;
	private	final	String	mDeveloperPayload;

	Purchase(String json) throws JSONException
	{
		JSONObject o		=	new JSONObject(json);
		mSku				=	o.optString("productId");
		mToken				=	o.optString("purchaseToken");
		mDeveloperPayload	=	o.optString("developerPayload");
	}

	public	String	getSku()
	{
		return mSku;
	}

	public	String	getDeveloperPayload()
	{
		return mDeveloperPayload;
	}

	String	getToken()
	{
		return mToken;
	}

	@Override
	public	String	toString()
	{
		return "Purchase(" + mSku + ")";
	}
}
