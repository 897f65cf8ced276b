/*
 * Adds a transparent full-screen keyguard-dialog window over an activity and removes it again;
 * mOverlay alone records whether it is attached, so repeated lock calls add one view and unlock
 * before lock does nothing.
 */
package com.cyravio.keypad.lockscreen.free;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

// holds a transparent overlay over the lock screen while it is up
public class HomeKeyLocker 
{
	private WindowManager mWindowManager;
	private View mOverlay;

	public void lock(Activity activity) {
		if (mOverlay == null) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSPARENT);
			mWindowManager = activity.getWindowManager();
			mOverlay = new View(activity);
			mWindowManager.addView(mOverlay, params);
		}
	}

	public void unlock() {
		if (mOverlay != null) {
			mWindowManager.removeView(mOverlay);
			// Cleared so that a later lock adds a fresh view.
			mOverlay = null;
		}
	}
}
