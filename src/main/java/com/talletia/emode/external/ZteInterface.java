/*
 * Collects helpers for hardware test screens. They cover a screen brightness override paired with
 * a button-backlight write, byte-size formatting, an LED test notification, flash control through
 * either the camera torch or a sysfs file, single-line file reads and writes, and choosing which
 * factory-reset request to send. The helpers share no state except the log tag, so they can be
 * called in any order. File errors are logged rather than thrown.
 */
package com.talletia.emode.external;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Environment;
import android.os.ServiceManager;
import android.util.Log;

import com.android.internal.os.storage.ExternalStorageFormatter;

import legacy.android.os.IPowerManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class ZteInterface {
	private static String TAG = "ZteInterface mjv";

	/**
	 * Sets the power service's temporary brightness override, then writes lightness to the
	 * button-backlight file. Any exception is logged and swallowed, and if the first call throws,
	 * the button light is not written.
	 */
	public void setTemporaryScreenBrightnessAndButtonLight(int value,
			String lightness) {
		try {
			IPowerManager mPowerManager = IPowerManager.Stub
					.asInterface(ServiceManager.getService("power"));
			mPowerManager.setTemporaryScreenBrightnessSettingOverride(value);
			writeButtonLight("/sys/class/leds/button-backlight/brightness",
					lightness);
		} catch (Exception ex) {
			Log.d(TAG, String.valueOf(ex));
		}
	}

	/**
	 * Returns true only if both the open and the write succeed; an IOException is swallowed and
	 * yields false.
	 */
	private boolean writeButtonLight(String path, String value) {
		Log.d(TAG, path + value);
		boolean success = false;
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			out.write(value.getBytes());
			success = true;
		} catch (IOException e) {

		}
		return success;
	}

	/**
	 * Divides by 1024 at most twice, truncating each time, and adds K or M, then inserts thousands
	 * commas. For example, 1,500,000,000 becomes 1464843 after the first division and 1430 after
	 * the second, giving 1,430M. 1023 stays unsuffixed as 1,023, and zero or negative sizes give
	 * 0.
	 */
	public static String formatSize(long size) {
		String suffix = null;
		String s;
		if (size <= 0L)
			s = "0";
		else {
			if (size >= 1024L) {
				suffix = "K";
				size /= 1024L;
				if (size >= 1024L) {
					suffix = "M";
					size /= 1024L;
				}
			}
			StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
			// Commas go in from the right every three digits; the offset must stay above 0 so no
			// comma is placed before the first digit.
			for (int commaOffset = resultBuffer.length() - 3; commaOffset > 0; commaOffset -= 3) {
				resultBuffer.insert(commaOffset, ',');
			}
			if (suffix != null)
				resultBuffer.append(suffix);
			s = resultBuffer.toString();
		}
		return s;
	}

	public static void ledTest(NotificationManager mNotifyManager,
			Notification mNotification, int ledARGB) {
		// Removes any earlier notification with id 107 before posting this one under the same id.
		mNotifyManager.cancel(107);
		mNotification.ledARGB = ledARGB;
		// An on-time of 1 ms with an off-time of 0 keeps the LED lit continuously.
		mNotification.ledOnMS = 1;
		mNotification.ledOffMS = 0;
		// FLAG_SHOW_LIGHTS is needed for the colour and timing fields to be used.
		mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;

		mNotifyManager.notify(107, mNotification);
	}

	/**
	 * Product 0 drives the flash through the camera's torch mode and does nothing unless both
	 * camera and parameters are non-null. Product 1 writes 1 to the flashlight brightness file,
	 * and any other value does nothing.
	 */
	public static void openFlashLamp(int product, Camera mCamera,
			Parameters mParameters, String path, String value) {
		Log.d(TAG, "flag is " + product + " for openFlashLamp");
		if (product == 0) {
			if (mCamera != null && mParameters != null) {
				mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(mParameters);
			}
		} else if (product == 1) {
			writeFlashLamp("/sys/class/leds/flashlight/brightness", "1");
		}
	}

	/**
	 * Unlike closeFlashLamp, product 0 also releases the camera, so the caller must not use it
	 * afterwards and needs a new one to light the flash again.
	 */
	public static void quitFlashLamp(int product, Camera mCamera,
			Parameters mParameters, String path, String value) {
		Log.d(TAG, "flag is " + product + " for quitFlashLamp");
		if (product == 0) {
			if (mCamera != null && mParameters != null) {
				mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mParameters);
				mCamera.release();
			}
		} else if (product == 1) {
			writeFlashLamp("/sys/class/leds/flashlight/brightness", "0");
		}
	}

	/**
	 * Turns the flash off but keeps the camera open, so openFlashLamp can light it again with the
	 * same objects.
	 */
	public static void closeFlashLamp(int product, Camera mCamera,
			Parameters mParameters, String path, String value) {
		Log.d(TAG, "flag is " + product + " for closeFlashLamp");
		if (product == 0) {
			if (mCamera != null && mParameters != null) {
				mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(mParameters);
			}
		} else if (product == 1) {
			writeFlashLamp("/sys/class/leds/flashlight/brightness", "0");
		}
	}

	/**
	 * Overwrites the file with the value; returns false and logs when opening or writing throws.
	 */
	public static boolean writeFlashLamp(String path, String value) {
		boolean success = true;
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			out.write(value.getBytes());
		} catch (IOException e) {
			success = false;
			Log.e(TAG, e.toString());
		}
		return success;
	}

	/**
	 * Replaces the file's content with the string's bytes in the platform default charset; errors
	 * are only logged.
	 */
	public static void writeToFile(String infoToWrite, String path) {
		File file = new File(path);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(infoToWrite.getBytes());
		} catch (IOException e) {
			Log.e("kzt", e.toString());
		}
	}

	/**
	 * Same contract as ZteFileInterface.readFromFile: the first line, null for an empty file, or a
	 * failure text.
	 */
	public static String readFromFile(String path) {
		String temp = "";
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(path), 256);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "open file fail";
		}

		try (reader) {
			temp = reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			temp = "read file fail";
		}

		return temp;
	}

	/**
	 * Chooses one of eight reset requests from three tests. The first is whether external storage
	 * is emulated. The second is whether testItemTable is 0, which picks the SHUTDOWN actions. The
	 * third is whether isPlusIn and bExternCheck are both true, which starts the
	 * ExternalStorageFormatter service instead of broadcasting. For example, emulated storage,
	 * testItemTable 1 and both flags true start FORMAT_AND_EMULATED_SDCARD_AND_FACTORY_RESET.
	 * isPlusIn is always unboxed and must not be null; bExternCheck must not be null when isPlusIn
	 * is true.
	 */
	public void funMasterclear(Context context, int testItemTable, Boolean isPlusIn,
			Boolean bExternCheck) {
		if (!Environment.isExternalStorageEmulated()) {
			if (testItemTable == 0) {
				if (isPlusIn && bExternCheck) {
					Intent intent = new Intent(
							"com.android.internal.os.storage.FORMAT_FACTORY_RESET_SHUTDOWN");
					intent.setComponent(ExternalStorageFormatter.COMPONENT_NAME);
					context.startService(intent);
				} else {
					context.sendBroadcast(new Intent(
							"android.intent.action.MASTER_CLEAR_SHUTDOWN"));
				}
			} else if (isPlusIn && bExternCheck) {
				Intent intent = new Intent(
						"com.android.internal.os.storage.FORMAT_AND_FACTORY_RESET");
				intent.setComponent(ExternalStorageFormatter.COMPONENT_NAME);
				context.startService(intent);
			} else {
				context.sendBroadcast(new Intent(
						"android.intent.action.MASTER_CLEAR"));
			}
		} else if (testItemTable == 0) {
			if (isPlusIn && bExternCheck) {
				Intent intent = new Intent(
						"com.android.internal.os.storage.FORMAT_FACTORY_RESET_SHUTDOWN_8G");
				intent.setComponent(ExternalStorageFormatter.COMPONENT_NAME);
				context.startService(intent);
			} else {
				context.sendBroadcast(new Intent(
						"android.intent.action.WIPE_EMULATED_SD_CARD_SHUTDOWN"));
			}
		} else if (isPlusIn && bExternCheck) {
			Intent intent = new Intent(
					"com.android.internal.os.storage.FORMAT_AND_EMULATED_SDCARD_AND_FACTORY_RESET");
			intent.setComponent(ExternalStorageFormatter.COMPONENT_NAME);
			context.startService(intent);
		} else {
			context.sendBroadcast(new Intent(
					"android.intent.action.WIPE_EMULATED_SD_CARD"));
		}
	}

	public interface FocusIndicator {

		void showSuccess();

		void clear();
	}
}
