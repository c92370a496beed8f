// Stand-in for Google Mobile Ads' InterstitialAd (not served): an ad service, so a request fills
// with a plain placeholder on the main thread (a request without an ad unit id fails with
// ERROR_CODE_INVALID_REQUEST); showing it puts one solid full-screen view on the activity, and a
// tap on it closes it and reports the dismissal.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public final class InterstitialAd {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(final AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				// A missing ad unit id fails through the listener here, while the SDK's loadAd
				// throws IllegalStateException.
				if (adUnitId == null || adUnitId.isEmpty()) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
					return;
				}
				Log.i("Ads", "interstitial " + adUnitId + " filled" + (request.testDevices.isEmpty() ? "" : " (test ad)"));
				loaded = true;
				adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows a loaded ad once; without one it does nothing. */
	public void show() {
		if (!loaded) return;
		loaded = false;
		View ad = new View(context);
		ad.setBackgroundColor(Color.DKGRAY);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				((ViewGroup) view.getParent()).removeView(view);
				adListener.onAdClosed();
			}
		});
		((Activity) context).addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
