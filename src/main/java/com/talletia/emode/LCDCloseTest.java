package com.talletia.emode;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Finishes itself 3000 ms after creation and swallows all keys in the meantime.
 */
public class LCDCloseTest extends EmodeActivity {
	public Timer timer;
	boolean back = false;
	private PowerManager pm;
	private PowerManager.WakeLock mWakeLock;
	private TimerTask finishTask = new TimerTask() {
		public void run() {
			LCDCloseTest.this.finish();
			// The single task is done, so the timer's thread can end.
			timer.cancel();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running, so the timer can still fire after the screen
		// turns off.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
		mWakeLock.acquire();
		timer = new Timer();
		timer.schedule(finishTask, 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The single acquire in onCreate is released by the first stop; a screen stopped again
		// after a restart holds nothing to release.
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}
}
