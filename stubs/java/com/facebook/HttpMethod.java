// Stand-in for the Facebook SDK 3.x (not served in the version called): the methods of a Graph request.
package com.facebook;

public enum HttpMethod {
	GET,
	POST,
	DELETE
}
