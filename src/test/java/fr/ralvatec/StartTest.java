/*
 * With no expansion file installed, Start ends with AtfDownloaderActivity on top. The output shows
 * the engine was asked for its title but never initialised.
 */
package fr.ralvatec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import fr.ralvatec.downloader.AtfDownloaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashResultReachesMainActivityWhichOpensTheDownloaderWithoutExpansionFile() throws Exception {
		EngineOut.start();
		// An empty path makes Start install no expansion file.
		Activity top = new Start().run("");
		assertTrue(top instanceof AtfDownloaderActivity);
		assertTrue(EngineOut.text().contains("AE_getTitle()"));
		assertFalse(EngineOut.text().contains("AE_init("));
	}
}
