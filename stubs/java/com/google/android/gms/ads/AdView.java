// Stand-in for Google Mobile Ads' AdView (not served): an ad service, so a request fills the banner
// with a plain placeholder (one solid view of the banner's size) on the main thread; a request
// without an ad unit id fails with ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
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
				Log.i("Ads", "banner " + adUnitId + " filled" + (request.testDevices.isEmpty() ? "" : " (test ad)"));
				View ad = new View(getContext());
				ad.setBackgroundColor(Color.DKGRAY);
				removeAllViews();
				addView(ad, new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext())));
				adListener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		removeAllViews();
	}
}
