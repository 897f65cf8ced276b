package com.cyravio.keypad.lockscreen.free;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

// keeps the Reciever registered for screen off / on, which Android delivers only to receivers registered at run time
public class MyService extends Service 
{
	private Reciever mReciever;

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound: binding gets no interface.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		mReciever = new Reciever();
		registerReceiver(mReciever, filter);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver outlives the service.
		unregisterReceiver(mReciever);
		super.onDestroy();
	}
}
