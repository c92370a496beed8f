// Stand-in for the Flurry Analytics agent (not served in the version called): there is no server,
// so it keeps the session, the events with their parameters and the user data it is given, and
// logs them (android.util.Log, tag FlurryAgent, as far as setLogEnabled and setLogLevel allow).
package com.flurry.android;

import android.content.Context;
import android.location.Criteria;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps everything in static fields and sends nothing, so onStartSession and onEndSession only set
 * and clear the key that later log lines name; an event logged with no session started is still
 * kept, and its line names a null session.
 */
public final class FlurryAgent {
	private static final int AGENT_VERSION = 1;
	private static String sessionKey;
	private static boolean logEnabled = true;
	private static int logLevel = Log.INFO;
	private static boolean logEvents = true;
	private static int pageViews;
	/** Settings and user data by name. */
	private static final Map<String, Object> settings = new HashMap<String, Object>();
	private static final List<String> events = new ArrayList<String>();
	private static final Map<String, Long> timedEvents = new HashMap<String, Long>();

	private static void log(int priority, String message) {
		if (logEnabled && priority >= logLevel) Log.println(priority, "FlurryAgent", message);
	}

	private static void keep(String name, Object value) {
		settings.put(name, value);
		log(Log.INFO, name + " = " + value);
	}

	public static void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
		log(Log.INFO, "session started with key " + apiKey);
	}

	public static void onEndSession(Context context) {
		log(Log.INFO, "session ended for key " + sessionKey);
		sessionKey = null;
	}

	/**
	 * A fixed 1 in this stub, where the Flurry SDK returns its own version number.
	 */
	public static int getAgentVersion() {
		return AGENT_VERSION;
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void setLogEvents(boolean enabled) {
		logEvents = enabled;
	}

	public static void setVersionName(String version) {
		keep("versionName", version);
	}

	public static void setReportLocation(boolean reportLocation) {
		keep("reportLocation", reportLocation);
	}

	public static void setContinueSessionMillis(long milliseconds) {
		keep("continueSessionMillis", milliseconds);
	}

	public static void setUseHttps(boolean useHttps) {
		keep("useHttps", useHttps);
	}

	public static void setCaptureUncaughtExceptions(boolean enabled) {
		keep("captureUncaughtExceptions", enabled);
	}

	public static void setLocationCriteria(Criteria criteria) {
		keep("locationCriteria", criteria);
	}

	public static void setAge(int age) {
		keep("age", age);
	}

	public static void setGender(byte gender) {
		keep("gender", gender);
	}

	public static void setUserId(String userId) {
		keep("userId", userId);
	}

	public static void logEvent(String eventName) {
		logEvent(eventName, null, false);
	}

	public static void logEvent(String eventName, boolean timed) {
		logEvent(eventName, null, timed);
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		logEvent(eventName, parameters, false);
	}

	public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
		if (!logEvents) return;
		String event = eventName + (parameters != null ? " " + parameters : "");
		events.add(event);
		if (timed) timedEvents.put(eventName, SystemClock.elapsedRealtime());
		log(Log.INFO, (timed ? "timed event " : "event ") + event + " in session " + sessionKey);
	}

	public static void endTimedEvent(String eventName) {
		endTimedEvent(eventName, null);
	}

	public static void endTimedEvent(String eventName, Map<String, String> parameters) {
		Long start = timedEvents.remove(eventName);
		if (start == null) return;
		log(Log.INFO, "timed event " + eventName + (parameters != null ? " " + parameters : "") + " ended after "
				+ (SystemClock.elapsedRealtime() - start) + " ms");
	}

	public static void onError(String errorId, String message, Throwable exception) {
		events.add("error " + errorId);
		log(Log.ERROR, "error " + errorId + ": " + message + " (" + exception + ")");
	}

	public static void onPageView() {
		log(Log.INFO, "page view " + ++pageViews);
	}
}
