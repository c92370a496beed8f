package fr.ralvatec.billing;

import java.util.HashMap;
import java.util.Map;

/** What one inventory query found: the verified purchases and the product details, by sku. */
public class Inventory
{
	private	final	Map<String, Purchase>	mPurchases	=	new HashMap<String, Purchase>();
	private	final	Map<String, SkuDetails>	mDetails	=	new HashMap<String, SkuDetails>();

	public	Purchase	getPurchase(String sku)
	{
		// Null when the sku is not owned or its purchase failed verification.
		return mPurchases.get(sku);
	}

	public	SkuDetails	getSkuDetails(String sku)
	{
		return mDetails.get(sku);
	}

	void	addPurchase(Purchase purchase)
	{
		// Keyed by sku, so a second purchase of the same sku replaces the first.
		mPurchases.put(purchase.getSku(), purchase);
	}

	void	addSkuDetails(SkuDetails details)
	{
		mDetails.put(details.getSku(), details);
	}
}
