// Stand-in for the Facebook SDK 3.x (not served in the version called): there is no server to
// tell about the install, so publishing it only logs it.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class Settings {
	public static void publishInstallAsync(Context context, String applicationId) {
		Log.i("FacebookSettings", "install of " + context.getPackageName() + " for app " + applicationId
				+ " not published: no server in the stand-in");
	}
}
