// Stand-in for the Facebook SDK 3.x (not served in the version called): URL-encodes a bundle as
// k=v&k2=v2.
package com.facebook.android;

import android.os.Bundle;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class Util {
	public static String encodeUrl(Bundle parameters) {
		StringBuilder sb = new StringBuilder();
		if (parameters == null) return "";
		for (String key : parameters.keySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(String.valueOf(parameters.get(key)), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
