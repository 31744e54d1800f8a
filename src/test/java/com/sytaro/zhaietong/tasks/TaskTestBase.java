/*
 * Shared setup for the task tests. It gives each test a place of its own, creates users and tasks
 * through the server, and wraps the device's gestures for lists, dialogs and voice playback.
 * ownPlace runs before each test and sets lat, which user and post then use, so one test's users
 * and tasks sit together and away from the other tests' ones. ok asserts that a server answer
 * succeeded, task reads a task back, and paid takes a task all the way to paid. Every MediaPlayer
 * the app creates is kept in players, so playing and hear can check the newest one.
 */
package com.sytaro.zhaietong.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSONObject;
import com.sytaro.zhaietong.AppTestBase;
import com.sytaro.zhaietong.activity.MainMapActivity;
import com.sytaro.zhaietong.start.AppStart;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** What the task tests share: a place of their own, tasks made through the server, list and popup gestures. */
public abstract class TaskTestBase extends AppTestBase {
	static final String RES = "https://www.service.example/etaskresource/";
	private static int spots;
	double lat;
	final List<MediaPlayer> players = new ArrayList<>();

	/** Each test at a place of its own, far from the others, so lists hold only its tasks. */
	@Before
	public void ownPlace() {
		// spots is static, so it counts across every test in the run: the first gets 40.0, the
		// second 40.3, the third 40.6.
		lat = 40 + 0.3 * spots++;
		AppStart.place(lat, LON, ADDRESS);
		// Each player the app creates is recorded, newest last, for playing to check.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	JSONObject user() throws Exception {
		return newUser(lat, LON);
	}

	/** Posts a task as the user through the server; its desireId. */
	String post(JSONObject u, String money, String detail) throws Exception {
		ok(call("task/task_postTask.etask", auth(u) + "&task.money=" + money + "&task.taskdetail=" + detail
				+ "&task.longitude=" + LON + "&task.latitude=" + lat + "&task.addressdetail=" + ADDRESS));
		// The first entry on the user's first page is taken as the task just posted, so this
		// relies on that list putting the newest task first.
		return call("task/task_myTasks.etask", auth(u) + "&page=1").getJSONArray("datas").getJSONObject(0).getString("desireId");
	}

	static JSONObject ok(JSONObject answer) {
		// "0000" in error means success; on failure the whole answer becomes the assertion
		// message.
		assertEquals(answer.toString(), "0000", answer.getString("error"));
		return answer;
	}

	static String id(JSONObject u, String desireId) {
		return auth(u) + "&desireId=" + desireId;
	}

	/** The task as the server tells it to the user. */
	static JSONObject task(JSONObject u, String desireId) throws Exception {
		return call("task/task_detail.etask", id(u, desireId)).getJSONArray("datas").getJSONObject(0);
	}

	/** Takes the task, then the poster pays it with the seed coupon (the task costs no more than it). */
	static void paid(JSONObject poster, JSONObject taker, String desireId) throws Exception {
		ok(call("task/task_takeTask.etask", id(taker, desireId)));
		ok(call("task/task_exchange.etask", auth(poster) + "&code=NEW10"));
		// The first coupon in the poster's list pays, which is the exchanged one for a poster who
		// had none before.
		String coupon = call("task/task_getCouponList.etask", auth(poster)).getJSONArray("datas").getJSONObject(0).getString("couponId");
		ok(call("task/task_pay.etask", auth(poster) + "&orderId=" + task(poster, desireId).getString("orderId") + "&couponId=" + coupon));
	}

	/** The main map as the user, after the first location. */
	void main(JSONObject u) {
		openAs(u, MainMapActivity.class);
		// Gives the map 0.3 seconds so its first location fix and address lookup have run.
		device.pause(0.3);
	}

	/** Starts a screen from the current one, as the app does. */
	void go(Class<?> screen, Object... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		// extras come as name, value pairs: an Integer value becomes an int extra, and any other
		// value is cast to String.
		for (int k = 0; k < extras.length; k += 2) {
			if (extras[k + 1] instanceof Integer) {
				i.putExtra((String) extras[k], (Integer) extras[k + 1]);
			} else {
				i.putExtra((String) extras[k], (String) extras[k + 1]);
			}
		}
		// Started the way the app starts screens, so the following settle picks the intent up and
		// opens it on the device's stack.
		device.current().startActivity(i);
		device.settle();
	}

	/** Waits for the button text; the text, to tap. */
	String waitButton(String text) {
		waitForText(text);
		return text;
	}

	/** The row of the shown list that holds the text. */
	View rowOf(String text) {
		waitForText(text);
		View v = device.view(text);
		// Climbs from the matched text view to the child the list holds directly, which is the
		// row.
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the row that holds the text. */
	void row(String text) {
		waitForText(text);
		device.tap(text);
	}

	void dialogOk() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		device.settle();
	}

	/** The latest player plays the source. */
	void playing(String source) {
		assertTrue("no player", !players.isEmpty());
		MediaPlayer p = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(source), shadowOf(p).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(p).getState());
	}

	/** Taps the voice of a clip that takes a second to load: the screen is not held meanwhile, then it plays. */
	void hear(View voice, String source) {
		// The clip lasts 3000 ms and takes 1000 ms to prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(3000, 1000));
		long tapped = SystemClock.uptimeMillis();
		voice.performClick();
		// The tap must return on the uptime clock before the preparation delay is over. The
		// 1.1-second pause then lets preparation finish, so playing finds the player started.
		assertTrue("the tap held the screen while the clip loaded", SystemClock.uptimeMillis() - tapped < 1000);
		device.pause(1.1);
		playing(source);
	}
}
