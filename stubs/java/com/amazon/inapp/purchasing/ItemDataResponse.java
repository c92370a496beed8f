// Stand-in for Amazon's In-App Purchasing SDK v1 (not served): the answer to an item data request, the known items by sku.
package com.amazon.inapp.purchasing;

import java.util.Map;

public class ItemDataResponse
{
	private final Map<String, Item> mItemData;

	ItemDataResponse(Map<String, Item> itemData)
	{
		mItemData = itemData;
	}

	public Map<String, Item> getItemData()
	{
		return mItemData;
	}
}
