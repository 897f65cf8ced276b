/*
 * Shows a full-screen PIN keypad over the system lock screen, and closes it only when the four
 * digits typed match the PIN stored under "pinlock" in the default preferences, or when a call
 * goes off-hook. onCreate sets the window flags, starts MyService, registers StateListener, locks
 * the home key through HomeKeyLocker and gives one click listener to all ten digit buttons. A
 * wrong PIN sets keyPadLockedFlag and hands off to LockKeyPadOperation, whose onPostExecute clears
 * the entry and reopens input on the UI thread. onPause and onUserLeaveHint push the task back to
 * the front, and onDestroy undoes the home-key lock and the call listener.
 */
package com.cyravio.keypad.lockscreen.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class KeypadActivity extends Activity 
{
	
	private boolean HomeCheck;
	private  HomeKeyLocker mHomeKeyLocker;
	private StateListener phoneStateListener;
	SharedPreferences pref;
	/**
	 * Index into imag for the next dots image. It is set to 1 at the end of setup and again by
	 * LockKeyPadOperation, so the first digit always shows imag[1].
	 */
	int counter;
	Context appContext;
	ImageView sho;
	String userEntered;
	private Animation shakeAnimation;
	final int PIN_LENGTH = 4;
	/**
	 * Set on a wrong PIN and cleared about two seconds later in LockKeyPadOperation.onPostExecute.
	 */
	boolean keyPadLockedFlag = false;

	Button button1, button2, button3, button4, button5, button6, button7,
			button8, button9, button0, buttonDelete, buttonExit,button10;

	/**
	 * Backgrounds are picked at random on create, pause and resume, and nextInt(images.length)
	 * keeps the index in range.
	 */
	int[] images={R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,R.drawable.bg4,R.drawable.bg5,R.drawable.bbg6};
	RelativeLayout r1,relativeLayout;
	TextView dateview;
	int month,day,year;
	SimpleDateFormat sdf;
	String currentDayName;
	String monthName;
	SharedPreferences prefrences;
	String[] days,mon;
	String dayName;
	
	ImageView dots;
	/**
	 * Progress images for the PIN dots: index 0 means no digits and index k means k digits, so
	 * five entries cover a PIN_LENGTH of 4.
	 */
	int[] imag={R.drawable.one,R.drawable.two,R.drawable.three,R.drawable.four,R.drawable.five};
	
	/**
	 * Preference key for the PIN; when no value is stored, getpassword falls back to "1234".
	 */
	final static public String GETPASSWORD = "pinlock";
	private String getpassword;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The keyguard-dialog window type plus FLAG_SHOW_WHEN_LOCKED and FLAG_DISMISS_KEYGUARD let
		// this activity draw above the system lock screen.
		this.getWindow().setType(
				WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Immersive mode with hidden navigation keeps the navigation bar off screen, so the keypad
		// fills the display.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.activity_keypad);
		r1=(RelativeLayout)findViewById(R.id.r1_main);
		Random rand = new Random();
		int n = rand.nextInt(images.length);
		r1.setBackgroundResource(images[n]);

		//Ads section//
		AdView adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.build();

		adView.loadAd(adRequest);
		//
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("keyguard");
		// Turns off the system keyguard through a KeyguardLock so it does not sit underneath this
		// keypad.
		kl.disableKeyguard();
		// An intent extra "kill" equal to 1 asks the activity to finish. finish() only schedules
		// the close, so the rest of onCreate still runs.
		if(getIntent()!=null && getIntent().hasExtra("kill"))
		{
		        
		        int extra = getIntent().getExtras().getInt("kill");
		        if(extra==1)
		        finish();
		}
		// Starting MyService and listening for call state are wrapped together, so any failure is
		// dropped and the keypad still appears.
		try{		          
			startService(new Intent(KeypadActivity.this, MyService.class));
			phoneStateListener = new StateListener();
			TelephonyManager telephonyManager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
			Log.d("Error", "Find in On create");
		 }catch (Exception e) {
		 }
		 
		//HomeKey Section//
		try
		{
					// The lock taken here is released in onDestroy, which relies on mHomeKeyLocker
					// having been created. A failure here is only printed.
					mHomeKeyLocker= new HomeKeyLocker();
			        HomeCheck=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("home", false);
			        HomeCheck=true;
					mHomeKeyLocker.lock(this);
		}catch(Exception e){
			
			e.printStackTrace();
		}
		

		// The PIN is read once per creation, so a PIN changed while the keypad is open is used the
		// next time the activity is created.
		getpassword = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(GETPASSWORD, "1234");
		prefrences = getSharedPreferences("Wallpaper",MODE_PRIVATE);
		prefrences.getString("wallpaper", "bg1");
			
		dateview=(TextView)findViewById(R.id.date_view);		
		pref = getSharedPreferences("password" , MODE_PRIVATE);
		appContext=this;		
		userEntered = "";
		counter=0;
		dots=(ImageView)findViewById(R.id.img1);
		// Shows imag[0], the empty-dots state, before any digit is pressed.
		dots.setImageResource(imag[counter]);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/XpressiveBold.ttf");		
		
		mon=appContext.getResources().getStringArray(R.array.mon);
		days=appContext.getResources().getStringArray(R.array.days);
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month=c.get(Calendar.MONTH);
		day=c.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 and MONTH is zero-based, so both index the
		// resource arrays directly. For example, Wednesday 5 March gives days[3] and mon[2], and
		// the text becomes days[3] + ", 5 " + mon[2].
		dayName=days[c.get(Calendar.DAY_OF_WEEK)-1];
		monthName=mon[month];		
		dateview.setText(dayName+", "+day+" "+monthName);
		dateview.setTypeface(font);		
		Date d=new Date();
		int hours=d.getHours();
		int minutes=d.getMinutes();
		int seconds=d.getSeconds();
		// Get current date of the default date format
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        currentDayName=days[calendar.get(Calendar.DAY_OF_WEEK)-1];
        monthName=mon[month];
        
        int second=c.get(Calendar.SECOND); 
        sdf = new SimpleDateFormat("HH:mm");
        // Counter starts at 1 because imag[0] is already shown. After the fourth digit it reaches
        // 5, one past the last image index.
        counter=1;
		View.OnClickListener onClick= new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(keyPadLockedFlag){ return; } // ignore input while keypad is locked
				
				Button pressedButton = (Button) v;
				if (userEntered.length() < PIN_LENGTH){ // check length of PIN
					
					if(counter <= PIN_LENGTH){	
						// Appends the pressed button's label, so each digit button's text is the
						// digit that gets compared with the PIN.
						userEntered = userEntered + pressedButton.getText();
						dots.setImageResource(imag[counter]);
						counter++;
					}
					
					Log.v("PinView", "User entered " + userEntered.length() + " digits");
					
					// if the PIN has been fully entered
					if (userEntered.length() == PIN_LENGTH){
						// With a stored PIN of 1234, the presses 1, 2, 3, 4 show imag[1] to
						// imag[4], the string becomes "1234", and the activity finishes.
						if (userEntered.equals(getpassword)) {												

							finish();
							
						} else {	
							
							counter = 0;							
							shakeAnimation = AnimationUtils.loadAnimation(appContext,R.anim.shake_x);							
							shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
							
								@Override
								public void onAnimationStart(Animation animation) {
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) 	{
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
								}
							
							
							});
							
							// The shake plays on the dots view while its image switches to the
							// wrong-PIN drawable. That image stays until onPostExecute restores
							// imag[0].
							dots.startAnimation(shakeAnimation);
							dots.setImageResource(R.drawable.wrong);
							// vibrate
							Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(1000);
							Toast.makeText(KeypadActivity.this, "Wrong Password enter",
									Toast.LENGTH_LONG).show();
							
							keyPadLockedFlag = true; // set the flag to disable key input
							new LockKeyPadOperation().execute(""); // lock the keypad in background thread
						}
					}							
				} else {
					userEntered = "";
					Log.v("PinView", "User entered=" + userEntered);
				}
			}
		};
		
		
		button0 = (Button) findViewById(R.id.zero);
		button0.setTypeface(font);
		button0.setOnClickListener(onClick);
		

		button1 = (Button) findViewById(R.id.one);
		button1.setTypeface(font);
		button1.setOnClickListener(onClick);

		button2 = (Button) findViewById(R.id.two);
		button2.setTypeface(font);
		button2.setOnClickListener(onClick);

		button3 = (Button) findViewById(R.id.three);
		button3.setTypeface(font);
		button3.setOnClickListener(onClick);

		button4 = (Button) findViewById(R.id.four);
		button4.setTypeface(font);
		button4.setOnClickListener(onClick);

		button5 = (Button) findViewById(R.id.five);
		button5.setTypeface(font);
		button5.setOnClickListener(onClick);

		button6 = (Button) findViewById(R.id.six);
		button6.setTypeface(font);
		button6.setOnClickListener(onClick);

		button7 = (Button) findViewById(R.id.seven);
		button7.setTypeface(font);
		button7.setOnClickListener(onClick);

		button8 = (Button) findViewById(R.id.eight);
		button8.setTypeface(font);
		button8.setOnClickListener(onClick);

		button9 = (Button) findViewById(R.id.nine);
		button9.setTypeface(font);
		button9.setOnClickListener(onClick);

		

	
	}
		
	
	/**
	 * Bringing this task back to the front on pause keeps the keypad in view when another activity
	 * starts over it. A new random background is also chosen.
	 */
	@Override
	protected void onPause() {
		((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), 0);
		super.onPause();
		Random rand = new Random();
		int n = rand.nextInt(images.length);
		r1.setBackgroundResource(images[n]);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		Random rand = new Random();
		int n = rand.nextInt(images.length);
		r1.setBackgroundResource(images[n]);
	}
	
	/**
	 * The empty override consumes the back key, so back cannot close the keypad.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Timed lockout after a wrong PIN. doInBackground sleeps for two one-second steps off the UI
	 * thread, then onPostExecute runs on the UI thread to reset the entry.
	 */
	private class LockKeyPadOperation extends AsyncTask<String,Void,String> {

		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(String... params) {
			for(int i=0;i<2;i++){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}			
			return "Executed";
		}
		
		@Override
		protected void onPostExecute(String result) {			
			// After this reset the next press appends to an empty string and shows imag[1].
			// Clearing the flag last reopens input only once the state is reset.
			userEntered = "";
			counter=1;
			dots.setImageResource(imag[0]);
			keyPadLockedFlag = false;			
		}

		@Override
		protected void onProgressUpdate(Void... values) {}
		
	}
	
	
	 /**
	  * Releases the home-key lock taken in onCreate and stops call-state callbacks by re-listening
	  * with LISTEN_NONE.
	  */
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        mHomeKeyLocker.unlock();
	        mHomeKeyLocker=null;
	        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	    }

	
	 /**
	  * Called when the user chooses to leave the activity; it moves this task straight back to the
	  * front.
	  */
	 @Override
	 protected void onUserLeaveHint() {
	 super.onUserLeaveHint();
	 ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), 0);
	 }
	 
	// closes the lock screen when a call goes off-hook
		class StateListener extends PhoneStateListener {
			
		
			/**
			 * Only CALL_STATE_OFFHOOK is handled, so ringing or idle states leave the keypad open,
			 * while an answered or dialled call closes it.
			 */
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);		 
				switch (state) {
				case TelephonyManager.CALL_STATE_OFFHOOK:
					System.out.println("Call Activity");
					 finish();		 
					break;
				}
			}
		}
	



/**
 * Inflates the keypad layout with navigation hidden and full screen. Each system-UI visibility
 * change starts a new Timer that every 1 ms re-applies those flags and hides the action bar on the
 * UI thread.
 */
public static class PlaceholderFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.activity_keypad,
				container, false);
		rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN);
		rootView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						Timer myTimer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								// Once the fragment is detached, getActivity() returns null, which
								// cancels this timer and stops the repeats.
								final Activity activity = getActivity();
								if (activity == null) {
									myTimer.cancel();
									return;
								}
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
												| View.SYSTEM_UI_FLAG_FULLSCREEN);
										ActionBar actionBar = activity
												.getActionBar();
										actionBar.hide();
									}
								});
							}
						};
						myTimer.scheduleAtFixedRate(task, 0, 1);
					}
				});

		return rootView;

	}

}
}
