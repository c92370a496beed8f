/*
 * Robolectric tests of the expansion-file downloader. When the main expansion file for the current
 * version code already exists, the activity returns a result at once and starts no service. When
 * it is missing, the alarm receiver starts AtfDownloaderService. Run through Robolectric, that
 * service leaves the status at the unlicensed failure, and cancelling ends the activity with
 * RESULT_FIRST_USER.
 */
package fr.ralvatec.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import fr.ralvatec.basegame.R;
import fr.ralvatec.common.Utilities;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AtfDownloaderActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Utilities.mContext = app; // MainActivity.onCreate sets it in the app
	}

	/**
	 * Both paths out of the activity carry a "ResumeGame" string extra, whatever the result code.
	 */
	private static void assertResult(int resultCode, Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(resultCode, shadow.getResultCode());
		assertNotNull(shadow.getResultIntent().getStringExtra("ResumeGame"));
	}

	@Test
	public void returnsAtOnceWhenTheExpansionFileIsThere() throws Exception {
		File obb = Utilities.getOurObbFolder();
		obb.mkdirs();
		// The name is "main" plus the suffix for the app's version code; a single written byte is
		// enough for the activity to count the file as present.
		FileOutputStream out = new FileOutputStream(new File(obb, "main" + Utilities.getObbNameSuffix(Utilities.getVersionCode())));
		out.write(1);
		out.close();

		Activity activity = Robolectric.buildActivity(AtfDownloaderActivity.class).setup().get();

		assertResult(Activity.RESULT_OK, activity);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void alarmRestartsTheDownloadServiceWhileTheFileIsMissing() {
		// An empty intent is enough, and no expansion file is written in this test.
		new AtfAlarmReceiver().onReceive(app, new Intent());
		assertEquals(AtfDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void withoutItTheDownloadEndsUnlicensedAndCancelQuits() {
		Activity activity = Robolectric.buildActivity(AtfDownloaderActivity.class).setup().get();
		TextView status = activity.findViewById(R.id.statusText);
		// Before the service has run, the status shows the connecting state.
		assertEquals(app.getString(R.string.state_connecting), status.getText().toString());

		// The service is built from the intent the activity started, then created and given one
		// start command (flags 0, start id 1).
		Robolectric.buildService(AtfDownloaderService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Idling delivers the service's status, posted to the main looper, to the activity's text
		// view.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.state_failed_unlicensed), status.getText().toString());

		activity.findViewById(R.id.cancelButton).performClick();
		assertResult(Activity.RESULT_FIRST_USER, activity);
	}
}
