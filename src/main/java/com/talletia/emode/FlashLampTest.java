/*
 * Blinks the flashlight on a worker thread started in onCreate until onStop sets mquit. The thread
 * picks once between the sysfs brightness node and the Camera API, then passes that choice to
 * every zteInterface call; onStop also writes "0" to the node directly.
 */
package com.talletia.emode;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.talletia.emode.external.ZteInterface;

import java.io.File;
import java.util.Calendar;

public class FlashLampTest extends EmodeActivity {
	private TextView mTitleTextView;
	private ZteInterface zteInterface;
	/**
	 * Volatile because onStop writes it on the UI thread while the worker loop reads it.
	 */
	volatile boolean mquit = false;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.em_only_title);

		mTitleTextView = findViewById(R.id.bl_title);

		mTitleTextView.setText("Flash Test");
		mquit = false;
		zteInterface = new ZteInterface();
		m_TestFlash.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mquit = true;
		zteInterface.writeFlashLamp("/sys/class/leds/flashlight/brightness", "0");
	}

	Thread m_TestFlash = new Thread() {
		@Override
		public void run() {

			Camera mCamera = null;
			Camera.Parameters mParameters = null;
			
			// flag 1 means the node exists; then no Camera is opened and mCamera and mParameters
			// stay null.
			int flag = 0;
			File flashLightNodeFile = new File("/sys/class/leds/flashlight/brightness");
			if(flashLightNodeFile.exists()){
				flag = 1;
				Log.d("FlashLampTest dsf", "flag is 1, write open node file");
			}
			Log.v("FlashLampTest dsf", "flag is "+flag);
			if (flag == 0) {
				mCamera = Camera.open();
				if (mCamera != null) {
					mParameters = mCamera.getParameters();
				}
			}
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			long endmill;
			long startmill = cal.getTimeInMillis();
			zteInterface.closeFlashLamp(flag, mCamera, mParameters, "/sys/class/leds/flashlight/brightness", "0");
			boolean mclose = true;

			// Polls the clock without sleeping. From the close at t=0 it closes again at 500 ms,
			// opens at 2000, closes at 2500 and opens at 4000, so the light is on 500 ms of every
			// 2000.
			for (;;) {
				cal.setTimeInMillis(System.currentTimeMillis());
				endmill = cal.getTimeInMillis();
				if (mquit) {
					zteInterface.quitFlashLamp(flag, mCamera, mParameters, "/sys/class/leds/flashlight/brightness", "0");
					return;
				}
				if (mclose && ((endmill - startmill) >= 500)) {
					zteInterface.closeFlashLamp(flag, mCamera, mParameters, "/sys/class/leds/flashlight/brightness", "0");
					startmill = endmill;
					mclose = false;
				}
				if (!mclose && ((endmill - startmill) >= 1500)) {
					zteInterface.openFlashLamp(flag, mCamera, mParameters, "/sys/class/leds/flashlight/brightness", "1");
					startmill = endmill;
					mclose = true;
				}
			}
		}
	};
}
