/*
 * Keeps the camera torch on while screen and button brightness and the notification LED are
 * toggled once a second. onCreate saves the current brightness. onResume opens the camera in torch
 * mode, forces manual brightness mode and starts a Handler chain that re-posts itself with a
 * rising message number. onPause turns the torch off, releases the camera, restores the saved
 * brightness and mode, and stops the chain through mquit, which the lifecycle methods and the
 * handler share.
 */
package com.talletia.emode;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;

import com.talletia.emode.external.ZteInterface;

public class LightTest extends EmodeActivity {
	private static final String TAG = "LCDColorTest dsf";
	private static final int[] TEST_COLOR_ARR = { Color.GREEN, Color.RED, Color.YELLOW };
	private int Brightness;
	private String Lightness;
	private Camera camera;
	private int brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
	private NotificationManager mNotifyManager;
	private Notification mNotification;
	private ZteInterface zteInterface;
	private TextView textTitle;
	private int mOldBrightness;
	boolean mquit = false;
	private int delay = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.em_only_title);
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bgwhite));
		textTitle = findViewById(R.id.bl_title);
		textTitle.setText("Light Test");
		mNotifyManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		mNotifyManager.cancelAll();
		try {
			mOldBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			// If the setting is missing, 100 is restored on pause instead.
			mOldBrightness = 100;
		}
		zteInterface = new ZteInterface();
		mNotification = new Notification();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		try {
			// The camera is opened only when none is held. onPause releases it and sets it to
			// null, so a resume after a pause opens it again.
			if (camera == null) {
				camera = Camera.open();
				Log.e(TAG, "===tester===onResume");
				camera.startPreview();
				Camera.Parameters cp = camera.getParameters();
				cp.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(cp);
			}
			// The current mode is saved before forcing manual mode, so that onPause can put it back.
			brightnessMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			mquit = false;
			handler.sendEmptyMessageDelayed(1, delay);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		if (camera != null) {
			Camera.Parameters mParam = camera.getParameters();
			Log.e(TAG, "===tester===onPause");
			mParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(mParam);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		mNotifyManager.cancel(107);
		// Restores the brightness saved in onCreate and passes "0" for the button light.
		zteInterface.setTemporaryScreenBrightnessAndButtonLight(mOldBrightness, "0");
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
		// The queued step is dropped and mquit is set, which ends the chain; onResume starts a new
		// one.
		handler.removeCallbacksAndMessages(null);
		mquit = true;
		super.onPause();
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!mquit) {
				// Even steps are bright (250, with button light "255") and odd steps are dim (20,
				// with "0"). The chain starts at 1, so the first step is dim.
				if (msg.what % 2 == 0) {
					Lightness = String.valueOf(255);
					Brightness = 250;
				} else {
					Lightness = String.valueOf(0);
					Brightness = 20;
				}

				// The brightness call runs on its own new thread, off the Handler's thread.
				new Thread(new Runnable() {
					public void run() {
						zteInterface.setTemporaryScreenBrightnessAndButtonLight(Brightness, Lightness);
					}
				}).start();
				if (!mquit) {
					// The colour index is what modulo 3. Steps 1, 2 and 3 give red, yellow and
					// green, and the pattern then repeats.
					ZteInterface.ledTest(mNotifyManager, mNotification, TEST_COLOR_ARR[msg.what % TEST_COLOR_ARR.length]);
					handler.sendEmptyMessageDelayed(msg.what + 1, delay);
				}
			}
		}
	};
}
