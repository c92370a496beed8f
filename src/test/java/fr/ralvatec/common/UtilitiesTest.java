/*
 * Robolectric tests of the asset, image, media and download helpers in Utilities and MainActivity,
 * each run against an activity built fresh before it. The asset tests map or unpack folders of the
 * test assets and compare names, paths and sizes. A JPEG asset is converted to an uncompressed TGA
 * file and checked byte by byte. StreamClip is driven by text commands, and a download from a
 * local HTTP server is checked against the file size and the notification text.
 */
package fr.ralvatec.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import fr.ralvatec.newage.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	private MainActivity activity;
	private File storage;

	@Before
	public void launch() throws Exception {
		// setup() takes the activity through create, start and resume, and storage is where every
		// extraction below writes.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		storage = activity.getExternalFilesDir(null);
		// let the start's asset unpacking end before mapping
		Thread.sleep(500);
	}

	@Test
	public void mappedAssetsOfSubFoldersAndTheRootAreFoundAndNotExtracted() {
		assertTrue(activity.mapAssetFiles("testdata/main", true) > 0);
		String[] found = activity.findAssetsMatching("testdata/main", "*.png");
		Arrays.sort(found);
		// Sorted first because the order in which matches are returned is not relied on; names
		// come back relative to the folder searched.
		assertArrayEquals(new String[] { "a.png", "sub/b.png" }, found);
		assertTrue(activity.assetFileExists("testdata/main", "sub/b.png"));
		assertEquals("testdata/main/sub/b.png", Utilities.findAsset("sub/b.png"));
		// a mask without a dot searches every category, not only the files without an extension
		assertArrayEquals(new String[] { "sub/b.png" }, activity.findAssetsMatching("testdata/main", "sub/b*"));

		// Mapped again from the asset root, so matches and lookups now carry the full path from
		// the root.
		activity.mapAssetFiles("", true);
		assertEquals(Arrays.asList("testdata/main/sub/b.png"), Arrays.asList(activity.findAssetsMatching("", "*/b.png")));
		assertEquals("testdata/main/sub/b.png", Utilities.findAsset("testdata/main/sub/b.png"));
		// Mapping only indexes the assets: nothing has been written under storage/testdata.
		assertFalse(new File(storage, "testdata").exists());
	}

	@Test
	public void nestedAssetFolderIsUnpackedUnderItsOwnFoldersWithTheAssetSizes() throws Exception {
		assertTrue(Utilities.extractAssets("testdata/main", true, false));
		for (String asset : new String[] { "testdata/main/a.png", "testdata/main/sub/b.png" }) {
			// The expected size is read from the source asset folder, resolved against the working
			// directory.
			long size = Files.size(Paths.get("src/test/assets", asset));
			assertEquals(size, new File(storage, asset).length());
			assertEquals(size, activity.getAssetSize(asset));
		}
	}

	@Test
	public void assetImageIsExtractedAsBgrTga() throws Exception {
		assertTrue(activity.extractAssetJPEG("testdata/tga.jpg/red.tga.jpg", true));
		byte[] tga = Files.readAllBytes(new File(storage, "testdata/tga.jpg/red.tga").toPath());
		// An 18-byte header plus 3 bytes for each of the 3 × 2 = 6 pixels gives 36 bytes.
		assertEquals(18 + 3 * 2 * 3, tga.length);
		// TGA keeps the width's low byte at offset 12 and the height's at 14, so the image is 3
		// wide and 2 high.
		assertEquals(3, tga[12]);
		assertEquals(2, tga[14]);
		// each pixel's first three bytes reversed: RGBA gives BGR (the host's bitmaps may order them otherwise)
		ByteBuffer pixels = ByteBuffer.allocate(24);
		BitmapFactory.decodeStream(activity.getAssets().open("testdata/tga.jpg/red.tga.jpg")).copyPixelsToBuffer(pixels);
		byte[] rgba = pixels.array();
		for (int px = 0; px < 6; px++) {
			// Each of the six TGA pixels is compared with the first decoded pixel's bytes
			// reversed, so the image is expected to be a single color.
			assertArrayEquals(new byte[] { rgba[2], rgba[1], rgba[0] }, Arrays.copyOfRange(tga, 18 + 3 * px, 21 + 3 * px));
		}
		assertFalse(activity.extractAssetJPEG("testdata/tga.jpg/red.tga.jpg", false));
	}

	@Test
	public void clipFromAnExtractedFilePlaysPausesAllAndResumes() throws Exception {
		// The MediaPlayer shadow needs media info for any data source; this one reports 120000 ms
		// and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
		File media = new File(storage, "media/darkstone/beep.mp3");
		media.getParentFile().mkdirs();
		// 64 zero bytes are enough, since the shadow player does not decode the file.
		Files.write(media.toPath(), new byte[64]);
		int clip = Utilities.StreamClip.invoke(0, "create beep");
		assertEquals(4, clip);
		Utilities.StreamClip.invoke(clip, "play");
		assertEquals(1, Utilities.StreamClip.invoke(clip, "isPlaying"));
		assertEquals(120000, Utilities.StreamClip.invoke(clip, "getDuration"));
		// Handle -1 addresses all clips: "pauseAll true" pauses them and "pauseAll false" restarts
		// the one that was playing.
		Utilities.StreamClip.invoke(-1, "pauseAll true");
		assertEquals(0, Utilities.StreamClip.invoke(clip, "isPlaying"));
		Utilities.StreamClip.invoke(-1, "pauseAll false");
		assertEquals(1, Utilities.StreamClip.invoke(clip, "isPlaying"));
		// destroy answers 1, and the handle then reports not playing.
		assertEquals(1, Utilities.StreamClip.invoke(clip, "destroy"));
		assertEquals(0, Utilities.StreamClip.invoke(clip, "isPlaying"));
	}

	@Test
	public void fileIsDownloadedWithProgressInTheNotification() throws Exception {
		byte[] body = new byte[5000];
		// Port 0 lets the system choose a free port, read back below for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The length is sent so the download knows its total and can compute a percentage.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			File target = new File(storage, "downloads/data.bin");
			Utilities.displayNotification(new Intent(activity, MainActivity.class));
			new Utilities.FileDownloadTask<Void>().execute(Utilities.autoPair(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/data.bin", target.getPath()));
			// Polls for up to 100 × 50 ms = 5 s until all 5000 bytes are on disk; the extra wait
			// and the idle then run the progress updates posted to the main looper.
			for (int i = 0; i < 100 && target.length() < body.length; i++) Thread.sleep(50);
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(body.length, target.length());
			NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			// 5000 of 5000 bytes gives 100.0%, written to the text extra of the notification with
			// id 0.
			assertEquals("100.0% completed", shadowOf(nm).getNotification(0).extras.getCharSequence("android.text").toString());
		} finally {
			server.stop(0);
		}
	}
}
