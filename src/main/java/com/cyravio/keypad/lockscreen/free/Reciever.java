/*
 * On screen-off and boot broadcasts, starts MyService and opens KeypadActivity when the "enable"
 * preference is on. A missing value counts as off after screen-off and as on after boot. The
 * static wasScreenOn flag is updated on screen-off and screen-on.
 */
package com.cyravio.keypad.lockscreen.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Reciever extends BroadcastReceiver {

	public static final String LOCK ="enable";
	private boolean checkbox;
	public static boolean wasScreenOn = true;
	   private SharedPreferences pref;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		 if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
		       
	            pref = PreferenceManager.getDefaultSharedPreferences(context);
		        checkbox=pref.getBoolean(LOCK, false);
		        
		       
		        if(checkbox)
		        {
		        wasScreenOn = false;
		        Intent service=new Intent(context, MyService.class);
					context.startService(service);
		    	Intent k = new Intent(context,KeypadActivity.class);
	 		// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
	 		k.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(k);
						    	
				}
			
			 
	    } else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
	       
	    	if(!checkbox)
	    	{
	    	wasScreenOn = true;
	    	Intent k = new Intent(context,KeypadActivity.class);
		    	k.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	}
	       
	    }
	    else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) { 
	    	pref = PreferenceManager.getDefaultSharedPreferences(context);
		        // At boot a missing "enable" value counts as on, unlike in the screen-off branch,
		        // so the keypad opens after boot until the preference is turned off.
		        checkbox=pref.getBoolean(LOCK, true);
		        
		        
		        if(checkbox)
		        {
		        Intent service=new Intent(context, MyService.class);
					context.startService(service);
		    	Intent k = new Intent(context,KeypadActivity.class);
	 		k.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(k);
						    	
				}
	    }
		

	}

}
