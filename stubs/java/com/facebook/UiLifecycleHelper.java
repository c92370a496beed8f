// Stand-in for the Facebook SDK 3.x UiLifecycleHelper (not served in the version called): from
// onCreate on, the activity's status callback follows whichever session is active.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session.follow(callback);
	}
}
