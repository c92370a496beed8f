// Stand-in for Google's License Verification Library (not served): the licence server can't be had, so it always refuses.
package com.google.android.vending.licensing;

/**
 * Receives the answer of LicenseChecker.checkAccess on the main thread.
 */
public interface LicenseCheckerCallback {
	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}
