/*
 * Robolectric shadow of MediaRecorder that times each recording: start notes the wall-clock time
 * after Robolectric's own start, and stop, after Robolectric's own stop, writes an AMR file to the
 * recorder's output path whose length follows the elapsed time.
 */
package com.sytaro.zhaietong.start;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The device's microphone, a plain stand-in (Robolectric's recorder writes nothing): when a
 * recording stops, the recorder's output file gets what the microphone heard, a quiet room, as
 * AMR-NB frames (4.75 kbit/s, 20 ms each) for as long as it recorded.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
	private static final int FRAME_MS = 20, FRAME_BYTES = 13;
	private long started;

	@Implementation
	@Override
	protected void start() {
		super.start();
		started = System.currentTimeMillis();
	}

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		// Elapsed milliseconds over 20, rounded down and never below 1: 1010 ms gives 50 frames,
		// and 5 ms still gives 1, so the file always holds at least one frame.
		int frames = (int) Math.max(1, (System.currentTimeMillis() - started) / FRAME_MS);
		// Six header bytes come first, then 13 bytes per frame, so 50 frames make 6 + 650 = 656
		// bytes; the bytes after each frame's first byte stay zero.
		byte[] amr = new byte[6 + frames * FRAME_BYTES];
		System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
		for (int i = 0; i < frames; i++) {
			amr[6 + i * FRAME_BYTES] = 0x04; // frame header: mode 0 (4.75 kbit/s), quality good
		}
		File file = new File(getOutputPath());
		// Creates any missing folders on the output path so that the write below does not fail on
		// them.
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), amr);
		} catch (IOException e) {
			// stop cannot throw a checked exception, so a failed write is rethrown unchecked.
			throw new UncheckedIOException(e);
		}
	}
}
