/*
 * Writes a small zip with a deflated text and a stored clip. verifyZipFile must accept it, and
 * must reject it once one byte inside the clip is flipped. StreamClip must open the clip from the
 * same pak placed in the app's obb folder. The stored entry keeps the clip bytes unchanged in the
 * file, and both the byte flip and the player's recognition of the clip depend on that.
 */
package fr.ralvatec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ExpansionPakTest {
	/**
	 * The clip starts with "OggS", the key its media info is registered under below; ISO-8859-1
	 * turns each character into exactly one byte.
	 */
	private static final String CLIP = "OggS and the rest of a clip";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		// Utilities reads its context from this static field, so it must be set before the obb
		// folder or name suffix is asked for.
		Utilities.mContext = RuntimeEnvironment.getApplication();
	}

	// a deflated text and the clip "music.ogg", stored as expansion paks keep their media
	private static File writePak(File file) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry("readme.txt"));
		out.write("deflated text, deflated text, deflated text".getBytes(StandardCharsets.UTF_8));
		byte[] clip = CLIP.getBytes(StandardCharsets.ISO_8859_1);
		ZipEntry stored = new ZipEntry("music.ogg");
		// ZipOutputStream requires size and CRC on a STORED entry before putNextEntry, and writes
		// the bytes as they are.
		stored.setMethod(ZipEntry.STORED);
		stored.setSize(clip.length);
		CRC32 crc = new CRC32();
		crc.update(clip);
		stored.setCrc(crc.getValue());
		out.putNextEntry(stored);
		out.write(clip);
		out.close();
		return file;
	}

	@Test
	public void verifyZipFileRejectsADamagedEntry() throws IOException {
		File pak = writePak(tmp.newFile("pak.zip"));
		assertTrue(Utilities.verifyZipFile(pak.getPath()));

		byte[] bytes = Files.readAllBytes(pak.toPath());
		// Because the clip is stored, its text can be found in the raw bytes; XOR 1 flips the low
		// bit of the byte 10 past its start, so that entry's CRC no longer matches.
		bytes[new String(bytes, StandardCharsets.ISO_8859_1).indexOf(CLIP) + 10] ^= 1;
		Files.write(pak.toPath(), bytes);
		assertFalse(Utilities.verifyZipFile(pak.getPath()));
	}

	@Test
	public void streamClipOpensAClipFromAnExpansionPak() throws IOException {
		File obb = Utilities.getOurObbFolder();
		obb.mkdirs();
		writePak(new File(obb, "main" + Utilities.getObbNameSuffix(0)));
		// the player knows the clip by the bytes where its descriptor starts
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			ByteBuffer start = ByteBuffer.allocate(4);
			try {
				new FileInputStream(fd).getChannel().read(start, offset);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return new String(start.array(), StandardCharsets.ISO_8859_1);
		});
		// The duration 1234 is registered only for that key, so getting it back proves the player
		// received a descriptor at the clip's first byte.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("OggS"), new ShadowMediaPlayer.MediaInfo(1234, 0));

		// -1 is passed for the create command, and the handle it returns addresses the clip in
		// later calls.
		int handle = Utilities.StreamClip.invoke(-1, "create music.ogg");
		assertEquals(1234, Utilities.StreamClip.invoke(handle, "getDuration"));
	}
}
