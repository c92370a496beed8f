/*
 * Adds in-app purchasing on top of ActivityBase, driving either the Amazon purchasing API or
 * Google Play billing through IabHelper, depending on the store name. initInAppBilling must run
 * first: it fixes mWhichInAppStore and filters the item ids. It then either registers an Amazon
 * observer or, on the UI thread, starts IabHelper, whose async setup goes on to query the
 * inventory. The listeners store the returned inventory, consume test and consumable purchases,
 * and report outcomes to the subclass through purchaseResult. Price, ownership and purchase calls
 * read Amazon state when mAmazonStoreItems is non-null and the Google inventory otherwise.
 */
package fr.ralvatec.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;

import fr.ralvatec.basegame.R;
import fr.ralvatec.billing.AmazonObserver;
import fr.ralvatec.billing.IabHelper;
import fr.ralvatec.billing.IabResult;
import fr.ralvatec.billing.Inventory;
import fr.ralvatec.billing.Purchase;
import fr.ralvatec.billing.SkuDetails;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public		abstract    class       ActivityWithPurchases extends ActivityBase
{
	abstract	public		int		purchaseResult(int 		iResult,
													String	purchasedItemId);
	abstract	public		boolean	cheatsEnabled();
	
	static final int		RC_REQUEST				=	10001; // arbitrary request code for the purchase flow
	/**
	 * Chooses the failure code passed to purchaseResult: 2 when this is 1, otherwise 0.
	 */
	static protected int		msPurchaseResultHint	=	0;
	
								public		List<String>			mPurchasableItemIds	=	new ArrayList<String>();

								/**
								 * A non-null map selects the Amazon path in doesInventoryHaveItem
								 * and getItemPurchasePrice.
								 */
								public		Map<String, Item> 		mAmazonStoreItems;
								public		List<String>			mAmazonOwnedItems;
								protected	IabHelper		 		mIabHelper;	
	
								public		String					mWhichInAppStore;	
								private		Inventory				mInventory;
								/**
								 * True only while the last inventory query returned a non-null
								 * Inventory; read through isItemStoreConnected.
								 */
								public		boolean					mItemStoreAvailable;
	
						/**
						 * Records the inventory, where null marks the store unavailable; a failed
						 * query disposes and nulls mIabHelper, so later Google purchase requests
						 * return 0.
						 */
						IabHelper.QueryInventoryFinishedListener	mGotInventoryListener				=	new IabHelper.QueryInventoryFinishedListener()
																		{
																			public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
																			{
																				ActivityWithPurchases.this.mInventory	=	inventory;
																				ActivityWithPurchases.this.mItemStoreAvailable	=	(ActivityWithPurchases.this.mInventory != null);

																				Log.d("DS12", "Query inventory finished.");

																				// Is it a failure?
																				if (result.isFailure())
																				{
																					Log.e("DS12", "Failed to query inventory: " + result);
																					mIabHelper.dispose();
																					mIabHelper								=	null;	
																				}
																				else
																				{
																					Log.d("DS12", "Query inventory was successful.");
	
																					// A successful query stops any pending store retry
																					// thread.
																					if(mStoreRetryThread!=null)
																					{
																						mStoreRetryThread.interrupt();
																						mStoreRetryThread	=	null;
																					}
							
																				inventory.getPurchase(SKU_DS12_PREMIUM);
		
																				// Check for item purchases that need consumption
																				Purchase oFakePurchase	=	inventory.getPurchase(SKU_DS12_FAKE);
																				if (oFakePurchase != null)
																				{
																					// The test SKU is consumed at once so that it can be
																					// bought again.
																					mIabHelper.consumeAsync(oFakePurchase, mConsumeFinishedListener);
																				}
						
																				Log.d("DS12", "Initial inventory query finished.");
																			}
																		}
																	};
	

	
	/**
	 * Only logs the outcome; no ownership state is changed here.
	 */
	IabHelper.OnConsumeFinishedListener	mConsumeFinishedListener			=	new IabHelper.OnConsumeFinishedListener()
															{
																public void onConsumeFinished(Purchase purchase, IabResult result)
																{
																	Log.d("DS12", "Consumption finished. Purchase: " + purchase + ", result: " + result);

																	if (result.isSuccess())
																	{
	                                                                    Log.d("DS12", "Consumption successful. Provisioning.");
																	}
																	else
																		Log.e("DS12", "Error while consuming: " + result);
																	Log.d("DS12", "End consumption flow.");
																}
															};
	
	protected	Thread								mStoreRetryThread				=	null;
	
	protected	final	String							SKU_DS12_PREMIUM				=	"premium_pack";
	protected	final	String							SKU_DS12_CONSUMABLE				=	"leet_potion";
	protected	final	String							SKU_DS12_FAKE					=	"android.test.purchased";
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener	=	new IabHelper.OnIabPurchaseFinishedListener()
												{
													public void onIabPurchaseFinished(IabResult result, Purchase purchase)
													{
														// On failure purchase may be null, so the reported
														// SKU falls back to unknown.
														if (result.isFailure()) 
														{
															purchaseResult(msPurchaseResultHint!=1?0:2,purchase!=null?purchase.getSku():"unknown");
															Log.d("DarkStone","«Error purchasing: »" + result);
															return;
														}
														else
														{
															// requestStoreItemPurchase sets the developer
															// payload to Boolean.toString(isConsumable), so a
															// payload of true marks a consumable that is
															// consumed right away; both consumed cases still
															// report success with code 1.
															if (purchase.getSku().equals(SKU_DS12_FAKE))
															{
																Log.d("DS12", "Consuming fake purchase.");
																mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
															}
															else if ("true".equals(purchase.getDeveloperPayload()))
															{
																Log.d("DS12", "Consuming consumable.");
																mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
															}
															int res = purchaseResult(1,purchase.getSku());
															Log.i("DS12", "AE_purchaseResult callback returned "+res);
														}
													}
												};
		public		String				mRequestId;
		public		String				mItemId;		
		
		public		boolean				isSandboxMode;
	    
		/**
		 * isSandboxMode starts true, which makes Amazon purchase requests return 0 unless
		 * cheatsEnabled is true.
		 */
		public	 ActivityWithPurchases()
		{
			mAmazonStoreItems		=	null;
			mAmazonOwnedItems		=	new ArrayList<String>();

			mIabHelper				=	null;
			mWhichInAppStore		=	null;
			mInventory				=	null;
			mItemStoreAvailable		=	false;
		
			mRequestId				=	null;
			mItemId					=	null;
			
			isSandboxMode			=	true;
			
		}

	   @Override
		public	String	getStoreName()
		{
			// Parse Manifest file for <meta-data> element with name "InAppStore".
			String strWhichStore=null;
	        // The outer catch also absorbs a missing metaData bundle, leaving the value null so it
	        // falls back to a default below.
	        try 
	        {
				try {
					ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					strWhichStore	=	ai.metaData.getString("InAppStore");
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

	        } catch (Exception e) 
	        {
	               e.printStackTrace();
	        }
	        
	        // A value of auto, in any letter case, falls through to the device check below.
	        if(strWhichStore != null && strWhichStore.toLowerCase().equals("auto"))
	        	strWhichStore = null;
	        
			// An Amazon device overrides the manifest; otherwise an unset or auto value gives
			// Google. For example, metadata Amazon on another device still returns Amazon, while
			// auto there returns Google.
			if(Build.MANUFACTURER.equals("Amazon"))
				strWhichStore	=	"Amazon";
			else if(strWhichStore==null)
				strWhichStore	=	"Google";
			return strWhichStore;
		}
   
		private void			initIabHelper()
		{
			// Guards against a second setup while one exists or is still connecting; a setup
			// failure resets the field to null.
			if (mIabHelper != null)
				Log.e("InAppBilling", "Already initialized or attempting to connect.");
			else
			{
				mIabHelper	=	new IabHelper(this, getString(R.string.BASE64_PUBLIC_KEY));
	
				// Start setup. This is asynchronous and the specified listener
				// will be called once setup completes.
				mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
					{
						public void onIabSetupFinished(IabResult result)
						{
							if (!result.isSuccess())
							{
								// Oh noes, there was a problem.
								Log.d("DS12", "Problem setting up In-app Billing: " + result);
								mIabHelper	=	null;	//	Invalidate the Pointer.
								return;
							}
						
							// IAB is fully set up. Now, let's get an inventory of stuff we own.
							Log.d("DS12", "Setup successful. Querying inventory.");
							// Passing true requests SKU details as well, which
							// getItemPurchasePrice reads for prices.
							mIabHelper.queryInventoryAsync(true, mPurchasableItemIds, mGotInventoryListener);
						}
					});
		}}
		
		protected			void					initInAppBilling(String[] purchaseableItemIds, String strWhichStore)
		{
			// Runs once per activity instance; later calls are ignored because the store name is
			// then set.
			if(mWhichInAppStore == null)	//	On first run...
			{
				mWhichInAppStore	=	strWhichStore;
				
		    	// Ids whose first character is a digit are skipped, and for Amazon at most 30 ids
		    	// are kept; for example, premium_pack and 5coins keep only premium_pack.
		    	for (String itemId : purchaseableItemIds)
		    	{
		    		//	Only item ids that start with a letter are added.
		    		if(!Character.isDigit((itemId.charAt(0))))
			    		if(!mWhichInAppStore.equals("Amazon") || (mPurchasableItemIds.size()<30))
			    			mPurchasableItemIds.add(itemId);
		    	}

		    	// Amazon results go to the registered observer; Google setup is started on the UI
		    	// thread.
		    	if(mWhichInAppStore.equals("Amazon"))
		    	{
					AmazonObserver<ActivityWithPurchases>	bco	=	new AmazonObserver<ActivityWithPurchases>(this);
					PurchasingManager.registerObserver(bco);
				}
		    	else
		    		runOnUiThread(new Runnable(){public void run()  {
				    	initIabHelper();
		    		}});
			}
		}
		
		public				boolean					isItemStoreConnected()
		{
			return mItemStoreAvailable;
		}		
	    
		public				boolean					doesInventoryHaveItem(String itemId)
		{
			// The Amazon path is chosen by mAmazonStoreItems being non-null, but ownership is
			// checked against mAmazonOwnedItems.
			if(mAmazonStoreItems != null)
			{
		    	for (String item : mAmazonOwnedItems)
		    		if(item.equals(itemId))
		    			return true;
		    	
	    		return false;
			}
			else
			{
				Purchase oPurchase = null;
				// Without an inventory the item counts as not owned.
				if(mInventory != null)
					oPurchase = mInventory.getPurchase(itemId);
					
				return (oPurchase != null);
			}
		}
		
		public				float					getItemPurchasePrice(String itemId)
		{
			float fPrice = 0.0f;
			String sPrice;
			// Returns the price in the current user's currency
			if(mAmazonStoreItems != null)
			{

				Item item = mAmazonStoreItems.get(itemId);
				
				if(item == null)
					return 0.0f;

				sPrice = item.getPrice();
			}
			else
			{
				// With no cached inventory a blocking query is made and cached; any exception,
				// including one from a null mIabHelper, returns 0.
				if(mInventory == null)
				{ try {
					mInventory	=	mIabHelper.queryInventory(true, mPurchasableItemIds);
				
				} catch (Exception e) {return fPrice;}}
				
				SkuDetails skuDetail = mInventory.getSkuDetails(itemId);
				
				if(skuDetail == null)
					return 0.0f;
				
				sPrice = skuDetail.getPrice();
			}
			// Now let's convert that ugly currency string into an ugly floating point value.
			StringBuilder	outStrPrice	=	new StringBuilder();
			
			// Keeps digits and turns both separators into dots, so €4,99 becomes 4.99 and $1.99
			// becomes 1.99.
			for(Character c:sPrice.toCharArray())
			if(Character.isDigit(c)||(c=='.'||c==',')) 	outStrPrice	.append(((c=='.'||c==',')?'.':c));
			
			fPrice = Float.parseFloat(outStrPrice.toString());

			
			// If the default-locale currency parser accepts the raw string, its value replaces the
			// digit-filter result; otherwise the filtered value stays.
			NumberFormat currencyParser = NumberFormat.getCurrencyInstance();
			
			try {
				Number nPrice	=	currencyParser.parse(sPrice);
				fPrice			=	nPrice.floatValue();	//	Better way to convert to floating point.
			}catch(Exception e){}
			
			return fPrice;
		}

		/**
		 * Requires mWhichInAppStore to have been set by initInAppBilling. Returns 2 when the item
		 * is already owned, 1 when a purchase request was started, and 0 when nothing was started.
		 */
		public				int						requestStoreItemPurchase(final String itemId, boolean isConsumable)
		{
			// purchase or consume store item identified by itemId.
			if(mWhichInAppStore.equals("Amazon"))
			{
				if(doesInventoryHaveItem(itemId))
				{
					Log.d("DS12", "Attempting to purchase already owned item!");
					return 2;
				}
				else if(isSandboxMode && !cheatsEnabled())
				{
					// Sandbox mode blocks Amazon requests unless cheats are enabled.
					return 0;
				}
				//normal code path
				mItemId = itemId;
				// Stored in public fields, so only the latest request is tracked; each call
				// overwrites the previous values.
				mRequestId = PurchasingManager.initiatePurchaseRequest(itemId);
				Log.d("DS12", "called initiatePurchaseRequest()");
				return 1;
			}
			else{
				if(mIabHelper!=null)
				{
					if(doesInventoryHaveItem(itemId)) // Consume or complain.
					{
						if(isConsumable)
						{
							Log.d("DS12", "Consuming forgotten consumable.");

							// An owned consumable is consumed now, yet the call still returns 2
							// without starting a new purchase.
							Purchase oPurchase = mInventory.getPurchase(itemId);
							// Invoke Google Play API to consume purchase
							mIabHelper.consumeAsync(oPurchase, mConsumeFinishedListener);
						}
						return 2;
					}
					else // Attempt to buy
					{
						// The developer payload tells whether the item is consumable.
						mIabHelper.launchPurchaseFlow(this, itemId, RC_REQUEST, mPurchaseFinishedListener, Boolean.toString(isConsumable));
							
					}

					// The purchase outcome arrives later through mPurchaseFinishedListener.
					return 1;		
				}
			}
			// Reached only on the Google path when IabHelper is absent, for example when setup
			// failed or never started.
			return 0;
		}

}
