// Stand-in for the Facebook SDK 3.x (not served in the version called): the states a Session goes through.
package com.facebook;

public enum SessionState {
	/**
	 * Unlike the SDK, there is no CREATED_TOKEN_LOADED, as no token is cached.
	 */
	CREATED,
	OPENING,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
