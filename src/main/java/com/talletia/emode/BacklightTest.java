/*
 * Flashes the screen backlight between two levels once a second through a handler loop, and
 * restores the saved brightness when the activity stops. Message codes 20 and 250 double as
 * brightness values, and each one handled schedules the other after 1000 ms. Message 3 cancels
 * both and writes back the level read in onCreate. onResume forces manual brightness mode and
 * onPause puts the saved mode back.
 */
package com.talletia.emode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import com.talletia.emode.external.ZteInterface;

public class BacklightTest extends EmodeActivity {
    	private static String TAG = "EMode_BacklightTest";
    	private TextView mTitle;
    	private String Lightness;
    	private int    Brightness;

    	/**
    	 * Brightness read from system settings in onCreate, or 100 if the setting is missing; it
    	 * is reapplied on pause and on stop.
    	 */
    	private int mOldBrightness;
	private ZteInterface zteInterface;
	private int brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
 
    public Handler handler = new Handler(){
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case 3:
					// Removing both pending codes breaks the alternating loop before the old
					// brightness is written back.
					removeMessages(20);
					removeMessages(250);
					zteInterface.setTemporaryScreenBrightnessAndButtonLight(mOldBrightness,
							"0");
					break;
				case 20:
				case 250:					
					if( msg.what == 250)
					{
						Lightness = String.valueOf(msg.what + 5); // to 255
						Brightness = msg.what;//    250

					}else if(msg.what == 20)
					{
						Lightness =  String.valueOf(msg.what -20);//      0
						Brightness =  msg.what;//     20
					}
					
					// The brightness call runs on a new thread and reads the Brightness and
					// Lightness fields when it executes, so the handler's thread does not wait on
					// it.
					new Thread(new Runnable() {
						@Override
						public void run() {
							zteInterface.setTemporaryScreenBrightnessAndButtonLight(Brightness,Lightness);
						}})
					.start();

					// Alternates between the codes: 20 schedules 250 and 250 schedules 20, one
					// second apart, until message 3 removes them.
					sendEmptyMessageDelayed(msg.what == 20 ? 250:20,1000);
					break;

				default:
					break;
				}
			}
    };
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_only_title); 
	        getWindow().setBackgroundDrawable(
	                this.getResources().getDrawable(R.drawable.bgwhite));
		mTitle = findViewById(R.id.bl_title);
		mTitle.setText("Backlight Test"); 
		try {
		mOldBrightness = Settings.System.getInt(
		                getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException ex) {   
	  		mOldBrightness = 100;
		}
		zteInterface = new ZteInterface();
		handler.sendEmptyMessage(20);		
	}
	
    @Override
	protected void onResume() { 
		super.onResume();
		Log.d(TAG, "onResume");
		try {
			// The current mode is saved before manual mode is forced. If the setting is missing,
			// the exception is printed and brightnessMode keeps its default of manual.
			brightnessMode = Settings.System.getInt(
								getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS_MODE);
			Settings.System.putInt(
								getContentResolver(), 
							Settings.System.SCREEN_BRIGHTNESS_MODE, 
								Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	
     @Override
     protected void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");
		zteInterface.setTemporaryScreenBrightnessAndButtonLight(mOldBrightness,"0");  
		
		Settings.System.putInt(
							getContentResolver(), 
							Settings.System.SCREEN_BRIGHTNESS_MODE, 
							brightnessMode);
	}
     
	@Override
	protected void onStop() {
		super.onStop();
		handler.sendEmptyMessage(3);
	}
 }
