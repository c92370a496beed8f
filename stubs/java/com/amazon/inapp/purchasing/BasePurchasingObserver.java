// Stand-in for Amazon's In-App Purchasing SDK v1 (not served): the observer the SDK answers; each answer does nothing unless overridden.
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver
{
	public BasePurchasingObserver(Context context)
	{
	}

	public void onSdkAvailable(boolean isSandboxMode)
	{
	}

	public void onItemDataResponse(ItemDataResponse response)
	{
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
	{
	}

	public void onPurchaseResponse(PurchaseResponse response)
	{
	}
}
