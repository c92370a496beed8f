/*
 * Robolectric tests of how MainActivity passes input, dialogs, notifications and device data
 * between Android and the engine. EngineOut records the engine calls as text, and the tests look
 * for the expected call in that text. It is started before each activity is built. Start-up waits
 * until the asset unpacking thread has closed the splash screen and then idles the main looper, so
 * each test begins after the tasks that thread posted.
 */
package fr.ralvatec.newage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import fr.ralvatec.EngineOut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() throws Exception {
		EngineOut.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// the asset unpacking thread ends by closing the splash screen
		for (int i = 0; i < 200 && !SplashActivity.cancelledAlready; i++) Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MotionEvent touch(int action, float x, float y) {
		// Down time and event time are both now, and meta state is 0.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	@Test
	public void touchesReachTheEngineNormalizedAndKeysFallThroughToTheQuitDialog() {
		float w = activity.getResources().getDisplayMetrics().widthPixels;
		float h = activity.getResources().getDisplayMetrics().heightPixels;
		// The engine receives x and y divided by the display size: w / 2 gives 0.5 and h / 4 gives
		// 0.25.
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 2, h / 4));
		assertTrue(EngineOut.text().contains("AE_inputEvent(0, 1, 0.5, 0.25, obj)"));
		// mapPointers holds one entry per pointer that is down; the up removes it and reports -1
		// with zeros and null.
		assertEquals(1, activity.mapPointers.size());
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, w / 2, h / 4));
		assertTrue(EngineOut.text().contains("AE_inputEvent(-1, 0, 0, 0, null)"));
		assertTrue(activity.mapPointers.isEmpty());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The 4 here is the value of KEYCODE_BACK; after this call the quit dialog is on screen.
		assertTrue(EngineOut.text().contains("AE_keyEvent(1, 0, 4, obj)"));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("«Quit?»", shadowOf(quit).getMessage().toString());
		assertEquals("«Cancel»", quit.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		// The neutral button only closes the dialog, once the main looper has run.
		quit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(quit.isShowing());

		activity.onBackPressed();
		// The negative button moves the task to the back instead of finishing the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void textEntryIsSentOnEnterOrOnATouch() {
		// Showing the edit box returns 0; Enter sends its text to the engine and hides it again.
		assertEquals(0, activity.keyboardInput("abc", 0, 0));
		assertEquals(View.VISIBLE, activity.editBox.getVisibility());
		activity.editBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(EngineOut.text().contains("AE_keyboardValidate(abc)"));
		assertEquals(View.INVISIBLE, activity.editBox.getVisibility());

		activity.keyboardInput("42", 0, 1);
		// a touch below the edit box
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, activity.getResources().getDisplayMetrics().heightPixels - 10));
		assertTrue(EngineOut.text().contains("AE_keyboardValidate(42)"));
		assertEquals(View.INVISIBLE, activity.editBox.getVisibility());
	}

	@Test
	public void pauseAndResumeToggleTheEngine() {
		controller.pause();
		assertTrue(EngineOut.text().contains("AE_onTogglePause(true)"));
		controller.resume();
		// endsWith requires the resume call to be the last one recorded.
		assertTrue(EngineOut.text().endsWith("AE_onTogglePause(false)\n"));
	}

	@Test
	public void notificationFiresAndIsCancelledForAlarmIdMinusOne() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(activity.showSimpleNotification(-1, "Earlier message.", 5));
		// rescheduled while pending: the alarm carries the new message
		assertTrue(activity.showSimpleNotification(-1, "You are hereby notified.", 5));
		// The shadow PendingIntent gives back the intent the alarm would deliver.
		Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("You are hereby notified.", fired.getStringExtra(AlarmManagerBroadcastReceiver.NOTIFICATION_MSG));
		// Delivering that intent by hand posts the notification with id 1337.
		new AlarmManagerBroadcastReceiver().onReceive(activity, fired);
		assertNotNull(shadowOf(notifications).getNotification(1337));

		assertTrue(activity.cancelNotification(-1));
		assertNull(shadowOf(notifications).getNotification(1337));
	}

	@Test
	public void dialogsAndCallsFromTheEngine() {
		// The first assert opens a dialog and returns 2; the second returns 1 and reports its
		// result to the engine straight away.
		assertEquals(2, activity.showAssertDialog(77, "boom"));
		// a second assert while one is open continues at once
		assertEquals(1, activity.showAssertDialog(78, "again"));
		assertTrue(EngineOut.text().contains("AE_setAssertResult(78, 1)"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button on the first dialog reports result 0 for id 77.
		assertTrue(EngineOut.text().contains("AE_setAssertResult(77, 0)"));

		activity.showMessageBox("hello");
		assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		activity.callOnUiThread(5, 6);
		// callOnUiThread only posts, so the engine call appears after the looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EngineOut.text().contains("AE_executeVoidFunction(5, 6)"));

		assertTrue(activity.openUri("https://example.org/page"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void uniqueDeviceIdFollowsTheDevicesAndroidId() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		long first = activity.getUniqueDeviceId();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
		assertNotEquals(first, activity.getUniqueDeviceId());
		// The id is the String hash of ANDROID_ID widened to long, and it is read again on each
		// call, so it follows a changed id.
		assertEquals("d4e5f6".hashCode(), activity.getUniqueDeviceId());
	}

	@Test
	public void loadingTextShowsTheProgress() {
		MainActivity.deferredInit = false;
		activity.systemInit();
		activity.notifyProgress(42, "Loading");
		// mTextViewLoading is private, so it is read through reflection.
		TextView loading = ReflectionHelpers.getField(activity, "mTextViewLoading");
		// The text is the message, a space, then the percentage followed by "%".
		assertEquals("Loading 42%", loading.getText().toString());
	}
}
