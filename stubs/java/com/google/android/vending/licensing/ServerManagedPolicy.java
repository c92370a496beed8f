// Stand-in for Google's License Verification Library (not served): the licence server can't be had, so it always refuses.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Policy that would keep the server's answers. No server answers here, so nothing is kept.
 */
public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
