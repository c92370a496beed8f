// Stand-in for Google's APK expansion downloader library (not served): there is no download server, so a download ends at the refused licence check and nothing is fetched.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

/**
 * A client's connection to the download service.
 */
public interface IStub {
	void connect(Context context);

	void disconnect(Context context);
}
