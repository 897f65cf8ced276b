package com.cyravio.keypad.lockscreen.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeypadActivityTest 
{
	@Test
	public void launcherOpensTheLockScreenWithDateAndKeys() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		String name = found.get(0).activityInfo.name;
		launch.setClassName(context, name);
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
				.setup().get();

		Calendar c = Calendar.getInstance();
		String[] days = activity.getResources().getStringArray(R.array.days);
		String[] mon = activity.getResources().getStringArray(R.array.mon);
		assertEquals(days[c.get(Calendar.DAY_OF_WEEK) - 1] + ", " + c.get(Calendar.DAY_OF_MONTH) + " "
				+ mon[c.get(Calendar.MONTH)], ((TextView) activity.findViewById(R.id.date_view)).getText().toString());
		int[] keys = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
				R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
		for (int i = 0; i < keys.length; i++) {
			assertEquals(String.valueOf(i), ((Button) activity.findViewById(keys[i])).getText().toString());
		}
		assertFalse(activity.isFinishing());
	}
}
