// Stand-in for the Chartboost SDK's delegate (not served): what the SDK asks before it requests or
// shows an ad, and what it reports. Interstitials are per location; the more apps page has none.
package com.chartboost.sdk;

public interface ChartboostDelegate {
	boolean shouldRequestInterstitial(String location);

	boolean shouldDisplayInterstitial(String location);

	void didCacheInterstitial(String location);

	void didFailToLoadInterstitial(String location);

	void didShowInterstitial(String location);

	void didDismissInterstitial(String location);

	boolean shouldRequestMoreApps();

	boolean shouldDisplayMoreApps();

	void didFailToLoadMoreApps();

	void didShowMoreApps();

	void didDismissMoreApps();
}
