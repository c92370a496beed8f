// Stand-in for the Facebook SDK 3.x (not served in the version called): a request's answer, here
// only its error (null when it succeeded), since the stand-in has no Graph server.
package com.facebook;

public class Response {
	final FacebookException error;

	Response(FacebookException error) {
		this.error = error;
	}
}
