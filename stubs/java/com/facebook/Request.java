// Stand-in for the Facebook SDK 3.x Request (not served in the version called): there is no Graph
// server, so the "me" request answers with the account the session opened for, and any other
// request answers with an error. Answers come on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private final String graphPath;
	private final HttpMethod httpMethod;
	private String restMethod;
	private Callback callback;

	/**
	 * The session and parameters are ignored in this stub, while the SDK's Request sends them with
	 * the call.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		this.graphPath = graphPath;
		this.httpMethod = httpMethod;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setRestMethod(String restMethod) {
		this.restMethod = restMethod;
	}

	public void executeAsync() {
		final String what = httpMethod + " " + (restMethod != null ? restMethod : graphPath);
		handler.post(new Runnable() {
			public void run() {
				callback.onCompleted(new Response(new FacebookException("No Graph server for " + what)));
			}
		});
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				if (!session.isOpened()) {
					callback.onCompleted(null, new Response(new FacebookException("Session is not open")));
					return;
				}
				callback.onCompleted(new GraphUser() {
					public String getId() {
						return session.userId;
					}

					public String getUsername() {
						return session.userName;
					}
				}, new Response(null));
			}
		});
	}
}
