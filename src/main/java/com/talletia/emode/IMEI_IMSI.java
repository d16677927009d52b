/*
 * Shows IMEI and IMSI together on one screen, with the same IMEI or IMEISVN choice as the IMEI
 * activity and null IDs shown as "UNKNOWN".
 */
package com.talletia.emode;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import com.talletia.emode.external.ZteSystemPropertiesInterface;

import java.util.Locale;

public class IMEI_IMSI extends EmodeActivity {
	private TextView mTitle;
	private TextView mContentIMEI;
	private TextView mContentIMSI;
	private String mDeviceId = null;
	private String mSubscriberId = null;

	private TelephonyManager mTelephonyManager;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.v("IMEI & IMSI dsf", "onCreate");
		setContentView(R.layout.em_double_info);

		mTitle = findViewById(R.id.m0_title);

		mContentIMEI = findViewById(R.id.m0_t1);
		mContentIMSI = findViewById(R.id.m0_t2);

		// New the mTelephonyManager
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


		mDeviceId = mTelephonyManager.getDeviceId();
		if (null == mDeviceId) {
			mDeviceId = "UNKNOWN";
		}
		mTitle.setText("IMEI & IMSI");
		// Upper-casing with Locale.US keeps the text independent of the device locale.
		mContentIMEI.setText("IMEI:" + mDeviceId.toUpperCase(Locale.US));
 		ZteSystemPropertiesInterface zspi = new ZteSystemPropertiesInterface();
 		if (zspi.checkIMEISVNShow(IMEI_IMSI.this)) {
 			// The title becomes "IMEISVN" while the IMSI line is still shown below it.
 			mTitle.setText("IMEISVN");
			String softwareVersion = mTelephonyManager.getDeviceSoftwareVersion();
			// Checking for UNKNOWN keeps substring(0, 14) off the 7-character placeholder; a
			// 15-digit IMEI keeps its first 14 digits, followed by the software version.
			if (null == softwareVersion || "UNKNOWN".equals(mDeviceId)) {
				mContentIMEI.setText("IMEISVN: UNKNOWN");
			} else {
				// IMEISVN: the IMEI's 14 digits without its check digit, then the 2-digit SVN.
				mContentIMEI.setText("IMEISVN:" + mDeviceId.substring(0, 14).toUpperCase(Locale.US) + softwareVersion);
			}
 		}

		// Read independently of the IMEI branch; when the ID is unavailable and null, the line
		// shows "IMSI:UNKNOWN".
		mSubscriberId = mTelephonyManager.getSubscriberId();
		Log.d("IMEI & IMSI dsf", "SubscriberId: " + mSubscriberId);
		if (null == mSubscriberId) {
			mSubscriberId = "UNKNOWN";
		}
		mContentIMSI.setText("IMSI:" + mSubscriberId.toUpperCase(Locale.US));
	}


}
