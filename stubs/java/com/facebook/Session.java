// Stand-in for the Facebook SDK 3.x Session (not served in the version called): a sign-in service,
// so it signs nobody in by itself. There is no login screen and no token cache: a login opens the
// session only for the account a test gave through setTestAccount, and fails with
// CLOSED_LOGIN_FAILED otherwise. Answers reach the callbacks on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class AuthorizationRequest {
		List<String> permissions = new ArrayList<String>();
		StatusCallback callback;
		SessionDefaultAudience audience;

		public void setCallback(StatusCallback callback) {
			this.callback = callback;
		}

		public void setDefaultAudience(SessionDefaultAudience audience) {
			this.audience = audience;
		}
	}

	public static class OpenRequest extends AuthorizationRequest {
		public OpenRequest(Activity activity) {
		}

		public void setPermissions(List<String> permissions) {
			this.permissions = permissions;
		}
	}

	public static class NewPermissionsRequest extends AuthorizationRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static Session active;
	/** Callbacks that follow whichever session is active (UiLifecycleHelper's). */
	private static final List<StatusCallback> followers = new ArrayList<StatusCallback>();
	private static String accountId;
	private static String accountName;

	private final String applicationId;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private SessionDefaultAudience audience = SessionDefaultAudience.FRIENDS;
	String userId;
	String userName;

	/** Test hook: the one account a login may open a session for (a null id: none). */
	public static void setTestAccount(String id, String name) {
		accountId = id;
		accountName = name;
	}

	public Session(Context context) {
		applicationId = Utility.getMetadataApplicationId(context);
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		if (active != null) active.callbacks.removeAll(followers);
		active = session;
		if (session != null) session.callbacks.addAll(followers);
	}

	static void follow(StatusCallback callback) {
		followers.add(callback);
		if (active != null) active.callbacks.add(callback);
	}

	/** No token is cached, so without a login screen there is never a session to reopen. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		return null;
	}

	public void openForRead(OpenRequest request) {
		open(request);
	}

	public void openForPublish(OpenRequest request) {
		open(request);
	}

	private void open(final OpenRequest request) {
		callbacks.add(request.callback);
		state = SessionState.OPENING;
		handler.post(new Runnable() {
			public void run() {
				if (accountId == null) {
					change(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in attempt failed: no account"));
					return;
				}
				userId = accountId;
				userName = accountName;
				accessToken = UUID.randomUUID().toString();
				permissions.addAll(request.permissions);
				change(SessionState.OPENED, null);
			}
		});
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	private void grant(final NewPermissionsRequest request) {
		callbacks.add(request.callback);
		handler.post(new Runnable() {
			public void run() {
				// A session that is not open reports the failure through its callbacks here, while
				// the SDK throws UnsupportedOperationException from the request call.
				if (!isOpened()) {
					change(state, new FacebookException("Session: no open session to grant permissions to"));
					return;
				}
				permissions.addAll(request.permissions);
				if (request.audience != null) audience = request.audience;
				change(SessionState.OPENED_TOKEN_UPDATED, null);
			}
		});
	}

	/** The stand-in starts no login activity, so no activity result is its own. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		handler.post(new Runnable() {
			public void run() {
				change(SessionState.CLOSED, null);
			}
		});
	}

	private void change(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(this, newState, exception);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public String getApplicationId() {
		return applicationId;
	}
}
