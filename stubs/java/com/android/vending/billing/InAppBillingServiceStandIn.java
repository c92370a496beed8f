// Stand-in for Google Play's billing service (not served). It answers unpaid: nothing owned, no products, and its
// buy intent opens no purchase screen, so a buy ends unpurchased unless a test delivers a purchase itself. Only a
// test's own calls give it products (sku -> price) and owned purchases (signed JSON + signature). Nothing declares
// it: only a test binds it (through Robolectric).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingServiceStandIn extends Service
{
	private final Map<String, String> mPrices = new HashMap<String, String>();
	private final ArrayList<String> mSkus = new ArrayList<String>();
	private final ArrayList<String> mTokens = new ArrayList<String>();
	private final ArrayList<String> mData = new ArrayList<String>();
	private final ArrayList<String> mSignatures = new ArrayList<String>();
	private final List<String> mConsumed = Collections.synchronizedList(new ArrayList<String>());

	public void giveProduct(String sku, String price)
	{
		mPrices.put(sku, price);
	}

	public void givePurchase(String json, String signature) throws JSONException
	{
		JSONObject purchase = new JSONObject(json);
		mSkus.add(purchase.getString("productId"));
		mTokens.add(purchase.getString("purchaseToken"));
		mData.add(json);
		mSignatures.add(signature);
	}

	/** Purchase tokens consumed so far. */
	public List<String> consumed()
	{
		return mConsumed;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub()
	{
		public int isBillingSupported(int apiVersion, String packageName, String type)
		{
			// Answers 0 whatever the version or type, while Google Play's answer depends on the
			// API version and item type.
			return 0;
		}

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
		{
			ArrayList<String> details = new ArrayList<String>();
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
				if (mPrices.containsKey(sku))
					details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":\"inapp\",\"price\":" + JSONObject.quote(mPrices.get(sku)) + "}");
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingServiceStandIn.this, 0, screen, PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(mSkus));
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mData));
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(mSignatures));
			return answer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			mConsumed.add(purchaseToken);
			int i = mTokens.indexOf(purchaseToken);
			if (i < 0)
				return 8; // BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED
			mSkus.remove(i);
			mTokens.remove(i);
			mData.remove(i);
			mSignatures.remove(i);
			return 0;
		}
	};
}
