/*
 * Collects every activity the manifest declares with a leading-dot name, logs in a fresh user,
 * then opens each screen in turn on its own Device. Any throwable while opening, or during the
 * short pause after, is recorded with the screen's name. The test fails once at the end, listing
 * all of them.
 */
package com.sytaro.zhaietong;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sytaro.zhaietong.start.Device;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every screen the manifest names opens, for a logged-in user, with the views its code binds. */
public class ScreensTest extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void everyScreenOpens() throws Exception {
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
		// Names must start with "." and follow "<activity" directly; entries written any other way
		// are not checked.
		Matcher m = Pattern.compile("<activity android:name=\"\\.([\\w.]+)\"").matcher(manifest);
		List<String> failed = new ArrayList<>();
		// openAs fills Constant and the cache, so every screen below opens logged in.
		openAs(newUser(LAT, LON), com.sytaro.zhaietong.activity.HelpActivity.class);
		while (m.find()) {
			try {
				// The relative name is joined to the app package, so ".activity.HelpActivity"
				// becomes "com.sytaro.zhaietong.activity.HelpActivity".
				Device d = new Device((Class<? extends Activity>) Class.forName("com.sytaro.zhaietong." + m.group(1)));
				d.pause(0.2);
			} catch (Throwable e) {
				failed.add(m.group(1) + ": " + e);
			}
		}
		// Comparing with "" makes the failure message list every broken screen at once.
		assertEquals("", String.join("\n", failed));
	}
}
