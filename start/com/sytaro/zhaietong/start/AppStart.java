/*
 * Runs the app interactively under Robolectric against the server replacement. main starts or
 * resumes the replacement, routes the JVM's HTTP and HTTPS traffic to it, and runs the run test
 * through JUnit; it then stops the server and saves its data for the next run. run restores the
 * app's files, places the device, opens the launcher screen and hands each command read from
 * standard input to Device, printing the screen after it. On end of input or quit it copies the
 * app's files back. The task tests use place too, to set the position and the geocoder's answer.
 */
package com.sytaro.zhaietong.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.SDKInitializer;
import com.sytaro.zhaietong.activity.LeadPageActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import stubserver.AppServer;

/**
 * The start: the app's server replacement, then the launcher under Robolectric. Reads commands
 * from standard input, one a line, and prints the screen after each:
 * tap ID|TEXT, longtap ID|TEXT, hold ID SECONDS, pull ID up|down, type ID|TEXT WORDS, back, swipe,
 * answer PICTURE (the camera, gallery or crop screen answers), wait SECONDS, place LAT LON ADDRESS, show, quit.
 * With no input it follows the launcher's own flow for three seconds. The app's files are kept in
 * target/app-state between runs, as a device keeps them, and the server replacement's data in
 * target/server-state, as a server keeps them (delete both for a first run from the seed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class AppStart {
	static final File STATE = new File("target/app-state"), SERVER_STATE = new File("target/server-state");

	public static void main(String[] args) throws Exception {
		// With saved server data the replacement resumes from it. Otherwise it starts fresh, from
		// the seed named by the first argument when one is given.
		AppServer server = SERVER_STATE.exists() ? AppServer.resume(0, SERVER_STATE)
				: AppServer.start(0, args.length > 0 ? args[0] : null);
		System.out.println("server replacement on port " + server.port() + " (another phone: proxy 127.0.0.1:" + server.port() + ")");
		proxyTo(server);
		Result result = JUnitCore.runClasses(AppStart.class);
		// Failures are printed with their traces, and the exit code is 0 only when the run
		// succeeded.
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		server.stop();
		// Saved after the stop, so the next run resumes from exactly what this one left.
		server.save(SERVER_STATE);
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Every HTTP and HTTPS call of the app goes to the replacement, and the device trusts its
	 * certificate (HTTPS calls to other hosts end there, refused).
	 */
	public static void proxyTo(AppServer server) throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.httpsPort()));
		// Connections opened through HttpsURLConnection after this trust the replacement, so this
		// has to run before the app makes its first call.
		HttpsURLConnection.setDefaultSSLSocketFactory(server.trusting().getSocketFactory());
	}

	@Test
	public void run() throws Exception {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// The files the last run left go into place before the first screen starts, as a device
		// keeps them.
		copy(STATE, files);
		place(31.2304, 121.4737, "上海市黄浦区人民大道200号");
		Device device = new Device(LeadPageActivity.class);
		System.out.print(device.show());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		boolean any = false;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			// Split into at most three parts, the word, its target and the rest, so typed text
			// keeps its spaces and place's third part holds both the longitude and the whole
			// address.
			String[] w = line.trim().split("\\s+", 3);
			// A blank line is skipped without printing the screen again.
			if (w[0].isEmpty()) {
				continue;
			}
			any = true;
			System.out.println("> " + line.trim());
			try {
				switch (w[0]) {
					case "tap": device.tap(w[1]); break;
					case "type": device.type(w[1], w.length > 2 ? w[2] : ""); break;
					case "back": device.back(); break;
					case "swipe": device.swipe(); break;
					case "answer": device.answer(new File(w[1])); break;
					case "longtap": device.longTap(w[1]); break;
					case "hold": device.hold(w[1], Double.parseDouble(w[2])); break;
					case "pull": device.pull(w[1], "up".equals(w[2])); break;
					case "wait": device.pause(Double.parseDouble(w[1])); break;
					// "place 30 120 A B" gives latitude 30, longitude 120 and address "A B"; with
					// nothing after the longitude the address is empty.
					case "place": place(Double.parseDouble(w[1]), Double.parseDouble(w[2].split(" ")[0]),
							w[2].contains(" ") ? w[2].substring(w[2].indexOf(' ') + 1) : ""); break;
					default: break;
				}
			} catch (RuntimeException | IOException e) {
				// A failing command (no such view, a bad number, a missing part) is reported, and
				// the session goes on.
				System.out.println("! " + e.getMessage());
			}
			// Half a second lets HTTP answers and animations come in before the screen is printed.
			device.pause(0.5);
			System.out.print(device.show());
		}
		// With no commands at all, shows how far the launcher's own flow has got after three
		// seconds.
		if (!any) {
			device.pause(3);
			System.out.print(device.show());
		}
		// Written back only when the loop ends normally, so a failure outside a command keeps the
		// saved state as it was.
		copy(files, STATE);
	}

	/** The device's position and the address its geocoder knows for it. */
	public static void place(double lat, double lon, String address) {
		Context app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address a = new Address(Locale.CHINA);
		a.setLatitude(lat);
		a.setLongitude(lon);
		a.setAddressLine(0, address);
		// the district (…区/县) and street (…路/街/道) parts, as a geocoder gives them
		Matcher m = Pattern.compile("([^市省]+[区县])(.+?[路街道])?").matcher(address);
		if (m.find()) {
			a.setSubLocality(m.group(1));
			a.setThoroughfare(m.group(2));
		}
		// The map SDK's geocoder then answers every lookup with this one address.
		shadowOf(SDKInitializer.geocoder()).setFromLocation(Collections.singletonList(a));
	}

	static void copy(File from, File to) throws IOException {
		// A missing source, as on a first run, copies nothing.
		if (!from.isDirectory()) {
			return;
		}
		to.mkdirs();
		for (File f : from.listFiles()) {
			File t = new File(to, f.getName());
			if (f.isDirectory()) {
				t.mkdirs();
				copy(f, t);
			} else {
				// Files already in the target are replaced, and files that exist only there are
				// left alone.
				Files.copy(f.toPath(), t.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
