/*
 * start replaces System.out with a stream that writes each byte both to the previous System.out
 * and to a new buffer, and text returns everything captured since the most recent start. text
 * before any start finds captured null and throws.
 */
package fr.ralvatec;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/** Captures what the engine stand-in prints to System.out, while still printing it. */
public class EngineOut {
	private static ByteArrayOutputStream captured;

	public static void start() {
		captured = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				captured.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				captured.write(b, off, len);
			}
		}, true));
	}

	public static String text() {
		return captured.toString();
	}
}
