/*
 * Checks that checkLicense logs no status before it returns, and that after the main looper runs
 * exactly one entry, "Status(0x231)", appears under the tag DS12.
 */
package fr.ralvatec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.ralvatec.newage.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CheckLicenseTest {
	private static String status() {
		String found = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DS12")) {
			// All matching messages are concatenated, so a second entry would lengthen the string
			// and fail the equality check.
			if (item.msg.startsWith("Status(")) found += item.msg;
		}
		return found;
	}

	@Test
	public void theLicenceServerRefusesLater() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.checkLicense();
		assertTrue(status().isEmpty());

		ShadowLooper.idleMainLooper();
		assertEquals("Status(0x231)", status());
	}
}
