/*
 * Robolectric tests that drive KeypadActivity through its lifecycle and keypad. They cover the
 * launcher entry and its date text, the changing backgrounds, PIN checks against the stored
 * preference with 1234 as the default, the wrong-PIN lockout and reset, the overlay window,
 * closing on call state or an intent extra, and the fragment's full-screen mode. The helpers open
 * a fully resumed activity, click digit keys in order and read which drawable the first PIN
 * indicator was built from.
 */
package com.cyravio.keypad.lockscreen.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KeypadActivityTest 
{
	/**
	 * Index i holds the view id of the key labelled i, so a digit character minus '0' picks its
	 * button directly.
	 */
	private static final int[] KEYS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
			R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};

	/**
	 * setup runs create, start, resume and visible, so the returned activity is on screen with
	 * clickable keys.
	 */
	private static KeypadActivity open() {
		return Robolectric.buildActivity(KeypadActivity.class).setup().get();
	}

	/**
	 * Clicks one key per character; "905" clicks nine, zero, then five. A non-digit character
	 * would index outside KEYS.
	 */
	private static void type(Activity activity, String digits) {
		for (char digit : digits.toCharArray()) {
			activity.findViewById(KEYS[digit - '0']).performClick();
		}
	}

	/**
	 * The resource id of the first indicator's image lets tests tell the wrong-PIN picture from a
	 * progress picture.
	 */
	private static int dots(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.img1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensTheLockScreenWithDateAndKeys() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
		// Exactly one launcher activity must exist; it is then started with that same launcher
		// intent instead of an assumed class.
		assertEquals(1, found.size());
		String name = found.get(0).activityInfo.name;
		launch.setClassName(context, name);
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
				.setup().get();

		Calendar c = Calendar.getInstance();
		String[] days = activity.getResources().getStringArray(R.array.days);
		String[] mon = activity.getResources().getStringArray(R.array.mon);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so minus one indexes days, while MONTH is
		// already zero based: a Wednesday, 5 March gives days[3] + ", 5 " + mon[2].
		assertEquals(days[c.get(Calendar.DAY_OF_WEEK) - 1] + ", " + c.get(Calendar.DAY_OF_MONTH) + " "
				+ mon[c.get(Calendar.MONTH)], ((TextView) activity.findViewById(R.id.date_view)).getText().toString());
		for (int i = 0; i < KEYS.length; i++) {
			assertEquals(String.valueOf(i), ((Button) activity.findViewById(KEYS[i])).getText().toString());
		}
		assertFalse(activity.isFinishing());
	}

	@Test
	public void everyBackgroundCanShow() {
		ActivityController<KeypadActivity> controller = Robolectric.buildActivity(KeypadActivity.class).setup();
		Set<Integer> shown = new HashSet<>();
		// Each pause and resume may pick a new background; 200 cycles give all six expected
		// resource ids many chances to appear in the set.
		for (int i = 0; i < 200; i++) {
			shown.add(shadowOf(controller.get().findViewById(R.id.r1_main).getBackground()).getCreatedFromResId());
			controller.pause().resume();
		}
		assertEquals(6, shown.size());
	}

	@Test
	public void storedPinUnlocksAndDefaultIs1234() {
		KeypadActivity activity = open();
		type(activity, "1234");
		assertTrue(activity.isFinishing());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(KeypadActivity.GETPASSWORD, "9051").commit();
		activity = open();
		// Three of four digits must keep the screen up, and the PinView log must never contain the
		// partial entry.
		type(activity, "905");
		assertFalse(activity.isFinishing());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PinView")) {
			assertFalse(item.msg.contains("905"));
		}
		type(activity, "1");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPinWarnsLocksTheKeysThenClears() {
		// AsyncTask bodies run inline on the calling thread, so only work posted back to the main
		// looper waits for the idle below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		KeypadActivity activity = open();
		type(activity, "1235");
		assertEquals("Wrong Password enter", ShadowToast.getTextOfLatestToast());
		assertEquals(1000, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
		assertEquals(R.drawable.wrong, dots(activity));
		// A key pressed while the wrong image shows leaves it in place, so input is held off until
		// the reset.
		type(activity, "1");
		assertEquals(R.drawable.wrong, dots(activity));

		// Running the queued main-thread work performs the reset: the entry empties, the indicator
		// returns to its first image, and the default PIN then unlocks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", activity.userEntered);
		assertEquals(R.drawable.one, dots(activity));
		type(activity, "1234");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backDoesNothingAndTheOverlayStaysUntilDestroy() {
		ActivityController<KeypadActivity> controller = Robolectric.buildActivity(KeypadActivity.class).setup();
		KeypadActivity activity = controller.get();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		// The shadow lists each view added through this window manager; the one that is not the
		// activity's decor view is taken as the overlay.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
		View overlay = null;
		for (View view : windows.getViews()) {
			if (view != activity.getWindow().getDecorView()) {
				overlay = view;
			}
		}
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG, params.type);
		assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
		// Tearing the activity down must remove the overlay window as well.
		controller.pause().stop().destroy();
		assertFalse(windows.getViews().contains(overlay));
	}

	@Test
	public void offHookCallClosesRingingDoesNot() {
		ActivityController<KeypadActivity> closed = Robolectric.buildActivity(KeypadActivity.class).setup();
		// The first activity is destroyed before the call state changes, so only the live one may
		// react.
		closed.pause().stop().destroy();
		KeypadActivity activity = open();
		TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
		// A ringing call alone keeps the screen; off-hook, a call in progress, closes it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(activity.isFinishing());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(activity.isFinishing());
		assertFalse(closed.get().isFinishing());
	}

	@Test
	public void killExtraOneClosesZeroDoesNot() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeypadActivity.class);
		// The same Intent is reused; putExtra overwrites "kill", so the second activity sees 0.
		assertTrue(Robolectric.buildActivity(KeypadActivity.class, intent.putExtra("kill", 1)).setup().get().isFinishing());
		assertFalse(Robolectric.buildActivity(KeypadActivity.class, intent.putExtra("kill", 0)).setup().get().isFinishing());
	}

	@Test
	public void fragmentGoesFullScreenAgainWhenTheBarsShow() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The fragment sits in a plain Activity, so only its own behaviour is under test.
		KeypadActivity.PlaceholderFragment fragment = new KeypadActivity.PlaceholderFragment();
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		View view = fragment.getView();
		assertTrue(view.findViewById(R.id.zero) != null);
		// The same visibility value must be set on creation and again after the bars come back.
		assertEquals(6, view.getSystemUiVisibility());

		activity.getActionBar().show();
		view.setSystemUiVisibility(0);
		view.dispatchSystemUiVisibilityChanged(0);
		// Polls up to 200 times, about two seconds, since the fragment's reaction may arrive after
		// a delay rather than on the next looper pass.
		for (int i = 0; i < 200 && activity.getActionBar().isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(activity.getActionBar().isShowing());
		assertEquals(6, view.getSystemUiVisibility());

		// Exceptions from any thread are caught during and after removal, so delayed work the
		// fragment scheduled must not crash once its view is gone; the default handler is restored
		// before asserting.
		List<Throwable> crashes = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(0, crashes.size());
	}
}
