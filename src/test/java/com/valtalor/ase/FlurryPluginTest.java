/*
 * Checks from the FlurryAgent log lines that the session follows MainActivity's start and stop
 * once the plugin is initialized, and that flurry_Stop ends the open session. Initialising while
 * the activity runs starts a session, stop ends it, and start opens it again. After flurry_Stop, a
 * further stop and start log nothing.
 */
package com.valtalor.ase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ralvatec.common.AseWrap;
import fr.ralvatec.newage.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlurryPluginTest {

	@Test
	public void sessionFollowsTheActivityUntilStopped() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(AseWrap.flurry_Init("KEY-1"));
		AseWrap.flurry_SetUserId("player-7");
		AseWrap.flurry_LogEvent("level_up", false, new String[] { "level" }, new String[] { "3" });
		// This gives the first "session ended"; the following start gives the second "session
		// started".
		controller.pause().stop();
		controller.start();
		// The last "session ended" comes from this call, which is why the later stop and start add
		// no lines.
		assertTrue(AseWrap.flurry_Stop());
		controller.stop();
		controller.start();

		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			logged.add(item.msg);
		assertEquals(Arrays.asList("session started with key KEY-1", "userId = player-7",
				"event level_up {level=3} in session KEY-1", "session ended for key KEY-1",
				"session started with key KEY-1", "session ended for key KEY-1"), logged);
	}
}
