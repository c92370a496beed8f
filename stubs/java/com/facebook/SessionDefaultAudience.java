// Stand-in for the Facebook SDK 3.x (not served in the version called): who sees what the app publishes.
package com.facebook;

public enum SessionDefaultAudience {
	NONE,
	ONLY_ME,
	FRIENDS,
	EVERYONE
}
