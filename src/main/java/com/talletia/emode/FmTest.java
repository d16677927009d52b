/*
 * Plays FM radio to a wired headset and lets the user tune one of the channels listed in the test
 * configuration. onCreate builds a button per channel, creates the FmReceiver and starts
 * StartFMServiceTask, which enables the radio off the UI thread and routes its audio. The headset
 * receiver registered in onResume gates the buttons through bInsert and, once the task has set
 * mIsStartedFMService, enables or disables the receiver on plug changes. onPause undoes the
 * routing and disables the receiver.
 */
package com.talletia.emode;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceAttributes;
import android.media.AudioManager;
import android.media.AudioSystem;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talletia.emode.config.ZteConfig;

import qcom.fmradio.FmConfig;
import qcom.fmradio.FmReceiver;
import qcom.fmradio.FmRxEvCallbacksAdaptor;

public class FmTest extends EmodeActivity {
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private TextView mMessageTextView;
	private ProgressDialog mStartFMProgress;

	private FmReceiver mReceiver = null;
	private FmConfig mFMConfiguration;
	private boolean mIsHeadSetFlag;
	private boolean mIsStartedFMService = false;
	private boolean bInsert = false;
	private AudioManager audioManager;
	private String strChannel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_table_test);

		ZteConfig zteConfig = new ZteConfig(FmTest.this);
		// The same config string doubles as the channel list parsed in generateTableLayout; the
		// value FM_CLOSE skips the whole test.
		if ("FM_CLOSE".equals(zteConfig
				.getTestContent(R.string.config_fm_test_content))) {
			realFinish();
		} else {

			((TextView) findViewById(R.id.test_tiltle)).setText("FM Test");

			generateTableLayout();
			// Dismissed right after setup; StartFMServiceTask shows it in onPreExecute and
			// dismisses it in onPostExecute.
			mStartFMProgress = new ProgressDialog(this);
			mStartFMProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mStartFMProgress.setMessage("FM starting, please wait");
			mStartFMProgress.setIndeterminate(false);
			mStartFMProgress.dismiss();

			//Create new FM RX module instance
			try {
				FmRxEvCallbacksAdaptor callback = new FmRxEvCallbacksAdaptor();
				mReceiver = new FmReceiver("/dev/radio0", callback);
			} catch (InstantiationException e) {
				throw new RuntimeException("FmReceiver service not available!");
			}
			// Used both by the first enable in StartFMServiceTask and by the re-enable on headset
			// plug-in.
			mFMConfiguration = new FmConfig();
			mFMConfiguration.setRadioBand(4);
			mFMConfiguration.setChSpacing(1);
			mFMConfiguration.setEmphasis(1);
			mFMConfiguration.setRdsStd(1);
			mFMConfiguration.setLowerLimit(87500);
			mFMConfiguration.setUpperLimit(108000);

			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			StartFMServiceTask startFMServiceTask = new StartFMServiceTask();
			startFMServiceTask.execute(mReceiver);
		}

	}

	/**
	 * Broadcasts the FM audio state: 1 after start-up, 0 on pause, and the raw headset state on
	 * plug events.
	 */
	private void openOrCloseFMAudio(int state) {
		Intent i = new Intent("qualcomm.intent.action.FM");
		i.putExtra("state", state);
		sendBroadcast(i);
	}

	@Override
	protected void onResume() {
		Log.d("FmTest dsf", "onResume is called");
		super.onResume();
		
		Intent pauseIntent = new Intent("com.android.music.musicservicecommand.pause");
		sendBroadcast(pauseIntent);
		Intent fmEnd = new Intent("talletia.com.cn.fm.ACTION_END");
		sendBroadcast(fmEnd);

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Intent.ACTION_HEADSET_PLUG);
		// ACTION_HEADSET_PLUG is sticky, so registering delivers the current plug state at once
		// and can set bInsert without waiting for a plug event.
		FmTest.this.registerReceiver(mHandSetReceiver, intentfilter);
	}

	@Override
	protected void onPause() {
		Log.d("FmTest dsf", "onPause is called");
		super.onPause();
		// Marks the device given by 524288 unavailable, reversing the AVAILABLE call made in
		// StartFMServiceTask.
		AudioSystem.setDeviceConnectionState(new AudioDeviceAttributes(524288, ""),
				AudioSystem.DEVICE_STATE_UNAVAILABLE, AudioSystem.AUDIO_FORMAT_DEFAULT);
		FmTest.this.unregisterReceiver(mHandSetReceiver);

		mReceiver.disable();
		openOrCloseFMAudio(0);
	}

	private void generateTableLayout() {
		TableLayout r = findViewById(R.id.test_table);
		r.setStretchAllColumns(true);
		r.setShrinkAllColumns(true);

		// Channels in kHz, separated by '|'
		strChannel = new ZteConfig(FmTest.this).getTestContent(R.string.config_fm_test_content);
		// split takes a regex, so the pipe is escaped; for example "87500|98100" yields two
		// entries and two buttons.
		String[] strChStrings = strChannel.split("\\|");

		TableRow.LayoutParams rowLayout = new TableRow.LayoutParams();
		rowLayout.span = 1;
		TableRow tableRow[] = new TableRow[strChStrings.length + 1];
		TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(FP, WC);
		Button button[] = new Button[strChStrings.length];

		mMessageTextView = new TextView(this);

		mMessageTextView.setTextSize(22);
		mMessageTextView.setText("Please insert headset");
		mMessageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		tableRow[0] = new TableRow(this);
		tableRow[0].addView(mMessageTextView, rowLayout);
		r.addView(tableRow[0], tableLayoutParams);

		for (int i = 0; i < strChStrings.length; i++) {
			tableRow[i + 1] = new TableRow(this);

			button[i] = new Button(this);
			button[i].setTextSize(22);
			// The label divides the kHz value by 1000, so "98100" becomes "98.1 MHz"; a
			// non-numeric entry throws NumberFormatException here, inside onCreate.
			button[i].setText((Float.parseFloat(strChStrings[i]) / 1000) + " MHz");
			button[i].setOnClickListener(listener);
			button[i].setGravity(Gravity.CENTER_HORIZONTAL);
			// The tag keeps the raw kHz string so onClick can pass it to setStation as an int
			// without undoing the float division.
			button[i].setTag(strChStrings[i]);
			tableRow[i + 1].addView(button[i], rowLayout);

			r.addView(tableRow[i + 1], tableLayoutParams);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			// Clicks do nothing until the headset receiver has set bInsert; tuning or unmute
			// failures are swallowed after the label has already changed.
			if (bInsert) {
				try {
					mMessageTextView.setText(((Button) v).getText());

					// Tune to the selected channel
					mReceiver.setStation(Integer.parseInt(v.getTag()
							.toString()));
					// Unmute
					mReceiver.setMuteMode(0);
				} catch (Exception e) {

				}
			}
		}
	};

	public class StartFMServiceTask extends AsyncTask<FmReceiver, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			Log.d("FmTest dsf", "onPreExecute");
			mStartFMProgress.show();
		}

		@Override
		protected Boolean doInBackground(FmReceiver... paramsArray) {
			Log.d("FmTest dsf", "doInBackground");
			boolean bStatus = false;

			try {
				// Up to three attempts, each after a 1.5 s sleep, so start-up takes at least 1.5 s
				// and up to 4.5 s plus enable time; the loop stops at the first success.
				for (int i = 0; i < 3; i++) {
					SystemClock.sleep(1500);
					// Turn ON the FM digital module
					bStatus = mReceiver.enable(mFMConfiguration);
					Log.d("FmTest dsf", "i=" + i + "   bStatus=" + bStatus);

					if (bStatus) {
						break;
					}
				}
				// audioManager is set in onCreate before the task runs, so this block runs even
				// when all three enable attempts failed.
				if (audioManager != null) {
					mReceiver.setPowerMode(0);
					// Route analog FM audio
					mReceiver.setAnalogMode(true);
					openOrCloseFMAudio(1);
					// Force auto switch to AFs having better signal quality
					mReceiver.enableAFjump(true);
					// force FM device on
					AudioSystem.setDeviceConnectionState(new AudioDeviceAttributes(524288, ""),
							AudioSystem.DEVICE_STATE_AVAILABLE, AudioSystem.AUDIO_FORMAT_DEFAULT);
					// no forced routing for media
					AudioSystem.setForceUse(AudioSystem.FOR_MEDIA, AudioSystem.FORCE_NONE);
				}

			} catch (Throwable e) {
				// Any failure, native errors included, is logged and the task still returns the
				// enable result reached so far.
				e.printStackTrace();
			}
			return bStatus;
		}

		protected void onPostExecute(Boolean result) {
			Log.d("FmTest dsf", "onPostExecute is called, the result is " + result);
			// Only after this does the headset receiver call enable or disable on plug changes.
			mIsStartedFMService = result;
			mStartFMProgress.dismiss();
		}
	}

	private final BroadcastReceiver mHandSetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			final String action = intent.getAction();
			try {
				if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
					Log.d("FmTest dsf", "action headset plug");

					// A missing state defaults to 0, treated as unplugged; the raw value is also
					// sent on as the FM audio state.
					int state = intent.getIntExtra("state", 0);

					mIsHeadSetFlag = (state == 1);
					openOrCloseFMAudio(state);
					if (mReceiver != null) {
						if (mIsHeadSetFlag) {
							if (mIsStartedFMService) {
								Log.d("FmTest dsf",
										"plugin heaset, FM Receiver.enable() is called.");

								mReceiver.enable(mFMConfiguration);
							}

							bInsert = true;
							mMessageTextView.setText("please select channel");
						} else {
							if (mIsStartedFMService) {
								Log.d("FmTest dsf",
												"plugout heaset, FM Receiver.disable() is called.");
								mReceiver.disable();
							}
							bInsert = false;
							mMessageTextView.setText("please insert headset");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	static {
		// Loaded once when the class initializes, before any FmReceiver is created.
		System.loadLibrary("qcomfm_jni");
	}
}
