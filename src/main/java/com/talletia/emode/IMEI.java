/*
 * Shows the device IMEI, or the IMEISVN when checkIMEISVNShow allows it. A null device ID becomes
 * "UNKNOWN", and all text is upper-cased with Locale.US so locale rules such as the Turkish dotted
 * i do not alter it.
 */
package com.talletia.emode;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import com.talletia.emode.external.ZteSystemPropertiesInterface;

import java.util.Locale;

public class IMEI extends EmodeActivity {
	private TextView mTitle;
	private TextView mContent;
	private String mDeviceId = null;
	private TelephonyManager mTelephonyManager;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.v("IMEI dsf", "onCreate");
		setContentView(R.layout.em_simple_info_ui);

		mTitle = findViewById(R.id.title);

		mContent = findViewById(R.id.content);

		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		mDeviceId = mTelephonyManager.getDeviceId();
		if (null == mDeviceId) {
			mDeviceId = "UNKNOWN";
		}
		mTitle.setText("IMEI");
		mContent.setText("IMEI:" + mDeviceId.toUpperCase(Locale.US));
 		ZteSystemPropertiesInterface zspi = new ZteSystemPropertiesInterface();
 		if (zspi.checkIMEISVNShow(IMEI.this)) {
 			mTitle.setText("IMEISVN");
			String softwareVersion = mTelephonyManager.getDeviceSoftwareVersion();
			// The UNKNOWN check keeps substring(0, 14) off the 7-character placeholder; e.g.
			// "123456789012347" with version "01" shows "IMEISVN:1234567890123401".
			if (null == softwareVersion || "UNKNOWN".equals(mDeviceId)) {
				mContent.setText("IMEISVN: UNKNOWN");
			} else {
				// IMEISVN: the IMEI's 14 digits without its check digit, then the 2-digit SVN.
				mContent.setText("IMEISVN:" + mDeviceId.substring(0, 14).toUpperCase(Locale.US) + softwareVersion);
			}
 		}
	}
}
