// Stand-in for Amazon's In-App Purchasing SDK v1 (not served): the answer to a purchase updates request, the receipts of owned items.
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse
{
	private final Set<Receipt> mReceipts;

	PurchaseUpdatesResponse(Set<Receipt> receipts)
	{
		mReceipts = receipts;
	}

	public Set<Receipt> getReceipts()
	{
		return mReceipts;
	}
}
