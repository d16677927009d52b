/*
 * Engineering-mode screen that turns logging system properties on and off, sets modem debug
 * logging through the NV interface, switches the USB function set, and backs up logs through
 * LogUtil. Buttons in onClick either write settings directly and then offer a reboot with dialog
 * 0, or defer to the confirmation dialogs 1–3 built in onCreateDialog. Those dialogs write the
 * settings and reboot only when the user confirms. qcnv is created in onCreate before init wires
 * up the listeners, so every handler can use it.
 */
package com.talletia.emode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.emode.command.SpecificCommandRun;
import com.talletia.emode.external.ZteQcNvItemsInterface;

public class Logset extends EmodeActivity implements View.OnClickListener {

	private ConnectivityManager mConnectivityManager;
	private TextView title;
	private TextView mContent;
	private Button mLogcatbutton;
	private Button mEventbutton;
	private Button mLogenableButton;
	private Button mLogdisableButton;
	private Button mF3enableButton;
	private Button mF3disableButton;
	private Button multiFuncButton;
	private UsbManager mUsbManager;
	/**
	 * Lets the anonymous click listeners pass the activity to LogUtil.
	 */
	private Context mContext = this;
	ZteQcNvItemsInterface qcnv = null;
	/**
	 * Never reassigned in this class. When it is true, the modem buttons go through dialogs 1 and
	 * 2, which also set service.ztecfg.enable. When it is false, the settings are applied at once
	 * and only the reboot prompt is shown.
	 */
	private boolean mIsNeedBigTraceBuffer = true;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.em_logset);
		mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		qcnv = new ZteQcNvItemsInterface(this);
		
		init();		
	}

	/**
	 * Handles five buttons. The two backup buttons have their own listeners set in init.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.multi_func:
			// The log property and the USB function set are applied before dialog 3 appears, so
			// pressing Cancel there keeps both changes and skips only the modem settings and the
			// reboot.
			SystemProperties.set("persist.sys.ztelog.enable", "1");
			mUsbManager.setCurrentFunction("diag,modem,nmea,mass_storage,adb", true);
			showDialog(3);
			break;
		case R.id.log_enable:
			SystemProperties.set("persist.sys.ztelog.enable", "1");
			mContent.setText("log enabled");
			// Cancel on the reboot prompt leaves the property written but does not restart the
			// phone.
			showDialog(0);
			break;
		case R.id.log_disable:
			SystemProperties.set("persist.sys.ztelog.enable", "0");
			mContent.setText("log disabled");
			showDialog(0);
			break;
		case R.id.f3_log_enable:
			if(mIsNeedBigTraceBuffer)
				showDialog(1);
			else{
			SystemProperties.set("persist.sys.subrestart.enable", "0");
			SystemProperties.set("persist.sys.dlctrl", "1");
			try {
				// Uses the same four values as the confirm handlers of dialogs 1 and 3, so both
				// paths leave the NV item in the same state. A failure is only logged, and the
				// status text and reboot prompt still appear.
				qcnv.set_log((short) 0, (short) 5, (short) 255, (short) 1);
			} catch (Exception ef) {
				Log.d("Emode_logset", "set nv error " + ef);
			}
			mContent.setText("Modem Debug enable");
			showDialog(0);
			}
			break;
		case R.id.f3_log_disable:
			if(mIsNeedBigTraceBuffer)
				showDialog(2);
			else{
			SystemProperties.set("persist.sys.subrestart.enable", "1");
			SystemProperties.set("persist.sys.dlctrl", "0");
			try {
				// Mirrors the values written by dialog 2's confirm handler.
				qcnv.set_log((short) 1, (short) 0, (short) 0, (short) 0);
			} catch (Exception ef) {
				Log.d("Emode_logset", "set nv error " + ef);
			}
			mContent.setText("Modem Debug disable");
			showDialog(0);
			}
			break;
		}
	}

	private void init() {
		title = findViewById(R.id.title);
		title.setText("LOG SET");
		mContent = findViewById(R.id.content);
		mContent.setText("set log");

		Display display = this.getWindowManager().getDefaultDisplay();
		// Buttons get 40% of the display width, truncated, e.g. 720 px gives 288 and 1080 px gives
		// 432.
		int button_width = (int) (display.getWidth() * 0.4);

		multiFuncButton = findViewById(R.id.multi_func);
		multiFuncButton.getLayoutParams().width = button_width;
		// Labels set here replace any text given in the layout.
		multiFuncButton.setText("One Key Debug");
		multiFuncButton.setOnClickListener(this);

		mLogenableButton = findViewById(R.id.log_enable);
		mLogenableButton.getLayoutParams().width = button_width;
		mLogenableButton.setText("enable");
		mLogenableButton.setOnClickListener(this);

		mLogdisableButton = findViewById(R.id.log_disable);
		mLogdisableButton.getLayoutParams().width = button_width;
		mLogdisableButton.setText("disable");
		mLogdisableButton.setOnClickListener(this);
		
		mF3enableButton = findViewById(R.id.f3_log_enable);
		mF3enableButton.getLayoutParams().width = button_width;
		mF3enableButton.setText("Modem Debug enable");
		mF3enableButton.setOnClickListener(this);
		
		mF3disableButton = findViewById(R.id.f3_log_disable);
		mF3disableButton.getLayoutParams().width = button_width;
		mF3disableButton.setText("Modem Debug disable");
		mF3disableButton.setOnClickListener(this);

		mLogcatbutton = findViewById(R.id.m0_get_logcat_log);
		mLogcatbutton.getLayoutParams().width = button_width;
		// The backup runs on the UI thread and returns only after the copy command has finished
		// and its dialog has been shown.
		mLogcatbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				LogUtil.BackupLog2SD(mContext,1);
			}
		});
		mLogcatbutton.setText("Get Logcat Log");

		mEventbutton = findViewById(R.id.m0_get_event_log);
		mEventbutton.getLayoutParams().width = button_width;
		mEventbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				LogUtil.BackupLog2SD(mContext,2);
			}
		});
		mEventbutton.setText("Get Event Log");
	
	}
	
	   /**
	    * Sleeps one second on the calling thread, which here is the UI thread of a dialog click,
	    * before asking for the reboot.
	    */
	   private void rebootPhone(){
    	    SystemClock.sleep(1000);
    	    SpecificCommandRun.rebootPhone(this);
    }
	@Override
	    protected Dialog onCreateDialog(int id) {
		AlertDialog alert = null;
		switch(id)
		{
			case 0:{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Reboot Phone");
				builder.setPositiveButton("Confirm",new DialogInterface.OnClickListener(){
				    public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						rebootPhone();
					}

				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
				}
				});
				alert = builder.create();
				break;
		    }
			// In the Confirm handler the properties are written before the NV call, so an NV
			// failure still leaves them set and the reboot still happens.
			case 1:{
				AlertDialog.Builder enableBuilder = new AlertDialog.Builder(this);
				enableBuilder.setTitle("Modem debug enable");
				enableBuilder.setPositiveButton("Confirm",new DialogInterface.OnClickListener(){
				    public void onClick(DialogInterface dialog, int which) {
						SystemProperties.set("persist.sys.subrestart.enable", "0");
						SystemProperties.set("persist.sys.dlctrl", "1");
						SystemProperties.set("service.ztecfg.enable", "1");
						try {
							qcnv.set_log((short) 0, (short) 5, (short) 255, (short) 1);
						} catch (Exception ef) {
						Log.d("Emode_logset", "set nv error " + ef);
						}
						dialog.dismiss();
						rebootPhone(); 
					}

				});
				enableBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
			}
				});
				alert =enableBuilder.create();
				break;
	        }
			// Reverses dialog 1: subsystem restart back on, the two debug properties off, and the
			// NV item reset.
			case 2:{
			
				AlertDialog.Builder disableBuilder = new AlertDialog.Builder(this);
				disableBuilder.setTitle("Modem debug disable");
				disableBuilder.setPositiveButton("Confirm",new DialogInterface.OnClickListener(){
				    public void onClick(DialogInterface dialog, int which) {
						SystemProperties.set("persist.sys.subrestart.enable", "1"); 
						SystemProperties.set("persist.sys.dlctrl", "0");
						SystemProperties.set("service.ztecfg.enable", "0");
				    	try {
				    		qcnv.set_log((short) 1, (short) 0, (short) 0, (short) 0);
				    	} catch (Exception ef) {
				    	Log.d("Emode_logset", "set nv error " + ef);
						}
						dialog.dismiss();
						rebootPhone(); 
					}

				});
				disableBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
			}
				});
				alert =disableBuilder.create();
				break;
	        }
			// case 3 => one key debug
			case 3: {
				AlertDialog.Builder  multiFuncBuilder =new AlertDialog.Builder(this);
				multiFuncBuilder.setTitle("Log/modemDedug/UsbAllFunction enable");
				multiFuncBuilder.setPositiveButton("Confirm",new DialogInterface.OnClickListener(){
										    public void onClick(DialogInterface dialog, int which) {
														SystemProperties.set("persist.sys.subrestart.enable", "0");
														SystemProperties.set("persist.sys.dlctrl", "1");
														SystemProperties.set("service.ztecfg.enable", "1");
													try {
														qcnv.set_log((short) 0, (short) 5, (short) 255, (short) 1);
                                                        } catch (Exception ef) {
														Log.d("Emode_logset", "set nv error " + ef);
														}
														dialog.dismiss();
														rebootPhone(); 				
									                        }

								                        });
								  multiFuncBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						                                 public void onClick(DialogInterface dialog, int which) {
						                                 dialog.cancel();
													}
								  });				
								  alert =multiFuncBuilder.create();
							       
								  			   
				}
			
		}
		// Null for any id other than 0–3.
		return alert ; 
	
	    } 

    

}
