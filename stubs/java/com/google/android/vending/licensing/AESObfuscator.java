// Stand-in for Google's License Verification Library (not served): the licence server can't be had, so it always refuses.
package com.google.android.vending.licensing;

/**
 * Obfuscator handed to the policy. The refusing policy stores no server answer, so there is
 * nothing to obfuscate.
 */
public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
