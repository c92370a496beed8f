// Stand-in for Google's License Verification Library (not served): the licence server can't be had, so it always refuses.
package com.google.android.vending.licensing;

/**
 * The reasons a licence check answers with.
 */
public interface Policy {
	int NOT_LICENSED = 0x0231;
}
