/*
 * Drives the app's screens as a user would, keeping its own stack of ActivityControllers in step
 * with what the app starts and finishes. Every action (tap, type, back, hold, pull, swipe, answer)
 * ends in settle. settle runs due main-thread work, opens started screens and services, hands
 * results from finished screens back and resumes the screen below. Views are found by id name or
 * exact text in the topmost window, a shown popup or dialog before the screen, and view retries
 * for up to ten seconds while HTTP answers arrive. Intents with no class in the app go to outside,
 * where answer replies to the newest one.
 */
package com.sytaro.zhaietong.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The device under Robolectric, as a user meets it: the stack of open screens, following the
 * screens the app starts and finishes, results handed back, taps, typing and what is shown.
 */
public class Device {
	/**
	 * One screen on the stack: its controller, the intent that started it, and the request code it
	 * was started with, -1 when it returns no result.
	 */
	private static class Open {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;

		Open(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	/**
	 * The head is the top screen, so peek is the one the user sees.
	 */
	private final Deque<Open> stack = new ArrayDeque<>();
	/** Intents the app sent out of itself (camera, crop, dialer ...), newest last. */
	public final List<Intent> outside = new ArrayList<>();
	/**
	 * The toast show printed last, so that each toast is printed only once.
	 */
	private Toast shownToast;
	/** Services the app started, running. */
	public final List<Service> services = new ArrayList<>();

	public Device(Class<? extends Activity> first) {
		// the device plays any voice it is given, three seconds long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// -1 because the first screen returns no result to anyone.
		open(new Intent(RuntimeEnvironment.getApplication(), first), -1);
		settle();
	}

	private void open(Intent intent, int requestCode) {
		Class<? extends Activity> cls = activityClass(intent);
		// No class inside the app (camera, gallery, dialer): the intent is recorded, not opened.
		if (cls == null) {
			outside.add(intent);
			return;
		}
		Open task = singleTask(cls);
		if (task != null) {
			// as Android brings a singleTask screen back: the screens above it finish, it gets the intent
			boolean onTop = stack.peek() == task;
			while (stack.peek() != task) {
				Open above = stack.pop();
				above.controller.get().finish();
				above.controller.pause().stop().destroy();
			}
			// A screen already on top is paused before it gets the new intent; one that was below
			// has already been stopped, so it is restarted instead, and both end resumed.
			if (onTop) {
				task.controller.pause();
			}
			task.controller.newIntent(intent);
			if (!onTop) {
				task.controller.restart();
			}
			task.controller.resume();
			return;
		}
		if (!stack.isEmpty()) {
			// The screen underneath is paused and stopped before setup creates, starts and resumes
			// the new one.
			stack.peek().controller.pause().stop();
		}
		stack.push(new Open(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode));
	}

	/** The open screen of this class when the manifest launches it singleTask, else null. */
	private Open singleTask(Class<? extends Activity> cls) {
		try {
			Context app = RuntimeEnvironment.getApplication();
			// Read from the manifest; a class the manifest does not list counts as not singleTask.
			if (app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode
					!= ActivityInfo.LAUNCH_SINGLE_TASK) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		// The open instance nearest the top that is not already finishing.
		return stack.stream().filter(o -> cls.isInstance(o.controller.get()) && !o.controller.get().isFinishing())
				.findFirst().orElse(null);
	}

	/** Closes the app, as its process ends: every screen is destroyed and every service stopped. */
	public void close() {
		while (!stack.isEmpty()) {
			Open o = stack.pop();
			o.controller.get().finish();
			o.controller.pause().stop().destroy();
		}
		// onDestroy is called directly on each service the device started.
		services.forEach(Service::onDestroy);
		services.clear();
	}

	/** The open screens, the top one first. */
	public List<Activity> screens() {
		List<Activity> screens = new ArrayList<>();
		stack.forEach(o -> screens.add(o.controller.get()));
		return screens;
	}

	/**
	 * The outside screen the app opened last (camera, gallery, crop) answers OK with this picture:
	 * written where the request asks for its output, and given as the answer's data.
	 */
	public void answer(File picture) throws IOException {
		// The newest outside request is answered and removed; with none, this throws, and the
		// command loop reports it.
		Intent request = outside.remove(outside.size() - 1);
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Requests that name an output file, as camera requests do, get the picture copied there,
		// with its folders made first.
		if (output != null) {
			new File(output.getPath()).getParentFile().mkdirs();
			Files.copy(picture.toPath(), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
		}
		// The result goes to the current screen, taken to be the one that asked, with the
		// picture's own file URI as data.
		shadowOf(current()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		settle();
	}

	/** Runs a service the app started, as the device would. */
	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Created, then given onStartCommand with a start id one more than the number already
			// running: 1, 2, 3 and so on.
			services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get());
		} catch (ClassNotFoundException e) {
			// A service class not on the classpath is kept with the outside intents.
			outside.add(intent);
		}
	}

	/** The request code when a screen on the stack started this one for a result, else -1. */
	private int requestCode(Intent started) {
		for (Open o : stack) {
			ShadowActivity shadow = shadowOf(o.controller.get());
			ShadowActivity.IntentForResult r = shadow.peekNextStartedActivityForResult();
			// filterEquals compares action, data, type, class and categories but not extras. The
			// match is consumed, so a second identical start cannot claim the same request code.
			if (r != null && r.intent.filterEquals(started)) {
				shadow.getNextStartedActivityForResult();
				return r.requestCode;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		if (intent.getComponent() == null) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.peek().controller.get();
	}

	/** Runs what is due on the main thread, then follows started and finished screens. */
	public void settle() {
		// At most 50 rounds, so screens that keep starting one another cannot hold the test
		// forever; each round handles what the previous round's main-thread work produced.
		for (int round = 0; round < 50; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = false;
			Intent started;
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				open(started, requestCode(started));
				changed = true;
			}
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				startService(started);
				changed = true;
			}
			// Iterates a copy so finished screens can be removed on the way.
			for (Open o : new ArrayList<>(stack)) {
				if (o.controller.get().isFinishing()) {
					boolean top = o == stack.peek();
					stack.remove(o);
					o.controller.pause().stop().destroy();
					// Only screens started for a result hand one back, to the screen now on top,
					// with the code and data the finished screen set.
					if (o.requestCode >= 0 && !stack.isEmpty()) {
						ShadowActivity finished = shadowOf(o.controller.get());
						shadowOf(stack.peek().controller.get()).receiveResult(o.intent,
								finished.getResultCode(), finished.getResultIntent());
					}
					// Only when the top screen finished is the one now shown restarted and
					// resumed; a screen finishing lower down leaves the top as it was.
					if (top && !stack.isEmpty()) {
						stack.peek().controller.restart().resume();
					}
					changed = true;
				}
			}
			// A round with no change ends settling.
			if (!changed) {
				return;
			}
		}
	}

	/** Waits, up to the given seconds, for a condition (HTTP answers arrive on the main thread). */
	public boolean waitFor(double seconds, BooleanSupplier condition) {
		// A wall-clock deadline; each pass settles first, so answers that network threads post to
		// the main looper get run.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (true) {
			settle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interruption counts as a timeout.
				return false;
			}
		}
	}

	/**
	 * Lets the given seconds pass, as the app's clocks measure them (the looper's and the real one),
	 * running what comes due; the top window draws its frames (animations).
	 */
	public void pause(double seconds) {
		long start = System.currentTimeMillis(), total = (long) (seconds * 1000);
		// A 480 by 800 bitmap stands as the display the top window draws into after each step, so
		// drawing and animation code runs.
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		for (long shown = 0; shown < total;) {
			// the looper's clock keeps up with the real one, 16 ms (a frame) at least
			long step = Math.min(total - shown, Math.max(16, System.currentTimeMillis() - start - shown));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			shown += step;
			if (root() != null) {
				root().draw(new Canvas(frame));
			}
			// Sleeps about one frame, settling before and after, so network answers and real-time
			// timers keep up.
			waitFor(0.016, () -> false);
		}
	}

	/** The window the user sees on top: a shown popup or dialog, else the current screen. */
	public View root() {
		// Only the newest popup and the newest dialog are looked at, the popup first.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			return popup.getContentView();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return current() == null ? null : current().getWindow().getDecorView();
	}

	/** A shown view with this id name or this text, searched in the top window, as a finger finds it. */
	public View find(String idOrText) {
		View root = root();
		// 0 means no id of that name in the app's package, and then only text is matched. An id
		// match wins over a text match.
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idOrText, "id",
				"com.sytaro.zhaietong");
		View byId = id == 0 ? null : shown(root, v -> v.getId() == id);
		if (byId != null) {
			return byId;
		}
		// The whole text must be equal; a part of it does not match.
		return shown(root, v -> v instanceof TextView && idOrText.equals(((TextView) v).getText().toString()));
	}

	private static View shown(View v, Predicate<View> match) {
		// Hidden views and everything under them are skipped; the search is depth-first and
		// returns the first match.
		if (!v.isShown()) {
			return null;
		}
		if (match.test(v)) {
			return v;
		}
		for (View child : onScreen(v)) {
			View found = shown(child, match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** What is shown there; waits, as a user does, while a loading dialog is over it. */
	public View view(String idOrText) {
		View[] v = new View[1];
		// Retries find for ten seconds; on failure the exception carries the whole shown screen.
		if (!waitFor(10, () -> (v[0] = find(idOrText)) != null)) {
			throw new IllegalArgumentException("nothing shown as " + idOrText + "\n" + show());
		}
		return v[0];
	}

	/** Taps what is shown there: the nearest view that takes clicks, or the list row it stands in. */
	public void tap(String idOrText) {
		View v = view(idOrText);
		// Climbs from the found view: the first ancestor with a click listener takes the tap.
		// Reaching a direct child of a list first makes it a row click through the list's item
		// listener instead.
		for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			if (at.hasOnClickListeners()) {
				v = at;
				break;
			}
			if (at.getParent() instanceof AbsListView) {
				AbsListView list = (AbsListView) at.getParent();
				int position = list.getPositionForView(at);
				list.performItemClick(at, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		// With no listener anywhere on the way up, the found view itself is clicked.
		v.performClick();
		settle();
	}

	/** A long press there (a list row's long press goes to its list). */
	public void longTap(String idOrText) {
		View v = view(idOrText);
		// Stops at the row, the list's direct child, so the list handles its long press.
		while (!v.isLongClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		v.performLongClick();
		settle();
	}

	/** Holds a finger on the view for the given seconds. */
	public void hold(String idOrText, double seconds) {
		View v = view(idOrText);
		long t = SystemClock.uptimeMillis();
		// Both events land at (5, 5) inside the view and share one down time; the up carries the
		// uptime reached after the pause.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		pause(seconds);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
	}

	/** Pulls a pull-to-refresh list down from its top (reload), or up from its end (next page). */
	public void pull(String id, boolean up) {
		pull((PullToRefreshListView) view(id), up);
	}

	public void pull(PullToRefreshListView v, boolean up) {
		pause(0.2);
		ListView lv = v.getRefreshableView();
		// Brings the last data row (before any footers) or the first one (after any headers) into
		// view, so the pull starts at the matching end of the list.
		lv.setSelection(up ? lv.getCount() - 1 - lv.getFooterViewsCount() : lv.getHeaderViewsCount());
		pause(0.2);
		// The finger starts mid-view; pulling up moves it toward the top, pulling down toward the
		// bottom.
		float x = v.getWidth() / 2f, from = v.getHeight() / 2f, sign = up ? -1 : 1;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		// Drags in steps of 30, 60 and then 400 pixels from the start, and lifts 400 pixels away.
		for (int step : new int[] { 30, 60, 400 }) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, from + sign * step, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, from + sign * 400, 0));
		settle();
	}

	public void type(String idOrText, String text) {
		((EditText) view(idOrText)).setText(text);
		settle();
	}

	public String text(String idOrText) {
		return ((TextView) view(idOrText)).getText().toString();
	}

	/** Swipes the shown pager to its next page. */
	public void swipe() {
		ViewPager pager = pager(root());
		// Jumps to the next page without a scroll animation, then gives the looper 100 ms for the
		// page change to run.
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
	}

	private static ViewPager pager(View v) {
		if (v instanceof ViewPager) {
			return (ViewPager) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = pager(((ViewGroup) v).getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	/** The back key, pressed and let go. */
	public void back() {
		// The key goes down and up on the current screen, as a hardware back press does.
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen's name, title, the texts shown on it and a toast not shown before. */
	public String show() {
		StringBuilder sb = new StringBuilder();
		Activity a = current();
		sb.append("== ").append(a == null ? "(no screen)" : a.getClass().getSimpleName());
		if (a != null && a.getTitle() != null) {
			sb.append(" | ").append(a.getTitle());
		}
		sb.append('\n');
		if (root() != null) {
			texts(root(), sb);
		}
		// Printed only when the newest toast differs from the one printed last, so a toast appears
		// once even over several show calls.
		if (toast() != null && ShadowToast.getLatestToast() != shownToast) {
			shownToast = ShadowToast.getLatestToast();
			sb.append("toast: ").append(toast()).append('\n');
		}
		return sb.toString();
	}

	/** The children of a view that are on screen: a pager shows only its current page. */
	private static List<View> onScreen(View v) {
		List<View> children = new ArrayList<>();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View c = g.getChildAt(i);
				// A pager lays its pages out side by side, and only the child whose left edge
				// equals the pager's scroll is on screen.
				if (!(g instanceof ViewPager) || c.getLeft() == g.getScrollX()) {
					children.add(c);
				}
			}
		}
		return children;
	}

	private static void texts(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString().trim();
			// An empty field shows its hint in brackets instead.
			if (s.isEmpty() && t.getHint() != null) {
				s = "(" + t.getHint() + ")";
			}
			if (!s.isEmpty()) {
				String name = "";
				// Views with an id get its entry name in square brackets; ids that are not
				// resources throw here and stay unnamed.
				if (v.getId() > 0)
				try {
					name = v.getResources().getResourceEntryName(v.getId());
				} catch (RuntimeException e) {
					// a view without a resource id
				}
				sb.append("  ").append(name.isEmpty() ? "" : "[" + name + "] ").append(s).append('\n');
			}
		}
		if (v instanceof MapView) {
			// A map shows as its marker count.
			sb.append("  (map: ").append(((MapView) v).getMap().getMarkers().size()).append(" markers)\n");
		}
		if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
			// Pages are counted from 1 here, though getCurrentItem counts from 0.
			sb.append("  (page ").append(((ViewPager) v).getCurrentItem() + 1).append(" of ")
					.append(((ViewPager) v).getAdapter().getCount()).append(")\n");
		}
		for (View child : onScreen(v)) {
			texts(child, sb);
		}
	}
}
