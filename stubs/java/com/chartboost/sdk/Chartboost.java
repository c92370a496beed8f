// Stand-in for the Chartboost SDK (not served): an ad service, so every request fills with a plain
// placeholder (one solid full-screen view put on the activity; a tap on it closes it and reports
// the dismissal). Before it requests or shows, it asks the delegate; work runs on the main thread.
// A request without an app id and signature fails.
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
	private static Chartboost shared;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Locations with an interstitial loaded and not shown yet. */
	private final Set<String> cached = new HashSet<String>();
	private Activity activity;
	private boolean hasCredentials;
	private ChartboostDelegate delegate;

	public static Chartboost sharedChartboost() {
		if (shared == null) shared = new Chartboost();
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.activity = activity;
		this.hasCredentials = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
		this.delegate = delegate;
	}

	public void cacheInterstitial(String location) {
		request(location, false);
	}

	public void showInterstitial(String location) {
		request(location, true);
	}

	private void request(final String location, final boolean show) {
		if (cached.contains(location)) {
			if (show) display(location);
			return;
		}
		if (!delegate.shouldRequestInterstitial(location)) return;
		handler.post(new Runnable() {
			public void run() {
				if (!hasCredentials) {
					delegate.didFailToLoadInterstitial(location);
					return;
				}
				cached.add(location);
				delegate.didCacheInterstitial(location);
				if (show) display(location);
			}
		});
	}

	private void display(String location) {
		if (!delegate.shouldDisplayInterstitial(location)) return;
		cached.remove(location);
		place(location);
		delegate.didShowInterstitial(location);
	}

	public void showMoreApps() {
		if (!delegate.shouldRequestMoreApps()) return;
		handler.post(new Runnable() {
			public void run() {
				if (!hasCredentials) {
					delegate.didFailToLoadMoreApps();
				} else if (delegate.shouldDisplayMoreApps()) {
					place(null);
					delegate.didShowMoreApps();
				}
			}
		});
	}

	/** Puts a placeholder on screen: an interstitial's, or the more apps page's for a null location. */
	private void place(final String location) {
		View ad = new View(activity);
		ad.setBackgroundColor(location == null ? Color.BLUE : Color.DKGRAY);
		ad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				((ViewGroup) view.getParent()).removeView(view);
				if (location == null) delegate.didDismissMoreApps();
				else delegate.didDismissInterstitial(location);
			}
		});
		activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
