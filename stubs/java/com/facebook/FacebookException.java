// Stand-in for the Facebook SDK 3.x (not served in the version called): the SDK's error.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
