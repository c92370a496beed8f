// Stand-in for the Facebook SDK 3.x WebDialog (not served in the version called): there is no web
// page to show. A dialog shown while the session is open publishes and completes with a generated
// post_id; one shown without an open session fails with a FacebookException.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.android.Util;

/**
 * Dismisses itself on the next main-thread turn and answers the listener, where the Facebook SDK
 * shows the dialog page in a web view and answers when the user finishes or cancels.
 */
public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class Builder {
		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, action, parameters, 0, listener);
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "feed", parameters);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "apprequests", parameters);
		}
	}

	private static long lastPostId;
	private final Session session;
	private final String action;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	public WebDialog(Context context, String action, Bundle parameters, int theme, OnCompleteListener listener) {
		this(context, Session.getActiveSession(), action, parameters, theme, listener);
	}

	private WebDialog(Context context, Session session, String action, Bundle parameters, int theme,
			OnCompleteListener listener) {
		super(context, theme);
		this.session = session;
		this.action = action;
		this.parameters = parameters;
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				dismiss();
				if (session == null || !session.isOpened()) {
					listener.onComplete(null, new FacebookException("No open session for dialog " + action));
					return;
				}
				Bundle values = new Bundle();
				// Post ids count up from 1 across all dialogs in the process.
				values.putString("post_id", String.valueOf(++lastPostId));
				Log.i("WebDialog", action + " published as post " + lastPostId + ": " + Util.encodeUrl(parameters));
				listener.onComplete(values, null);
			}
		});
	}
}
