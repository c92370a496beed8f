// Stand-in for Amazon's In-App Purchasing SDK v1 (not served): a store item, its price as the store formats it.
package com.amazon.inapp.purchasing;

public class Item
{
	private final String mPrice;

	Item(String price)
	{
		mPrice = price;
	}

	public String getPrice()
	{
		return mPrice;
	}
}
