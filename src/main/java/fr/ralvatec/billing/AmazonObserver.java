package fr.ralvatec.billing;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import fr.ralvatec.common.ActivityWithPurchases;

import java.util.HashSet;

/**
 * Amazon's answers, written into the activity: sandbox mode, then the owned items and the store's
 * items (the store counts as available once its items are known), and each purchase response,
 * reported to native through purchaseResult (1 bought, 0 not).
 */
public class AmazonObserver<T extends ActivityWithPurchases> extends BasePurchasingObserver
{
	private	final	T	mActivity;

	public AmazonObserver(T activity)
	{
		// The activity is also passed to the base observer as its context.
		super(activity);
		mActivity	=	activity;
	}

	@Override
	public	void	onSdkAvailable(boolean isSandboxMode)
	{
		mActivity.isSandboxMode	=	isSandboxMode;
		// Offset.BEGINNING asks for all receipts from the first one, so the owned list is rebuilt
		// whenever the SDK becomes available.
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
		PurchasingManager.initiateItemDataRequest(new HashSet<String>(mActivity.mPurchasableItemIds));
	}

	@Override
	public	void	onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
	{
		// The contains check keeps a sku from being listed twice when updates repeat receipts.
		for (Receipt receipt : response.getReceipts())
			if (!mActivity.mAmazonOwnedItems.contains(receipt.getSku()))
				mActivity.mAmazonOwnedItems.add(receipt.getSku());
	}

	@Override
	public	void	onItemDataResponse(ItemDataResponse response)
	{
		mActivity.mAmazonStoreItems		=	response.getItemData();
		// Set only after the items are stored, so code that checks the flag finds them.
		mActivity.mItemStoreAvailable	=	true;
	}

	@Override
	public	void	onPurchaseResponse(PurchaseResponse response)
	{
		// Only a successful response's receipt is read. Every other status reports mItemId with 0.
		if (response.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
		{
			String sku	=	response.getReceipt().getSku();
			mActivity.mAmazonOwnedItems.add(sku);
			mActivity.purchaseResult(1, sku);
		}
		else
			mActivity.purchaseResult(0, mActivity.mItemId);
	}
}
