// Stand-in for the Facebook SDK 3.x (not served in the version called): the user the "me" request answers with.
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getUsername();
}
