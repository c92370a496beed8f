/*
 * Writes a one-entry zip, runs Start with it as the expansion file, and checks that the game
 * reaches MainActivity and opens that file. The check expects the main.<version>.<package>.obb
 * name with version code 1. It also looks for AE_init and AE_render in the printed output. A
 * second run in the same process must initialise again.
 */
package fr.ralvatec;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import fr.ralvatec.newage.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Test
	public void withExpansionFileTheGameInitializesAndRenders() throws Exception {
		File obb = File.createTempFile("expansion", ".zip");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("config.txt"));
			zip.write("level=1\n".getBytes());
		}
		EngineOut.start();
		Activity top = new Start().run(obb.getPath());
		assertTrue(top instanceof MainActivity);
		String out = EngineOut.text();
		assertTrue(out.contains("main.1." + top.getPackageName() + ".obb, Zip, General)"));
		assertTrue(out.contains("AE_init("));
		assertTrue(out.contains("AE_render("));

		// a second MainActivity in the same process, as after a recreation: it initializes again
		EngineOut.start();
		new Start().run(obb.getPath());
		assertTrue(EngineOut.text().contains("AE_init("));
	}
}
