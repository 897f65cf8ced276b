/*
 * Tests the screen-off and boot broadcasts handled by Reciever: each either starts MyService plus
 * KeypadActivity in a new task or starts nothing. Screen off locks only when the LOCK preference
 * is true, while boot locks unless it is false.
 */
package com.cyravio.keypad.lockscreen.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class RecieverTest 
{
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A null enable leaves the preference unset to test its default; idling the main looper
	 * delivers the broadcast before any check.
	 */
	private void broadcast(String action, Boolean enable) {
		if (enable != null) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Reciever.LOCK, enable).commit();
		}
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertLockStarted() {
		ShadowApplication shadow = shadowOf(app);
		// Each getNext call consumes one queued intent, so a broadcast must start exactly one
		// service and one activity to pass, and stale starts would leak into later checks.
		assertEquals(MyService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
		Intent started = shadow.getNextStartedActivity();
		assertEquals(KeypadActivity.class.getName(), started.getComponent().getClassName());
		// An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private void assertNothingStarted() {
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screenOffLocksOnlyWhenEnabled() {
		Robolectric.buildActivity(KeypadActivity.class).setup();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class.getName(), service.getComponent().getClassName());
		// Opening the activity queues a MyService start, and creating the service from that intent
		// registers the receiver the screen-off broadcasts below need.
		Robolectric.buildService(MyService.class, service).create();

		broadcast(Intent.ACTION_SCREEN_OFF, null);
		assertNothingStarted();
		broadcast(Intent.ACTION_SCREEN_OFF, true);
		assertLockStarted();
	}

	@Test
	public void bootLocksUnlessDisabled() {
		broadcast(Intent.ACTION_BOOT_COMPLETED, null);
		assertLockStarted();
		broadcast(Intent.ACTION_BOOT_COMPLETED, false);
		assertNothingStarted();
	}
}
