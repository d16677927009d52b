/*
 * Shows the subscriber ID (IMSI) in a single text view, read once in onCreate.
 */
package com.talletia.emode;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import java.util.Locale;

public class IMSI extends EmodeActivity {
	private TextView mTitle;

	private TextView mContent;

	private String mSubscriberId = null;

	private TelephonyManager mTelephonyManager;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.v("IMSI dsf", "onCreate");
		setContentView(R.layout.em_simple_info_ui);

		mTitle = findViewById(R.id.title);
		mTitle.setText("IMSI");

		mContent = findViewById(R.id.content);

		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mSubscriberId = mTelephonyManager.getSubscriberId();
		Log.d("IMSI dsf", "SubscriberId: " + mSubscriberId);
		if (null == mSubscriberId) {
			// The lowercase placeholder is upper-cased with the rest, so the screen shows
			// "IMSI:UNKNOWN", just as a real ID passes through Locale.US upper-casing.
			mSubscriberId = "unknown";
		}
		mContent.setText("IMSI:" + mSubscriberId.toUpperCase(Locale.US));
	}
}
