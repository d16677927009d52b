/*
 * Reads build, USB and chip-type system properties with fallback defaults. It also combines app
 * config strings with a property to decide whether IMEI SVN is shown and whether the mode is
 * enabled.
 */
package com.talletia.emode.external;

import android.content.Context;
import android.os.SystemProperties;

import com.talletia.emode.R;
import com.talletia.emode.config.ZteConfig;

public class ZteSystemPropertiesInterface {
	public String getBasebandVersion() {
		return SystemProperties.get("ro.build.baseband_version",
				"unknown");
	}

	public String getSoftwareInternalVersion() {
		return SystemProperties.get("ro.build.sw_internal_version",
				"unknown");
	}

	public String getSoftwareVersion() {
		return SystemProperties.get("ro.build.display.id", "unknown");
	}

	public String getUsbConfig() {
		return SystemProperties.get("persist.sys.usb.config", "");
	}

	/**
	 * True only when the config string is exactly true.
	 */
	public boolean checkIMEISVNShow(Context context) {
		ZteConfig emConfig = new ZteConfig(context);
		if ("true".equals(emConfig.getTestContent(R.string.config_show_svn))) {
			return true;
		}
		return false;
	}

	/**
	 * The config only picks the default. With config true, an unset persist.sys.emode.enable gives
	 * 0, otherwise 1, and a set property value is returned either way.
	 */
	public int checkOpenEmode(Context context) {
		int nRet = 0;
		ZteConfig emConfig = new ZteConfig(context);
		String strConfig = emConfig.getTestContent(R.string.config_enable_emode);
		if ("true".equals(strConfig)) {
			nRet = SystemProperties.getInt("persist.sys.emode.enable", 0);
		} else {
			nRet = SystemProperties.getInt("persist.sys.emode.enable", 1);
		}
		return nRet;
	}

	public String getWifiType() {
		return SystemProperties.get("wifi.chip.type", "UnKnown");
	}

	public String getBtType() {
		return SystemProperties.get("bt.chip.type", "UnKnown");
	}
}
