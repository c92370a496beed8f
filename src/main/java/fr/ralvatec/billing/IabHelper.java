/*
 * Wraps the Google Play billing service (API 3) for "inapp" products and turns every outcome into
 * an IabResult. Construct it with a context and the base64 public key, then call startSetup and
 * wait for its listener. The query, buy and consume calls all go through mService, which setup
 * fills in, and dispose unbinds. A purchase spans two calls: launchPurchaseFlow stores the request
 * code and listener, and handleActivityResult reads and clears them once the activity forwards
 * onActivityResult. Async work runs on its own thread, and listeners are posted to the main
 * thread.
 */
package fr.ralvatec.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (service API version 3) for one-time "inapp" products: binds the store's
 * billing service, reads owned purchases and product details, runs the buy flow through the store's
 * buy intent, checks each purchase's signature against the app's public key, and consumes.
 * The async calls work on a background thread and report on the main thread.
 */
public class IabHelper
{
	/**
	 * The service's codes shown here are zero or positive, while the helper's own codes are
	 * negative from -1001 down, so the two sets stay apart.
	 */
	static	final	int		BILLING_RESPONSE_RESULT_OK					=	0;
	static	final	int		BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE	=	3;
	static	final	int		IABHELPER_REMOTE_EXCEPTION					=	-1001;
	static	final	int		IABHELPER_BAD_RESPONSE						=	-1002;
	static	final	int		IABHELPER_VERIFICATION_FAILED				=	-1003;
	static	final	int		IABHELPER_SEND_INTENT_FAILED				=	-1004;
	static	final	int		IABHELPER_USER_CANCELLED					=	-1005;
	static	final	int		IABHELPER_UNKNOWN_PURCHASE_RESPONSE			=	-1006;

	/**
	 * Passed to every service call; setup asks whether this version supports the "inapp" type.
	 */
	static	final	int		API_VERSION		=	3;
	static	final	String	ITEM_TYPE_INAPP	=	"inapp";
	static	final	String	TAG				=	"IabHelper";

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private	final	Context							mContext;
	private	final	String							mPublicKey;
	/**
	 * Tied to the main looper, so async listeners run on the main thread whatever thread started
	 * the work.
	 */
	private	final	Handler							mHandler	=	new Handler(Looper.getMainLooper());
	private			ServiceConnection				mServiceConn;
	/**
	 * Set when the service connects and null after disconnect or dispose; every service call
	 * dereferences it, so setup must have finished first.
	 */
	private			IInAppBillingService			mService;
	/**
	 * Lets handleActivityResult ignore results that belong to other requests of the activity.
	 */
	private			int								mRequestCode;
	/**
	 * Non-null only while a purchase flow awaits its result; it is cleared when that result is
	 * handled, so each result reaches its listener once.
	 */
	private			OnIabPurchaseFinishedListener	mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey)
	{
		mContext	=	ctx;
		mPublicKey	=	base64PublicKey;
	}

	/** Binds the billing service; the listener hears whether in-app billing is supported. */
	public	void	startSetup(final OnIabSetupFinishedListener listener)
	{
		mServiceConn	=	new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				mService	=	IInAppBillingService.Stub.asInterface(binder);
				// Starts as unavailable, so a null service interface reports "unavailable" without
				// calling it.
				int response	=	BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try
				{
					if (mService != null)
						response	=	mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch (RemoteException e)
				{
					response	=	IABHELPER_REMOTE_EXCEPTION;
				}
				// The actual response code is passed on: a RemoteException gives -1001 with the
				// "unavailable" message, and only 0 gives "Setup successful.".
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing unavailable."));
			}

			public void onServiceDisconnected(ComponentName name)
			{
				mService	=	null;
			}
		};

		Intent intent	=	new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When bindService returns false no connection callback will come, so the listener is told
		// at once.
		if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE))
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
	}

	public	void	dispose()
	{
		// Unbinds only when setup ran; clearing the listener also makes handleActivityResult
		// ignore a purchase result that arrives later.
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn		=	null;
		mService			=	null;
		mPurchaseListener	=	null;
	}

	/**
	 * Reads the owned purchases (keeping only those whose signature verifies) and, when asked, the
	 * details of the given products and of the owned ones.
	 */
	public	Inventory	queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException
	{
		Inventory inventory	=	new Inventory();
		String packageName	=	mContext.getPackageName();
		try
		{
			// The null continuation token asks for the first page of owned purchases.
			Bundle owned	=	mService.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
			checkResponse(owned, "Error refreshing inventory (querying owned items).");
			// The three lists are parallel: index i in each describes the same purchase.
			ArrayList<String> skus			=	owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			ArrayList<String> data			=	owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures	=	owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < data.size(); i++)
			{
				// A purchase whose signature does not verify is logged and left out, so the
				// inventory holds only verified purchases.
				if (verifySignature(data.get(i), signatures.get(i)))
					inventory.addPurchase(new Purchase(data.get(i)));
				else
					Log.w(TAG, "Purchase signature verification failed, not adding item " + skus.get(i));
			}

			if (querySkuDetails)
			{
				// Merges the given skus with the owned ones without repeats: moreSkus [a, b] and
				// owned [b, c] give the query [a, b, c].
				ArrayList<String> query	=	new ArrayList<String>(moreSkus);
				for (String sku : skus)
					if (!query.contains(sku))
						query.add(sku);
				Bundle request	=	new Bundle();
				request.putStringArrayList("ITEM_ID_LIST", query);
				Bundle details	=	mService.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, request);
				checkResponse(details, "Error refreshing inventory (querying prices of items).");
				for (String json : details.getStringArrayList("DETAILS_LIST"))
					inventory.addSkuDetails(new SkuDetails(json));
			}
		}
		catch (RemoteException e)
		{
			// Both failure kinds become an IabException with a helper code, so callers only need
			// to catch one type.
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		}
		catch (JSONException e)
		{
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
		return inventory;
	}

	public	void	queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		// The blocking service calls run on a new thread, so the caller's thread is not held up.
		new Thread(new Runnable()
		{
			public void run()
			{
				IabResult	result		=	new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory	inventory	=	null;
				try
				{
					inventory	=	queryInventory(querySkuDetails, moreSkus);
				}
				catch (IabException e)
				{
					// On failure the inventory stays null and the result carries the error code
					// from the exception.
					result	=	e.getResult();
				}
				final IabResult		r	=	result;
				final Inventory		inv	=	inventory;
				mHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onQueryInventoryFinished(r, inv);
					}
				});
			}
		}, "IabQueryInventory").start();
	}

	public	void	consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				IabResult	result;
				try
				{
					// Consumes by purchase token; the service's response code is passed to the
					// listener as it is.
					int response	=	mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result			=	new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
				}
				catch (RemoteException e)
				{
					result	=	new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
				}
				final IabResult		r	=	result;
				mHandler.post(new Runnable()
				{
					public void run()
					{
						listener.onConsumeFinished(purchase, r);
					}
				});
			}
		}, "IabConsume").start();
	}

	/**
	 * Starts the store's buy screen for sku; its answer comes back to the activity's onActivityResult
	 * with requestCode, which hands it to handleActivityResult.
	 */
	public	void	launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload)
	{
		try
		{
			Bundle buy		=	mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
			int response	=	buy.getInt("RESPONSE_CODE");
			// On refusal no listener is stored, so handleActivityResult will ignore any later
			// result for this request code.
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
				return;
			}
			PendingIntent pendingIntent	=	buy.getParcelable("BUY_INTENT");
			// Stored before the buy screen starts, so the result has state to match against when
			// it comes back.
			mRequestCode		=	requestCode;
			mPurchaseListener	=	listener;
			// The empty fill-in Intent and zero flags leave the store's intent unchanged.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			// Cleared so a stray result for this request code is not taken as this flow's answer.
			mPurchaseListener	=	null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
		catch (RemoteException e)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/** Returns false when the result is not the answer to a purchase flow of this helper. */
	public	boolean	handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other request code, or a result with no flow waiting, is left for the caller to
		// handle.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener	=	mPurchaseListener;
		// Cleared before the listener runs, so the listener may start a new flow and a repeated
		// result is ignored.
		mPurchaseListener	=	null;

		// A flow that ends with no result Intent has no purchase to read.
		int response	=	data != null ? data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK) : IABHELPER_BAD_RESPONSE;
		// A missing RESPONSE_CODE extra defaults to OK, so a RESULT_OK answer without it still
		// goes on to read the purchase.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK)
		{
			// Mapping: RESULT_CANCELED gives -1005, any other result code except RESULT_OK gives
			// -1006, and RESULT_OK keeps the service's response, or -1002 when there was no data.
			if (resultCode == Activity.RESULT_CANCELED)
				response	=	IABHELPER_USER_CANCELLED;
			else if (resultCode != Activity.RESULT_OK)
				response	=	IABHELPER_UNKNOWN_PURCHASE_RESPONSE;
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
			return true;
		}

		String json			=	data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature	=	data.getStringExtra("INAPP_DATA_SIGNATURE");
		Purchase purchase;
		try
		{
			// Any exception while parsing, not only JSONException, is reported as -1002.
			purchase	=	new Purchase(json);
		}
		catch (Exception e)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			return true;
		}
		// A verification failure still hands the listener the parsed purchase, with code -1003.
		if (!verifySignature(json, signature))
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
		else
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	private	static	void	checkResponse(Bundle bundle, String message) throws IabException
	{
		// A bundle without RESPONSE_CODE reads as 0, the same value as success.
		int response	=	bundle.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK)
			throw new IabException(response, message, null);
	}

	/** SHA1withRSA over the purchase JSON, with the app's X.509 public key (base64); anything unreadable fails. */
	private	boolean	verifySignature(String json, String signature)
	{
		try
		{
			Signature sig	=	Signature.getInstance("SHA1withRSA");
			// The key is decoded from base64 and parsed as an X.509 RSA key on every call.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
			sig.update(json.getBytes("UTF-8"));
			// A mismatch returns false, and so does any exception, such as unreadable base64 or a
			// null signature, through the catch below.
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}
}
