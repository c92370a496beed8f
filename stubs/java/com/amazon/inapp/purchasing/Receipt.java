// Stand-in for Amazon's In-App Purchasing SDK v1 (not served): the receipt of an owned item.
package com.amazon.inapp.purchasing;

public class Receipt
{
	private final String mSku;

	Receipt(String sku)
	{
		mSku = sku;
	}

	public String getSku()
	{
		return mSku;
	}
}
