/*
 * Builds indented, readable hardware description strings by reading kernel files under /proc, /sys
 * and /persist and chip-type system properties. The methods share no state beyond the log tag.
 * Each one reads a first line through ZteFileInterface, reads a file directly with a
 * BufferedReader, or asks ZteSystemPropertiesInterface for a chip name. It then appends labels
 * separated by a newline plus a fixed run of spaces. File errors are reported as text inside the
 * returned string rather than thrown, so callers can display the result as it is.
 */
package com.talletia.emode.external;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class ZteDeviceInfoInterface {
	private static String TAG = "ZteDeviceInfoInterface mjv";

	/**
	 * Takes the first line of the file and keeps the part after the first colon. It then strips
	 * every 0x, turns spaces into colons and upper-cases the result, so mac:0x1a 0x2b becomes
	 * 1A:2B. A missing file yields the text open file fail, which has no colon, so the result
	 * stays unknown.
	 */
	public String getWifiMacAddress() {
		String wifiMacAddStr = "unknown";
		String wifiTemp = new ZteFileInterface()
				.readFromFile("/persist/wifimac.dat");
		// readLine gives null for an empty file, so trimming is done only when a line exists.
		if (wifiTemp != null) {
			wifiTemp = wifiTemp.trim();
		}
		Log.d(TAG, "wifiTemp = " + wifiTemp);
		if (wifiTemp != null && wifiTemp.contains(":")) {
			// Text after the colon is used verbatim, so a space right after it becomes a leading
			// colon: mac: 0x1a gives :1A.
			int index = wifiTemp.indexOf(":") + 1;
			String temp = wifiTemp.substring(index).replace("0x", "")
					.replace(" ", ":");
			// Locale.US makes the upper-casing independent of the device's default locale.
			wifiMacAddStr = temp.toUpperCase(Locale.US);
		}

		return wifiMacAddStr;
	}

	/**
	 * Derives a vendor name from substrings of the wifi chip-type property and appends it together
	 * with the raw type. The checks run in order and a later match overwrites an earlier one, so a
	 * type containing both BCM and WCN reports Qualcomm. The property default UnKnown matches none
	 * of them and leaves UnKnown.
	 */
	public String getWifiInformation() {
		String DeviceStr = "\n               Device manufacturing:";
		String wifimanu = "UnKnown";
		String wifitype = new ZteSystemPropertiesInterface().getWifiType();
		if (wifitype.indexOf("AR") != -1) {
			wifimanu = "Atheros";
		}
		if (wifitype.indexOf("BCM") != -1) {
			wifimanu = "Broadcom";
		}
		if (wifitype.indexOf("WCN") != -1) {
			wifimanu = "Qualcomm";
		}
		DeviceStr += wifimanu;
		DeviceStr += "\n               Model Number:";
		DeviceStr += wifitype;
		DeviceStr += "\n               ";
		return DeviceStr;
	}

	public String getFuseInfo() {
		String DeviceStr = null;
		String SIMLOCKPATH = "sys/devices/system/zte_ftm/zte_ftm0/simlock_status";
		String SECBOOTPATH = "sys/devices/system/zte_ftm/zte_ftm0/secboot_status";
		String fuseStatusSimlock = null;
		String fuseStatusSecboot = null;
		DeviceStr = "Fuse Information:";

		fuseStatusSimlock = new ZteFileInterface().readFromFile(SIMLOCKPATH);
		fuseStatusSecboot = new ZteFileInterface().readFromFile(SECBOOTPATH);
		// Both flags must read exactly 0 or 1, with no spaces, for either to be shown. Any other
		// content, an empty file (null) or the open file fail text switches the whole result to
		// the cannot-read message.
		if (("1".equals(fuseStatusSimlock) || "0".equals(fuseStatusSimlock))
				&& ("1".equals(fuseStatusSecboot) || "0"
						.equals(fuseStatusSecboot))) {
			if ("1".equals(fuseStatusSimlock)) {
				DeviceStr += "\n simlock_status is 1";
			} else if ("0".equals(fuseStatusSimlock)) {
				DeviceStr += "\n simlock_status is 0";
			}
			if ("1".equals(fuseStatusSecboot)) {
				DeviceStr += "\n secboot_status is 1";
			} else if ("0".equals(fuseStatusSecboot)) {
				DeviceStr += "\n secboot_status is 0";
			}
		} else {
			DeviceStr = "Fuse info cannot read, please check it.";
		}

		return DeviceStr;
	}

	/**
	 * Reads the first line of /proc/msm_lcd. A line containing zte is shown as text. Any other
	 * line must be a decimal panel code, which the switch maps to one index shared by the three
	 * tables. For example, 31 selects index 6: IC ILI9481, glass LEAD, resolution 320*480.
	 */
	public String getLcdInformation() {
		String LCDStr = "";
		String lcdDevicePath = "/proc/msm_lcd";
		// The three arrays are parallel and must keep the same length (23) and order, because one
		// index picks an entry from each.
		String ICInfor[] = { "ILI9325C", "HX8347-D", "S6D04M0X01", "HX8352-A",
				"HX8352-A", "ILI9481", "ILI9481", "ILI9481", "TL2796",
				"HX8369", "NT35580", "NT39416I", "NT35510", "HX8369A",
				"NT35510", "NT35510", "HX8363A", "ILI9481", "ILI9481",
				"R61581", "HX8368A", "HX8368A", "NT39411B" };

		String GlassInfor[] = { "CPT", "QIMEI", "SAMSUNG", "QIMEI", "TIANMA",
				"YUSHUN", "LEAD", "TRULY", "SAMSUNG", "TRULY", "LEAD", "V9",
				"AUO(LEAD)", "LG(TRULY)", "AUO(TRULY)", "AUO(YUSHUN)",
				"CPT(LEAD)", "CPT(LEAD)", "TRULY(TRULY)", "JEAST(JEAST)",
				"LAIBAO(LEAD)", "YASHI(YASHI)", "CPT(LEAD)" };

		String ResolutionInfor[] = { "240*320", "240*320", "240*320",
				"240*400", "240*400", "320*480", "320*480", "320*480",
				"480*800", "480*800", "480*800", "800*480", "480*800",
				"480*800", "480*800", "480*800", "480*800", "320*480",
				"320*480", "320*480", "320*240", "320*240", "1024*600" };

		BufferedReader reader;
		try {
			// A missing or unreadable file returns its message here, before any parsing or
			// closing.
			reader = new BufferedReader(new FileReader(lcdDevicePath), 256);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LCDStr = lcdDevicePath + "isn't exsit  or you has't the read authority!\n";
			return LCDStr;
		}
		try {
			String temp = reader.readLine();
			// An empty file, or a non-numeric line without "zte", is a failed read.
			if (temp == null) {
				temp = "";
			}
			if (temp.indexOf("zte") == -1) {
				LCDStr += "\n               ";
				// parseInt accepts no surrounding spaces, so a line such as " 31" also goes to the
				// failed-read catch below.
				switch (Integer.parseInt(temp)) {
				// Codes come in groups (1-3, 10, 20, 30-32 and so on up to 100), and each code
				// takes the next table index in order.
				case 1:
					LCDStr += "IC:" + ICInfor[0];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[0];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[0];
					LCDStr += "\n               ";
					break;
				case 2:
					LCDStr += "IC:" + ICInfor[1];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[1];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[1];
					LCDStr += "\n               ";
					break;
				case 3:
					LCDStr += "IC:" + ICInfor[2];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[2];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[2];
					LCDStr += "\n               ";
					break;
				case 10:
					LCDStr += "IC:" + ICInfor[3];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[3];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[3];
					LCDStr += "\n               ";
					break;

				case 20:
					LCDStr += "IC:" + ICInfor[4];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[4];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[4];
					LCDStr += "\n               ";
					break;
				case 30:
					LCDStr += "IC:" + ICInfor[5];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[5];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[5];
					LCDStr += "\n               ";
					break;

				case 31:
					LCDStr += "IC:" + ICInfor[6];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[6];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[6];
					LCDStr += "\n               ";
					break;

				case 32:
					LCDStr += "IC:" + ICInfor[7];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[7];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[7];
					LCDStr += "\n               ";
					break;

				case 40:
					LCDStr += "IC:" + ICInfor[8];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[8];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[8];
					LCDStr += "\n               ";
					break;

				case 41:
					LCDStr += "IC:" + ICInfor[9];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[9];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[9];
					LCDStr += "\n               ";
					break;

				case 42:
					LCDStr += "IC:" + ICInfor[10];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[10];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[10];
					LCDStr += "\n               ";
					break;

				case 50:
					LCDStr += "IC:" + ICInfor[11];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[11];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[11];
					LCDStr += "\n               ";
					break;

				case 60:
					LCDStr += "IC:" + ICInfor[12];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[12];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[12];
					LCDStr += "\n               ";
					break;

				case 61:
					LCDStr += "IC:" + ICInfor[13];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[13];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[13];
					LCDStr += "\n               ";
					break;

				case 70:
					LCDStr += "IC:" + ICInfor[14];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[14];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[14];
					LCDStr += "\n               ";
					break;

				case 71:
					LCDStr += "IC:" + ICInfor[15];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[15];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[15];
					LCDStr += "\n               ";
					break;

				case 72:
					LCDStr += "IC:" + ICInfor[16];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[16];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[16];
					LCDStr += "\n               ";
					break;

				case 80:
					LCDStr += "IC:" + ICInfor[17];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[17];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[17];
					LCDStr += "\n               ";
					break;

				case 81:
					LCDStr += "IC:" + ICInfor[18];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[18];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[18];
					LCDStr += "\n               ";
					break;

				case 82:
					LCDStr += "IC:" + ICInfor[19];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[19];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[19];
					LCDStr += "\n               ";
					break;

				case 90:
					LCDStr += "IC:" + ICInfor[20];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[20];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[20];
					LCDStr += "\n               ";
					break;

				case 91:
					LCDStr += "IC:" + ICInfor[21];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[21];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[21];
					LCDStr += "\n               ";
					break;

				case 100:
					LCDStr += "IC:" + ICInfor[22];
					LCDStr += "\n               ";
					LCDStr += "Glass:" + GlassInfor[22];
					LCDStr += "\n               ";
					LCDStr += "Resolution:" + ResolutionInfor[22];
					LCDStr += "\n               ";
					break;
				// An unlisted code, such as 4 or 33, leaves only the leading indent in the result.
				default:
					break;
				}
			} else {
				// Drops the first three characters whatever they are, so zteABC is shown as ABC.
				LCDStr += temp.substring(3);
				LCDStr += "\n               ";
			}
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
			LCDStr = "read the file failed!\n";
		} finally {
			// Closing runs on every path once the open has succeeded, and a close failure replaces
			// any result with its own message.
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
				LCDStr = "close the file failed!\n";
			}
		}

		return LCDStr;
	}

	public String getTouchScreenInformation() {
		String TOUCHPATH = "/proc/touchscreen/ts_information";

		return getDeviceInformation(TOUCHPATH);
	}

	public String getFlashInformation() {
		String FLASHPATH = "/sys/bus/mmc/devices/mmc0:0001/info";

		return getDeviceInformation(FLASHPATH);
	}

	/**
	 * Copies every line of the file, each on its own indented line. After each readLine it peeks
	 * one character with read() to detect end of file. That peeked character is the first
	 * character of the next line, so it is re-added before the next readLine returns the rest. For
	 * example, a file holding ab then cd gives: indent ab, indent cd, indent.
	 */
	private String getDeviceInformation(String DevicePath) {
		// 512 is the starting value meaning nothing has been peeked yet, so the first pass adds
		// only the indent.
		int ch = 512;
		String DeviceStr = "";

		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(DevicePath), 256);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			DeviceStr = DevicePath
					+ "isn't exsit  or you has't the read authority!\n";
			return DeviceStr;
		}

		try {
			boolean read_end = true;
			while (read_end) {
				if (ch == 512) {
					DeviceStr += "\n               ";
				} else {
					DeviceStr += "\n               " + (char) ch;
				}
				String temp;
				try {
					temp = reader.readLine();
				} catch (IOException e) {
					e.printStackTrace();
					DeviceStr = "read the file failed!\n";
					break;
				}
				// For an empty file readLine returns null, which is appended as the word null
				// before read() reports the end.
				DeviceStr += temp;
				ch = reader.read();
				// -1 means the file is exhausted, so the reader is closed here and a final indent
				// ends the text.
				if (ch == -1) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
						DeviceStr = "close the file failed!\n";
						break;
					}
					read_end = false;
					DeviceStr += "\n               ";
				}

			}
		} catch (IOException e) {
			// Reached when the peeking read() fails; readLine failures are handled inside the
			// loop.
			e.printStackTrace();
			DeviceStr = "read the file failed!\n";
		}

		return DeviceStr;
	}

	/**
	 * Appends a vendor name for every matching substring of the bluetooth chip type. A type
	 * containing both BCM and WCN yields BroadcomQualcomm, and one containing none yields only the
	 * indent and newline.
	 */
	public String getBTInformation() {
		String bttype;
		String DeviceStr = "\n               ";
		bttype = new ZteSystemPropertiesInterface().getBtType();
		if (bttype.indexOf("QCM") != -1) {
			DeviceStr += "Qualcomm";
		}
		if (bttype.indexOf("BCM") != -1) {
			DeviceStr += "Broadcom";
		}
		if (bttype.indexOf("WCN") != -1) {
			DeviceStr += "Qualcomm";
		}

		DeviceStr += "\n";

		return DeviceStr;
	}

	/**
	 * Always reports camera0's id and name. camera1's block, and the rear label, are added only
	 * when both camera1 files exist. Values are first lines from readFromFile, so a missing file
	 * shows open file fail and an empty one shows null.
	 */
	public String getCameraInformation() {
		String CAMERADEVICEPATH = "/sys/devices/system/camera/camera0/id";
		String CAMERANAMEPATH = "/sys/devices/system/camera/camera0/name";
		String DeviceStr = "";
		/* Check if the front camera exist */
		boolean isShowFrontCameraInfo = false;
		String FRONT_CAMERA_DEVICEPATH = "/sys/devices/system/camera/camera1/id";
		String FRONT_CAMERA_NAMEPATH = "/sys/devices/system/camera/camera1/name";
		File frontCameraIdFile = new File(FRONT_CAMERA_DEVICEPATH);
		File frontCameraNameFile = new File(FRONT_CAMERA_NAMEPATH);
		if (frontCameraIdFile.exists() && frontCameraNameFile.exists()) {
			isShowFrontCameraInfo = true;
		}

		if (isShowFrontCameraInfo) {
			DeviceStr += "\n               Rear Camera Info:";
		}

		DeviceStr += "\n               ID:";
		DeviceStr += new ZteFileInterface().readFromFile(CAMERADEVICEPATH);
		DeviceStr += "\n               Name:";
		DeviceStr += new ZteFileInterface().readFromFile(CAMERANAMEPATH);

		if (isShowFrontCameraInfo) {
			DeviceStr += "\n               ";
			DeviceStr += "\n               Front Camera Info:";
			DeviceStr += "\n               ID:";
			DeviceStr += new ZteFileInterface()
					.readFromFile(FRONT_CAMERA_DEVICEPATH);
			DeviceStr += "\n               Name:";
			DeviceStr += new ZteFileInterface()
					.readFromFile(FRONT_CAMERA_NAMEPATH);
		}

		DeviceStr += "\n               ";
		return DeviceStr;
	}
}
