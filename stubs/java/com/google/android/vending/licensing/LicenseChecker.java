// Stand-in for Google's License Verification Library (not served): the licence server can't be had, so it always refuses.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks for the app's licence. Without a server every check is refused as not licensed; the answer
 * comes later on the main thread, as a server reply would.
 */
public class LicenseChecker {
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.dontAllow(Policy.NOT_LICENSED);
			}
		});
	}

	/**
	 * Answers not yet delivered are dropped.
	 */
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
	}
}
