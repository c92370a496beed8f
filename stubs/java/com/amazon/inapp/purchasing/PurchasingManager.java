// Stand-in for Amazon's In-App Purchasing SDK v1 (not served): there is no Amazon store here, so on register it
// reports sandbox mode, knows no items and refuses every purchase (FAILED), unless a test's own call gives it items
// (sku -> price) or purchases (skus the account owns; buying one of them succeeds). Answers come on the main thread.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PurchasingManager
{
	private static final Map<String, Item> sItems = new HashMap<String, Item>();
	private static final Set<String> sPurchases = new HashSet<String>();
	private static BasePurchasingObserver sObserver;
	private static int sRequests;

	public static void giveItem(String sku, String price)
	{
		sItems.put(sku, new Item(price));
	}

	public static void givePurchase(String sku)
	{
		sPurchases.add(sku);
	}

	public static void registerObserver(BasePurchasingObserver observer)
	{
		sObserver = observer;
		post(new Runnable() { public void run() { sObserver.onSdkAvailable(true); } });
	}

	public static String initiateItemDataRequest(Set<String> skus)
	{
		final Map<String, Item> data = new HashMap<String, Item>();
		for (String sku : skus)
			if (sItems.containsKey(sku))
				data.put(sku, sItems.get(sku));
		post(new Runnable() { public void run() { sObserver.onItemDataResponse(new ItemDataResponse(data)); } });
		return nextRequestId();
	}

	public static String initiatePurchaseUpdatesRequest(Offset offset)
	{
		final Set<Receipt> receipts = new HashSet<Receipt>();
		for (String sku : sPurchases)
			receipts.add(new Receipt(sku));
		post(new Runnable() { public void run() { sObserver.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(receipts)); } });
		return nextRequestId();
	}

	public static String initiatePurchaseRequest(String sku)
	{
		final String requestId = nextRequestId();
		final PurchaseResponse response = sPurchases.contains(sku)
				? new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt(sku))
				: new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		post(new Runnable() { public void run() { sObserver.onPurchaseResponse(response); } });
		return requestId;
	}

	private static synchronized String nextRequestId()
	{
		return "request-" + (++sRequests);
	}

	private static void post(Runnable answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
