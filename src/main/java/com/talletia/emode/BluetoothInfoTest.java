/*
 * Shows whether Bluetooth is on and, when it is, the adapter address, switching Bluetooth on if
 * needed. onCreate queries the "bluetooth_manager" binder service. If Bluetooth is off, it asks
 * the service to enable it and shows a progress dialog. That dialog is dismissed either by a
 * STATE_ON broadcast or by its own 10-second timeout, which reports failure. The state-change
 * receiver is registered in onResume and removed in onPause. mBluetoothStatus records whether
 * Bluetooth was already on at start, and onStop switches it off only if it was not.
 */
package com.talletia.emode;

import android.app.ActivityThread;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import legacy.android.bluetooth.IBluetoothManager;

public class BluetoothInfoTest extends EmodeActivity {

    private TextView mTitleText;
    private TextView mStatusText;
    private TextView mAddressText;
    /**
     * True only if Bluetooth was already enabled when onCreate ran; it decides whether onStop
     * disables Bluetooth again.
     */
    private boolean mBluetoothStatus = false;
    private IBluetoothManager mBluetoothService;
    private StartBluetoothProgressDialog mStartBluetoothProgress;
    /**
     * Gates the progress dialog's touch and key handling; it starts false.
     */
    private boolean mIsStartedBluetoothService = false;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.d("BTTest dsf", "onCreate");
        setContentView(R.layout.em_double_info);
        
        mTitleText = findViewById(R.id.m0_title);
        mTitleText.setText("BT Test");
        mStatusText = findViewById(R.id.m0_t1);
        mStatusText.setText("BT status: off");
        mAddressText = findViewById(R.id.m0_t2);
        mStartBluetoothProgress = new StartBluetoothProgressDialog(this);
        mStartBluetoothProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mStartBluetoothProgress.setMessage("Waiting bluetooth start");
        mStartBluetoothProgress.setIndeterminate(false);
        // Built hidden and shown only while an enable request is pending.
        mStartBluetoothProgress.dismiss();
        
        mBluetoothService = IBluetoothManager.Stub.asInterface(
                    ServiceManager.getService("bluetooth_manager"));
          
        
        try {
            mBluetoothStatus = mBluetoothService.isEnabled();
            if (mBluetoothStatus) {
                mStatusText.setText("BT status: on");
                setBluetoothAddress();
            }else {
                if ((mBluetoothService!= null) && (mBluetoothService.isEnabled())) {
                    mStartBluetoothProgress.show();
                } else if (mBluetoothService.enable(ActivityThread.currentPackageName())) {
                    mStartBluetoothProgress.show();
                } else {
                    displayOpenFail();
                }
            }
        } catch(RemoteException e) {
            Log.d("BTTest dsf", e.getMessage());
        } 
    }
    
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, intentFilter);
    }
    
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    protected void onStop() {
        super.onStop();
        // Bluetooth that was on before the test is left on; only Bluetooth found off at start is
        // disabled here.
        if (!mBluetoothStatus) {
            try {
                if ((mBluetoothService!= null) && (mBluetoothService.isEnabled())) {
                    mBluetoothService.disable(true);
                }
            } catch(RemoteException e) {
                Log.d("BTTest dsf", e.getMessage());
            } 
        }
    }
    
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives ERROR, which is ignored along with every state except
            // STATE_ON.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 
                                    BluetoothAdapter.ERROR);
            Log.d("BTTest dsf", "onReceive is called. the bluetooth state is " + state);
            if (state == BluetoothAdapter.STATE_ON) {
                if (mStartBluetoothProgress.isShowing()) {
                    mStartBluetoothProgress.dismiss();
                }
                updateScreen(state);
            }
        }
    };

    /**
     * Called only from the receiver with STATE_ON, so the status shows "on" and the address is
     * refreshed.
     */
    private void updateScreen(int state) {
        String stateString = "off";
        
        switch (state) {
        case BluetoothAdapter.STATE_ON:
            stateString = "on";
            break;
        default:
            stateString = "off";
            break;
        }
        
        mStatusText.setText("BT status:" + stateString);
        
        setBluetoothAddress();
    }

    
    private void setBluetoothAddress() {
        try {
            // The address is set only while the service reports Bluetooth enabled. A
            // RemoteException from either call shows the failure toast.
            if (mBluetoothService.isEnabled()) {
                mAddressText.setText(mBluetoothService.getAddress());
            }
        } catch(RemoteException e) {
            displayOpenFail();
        }
    }
    
    private void displayOpenFail() {
        Toast.makeText(this, "bluetooth device open failure", Toast.LENGTH_SHORT).show();
    }

    class StartBluetoothProgressDialog extends ProgressDialog{

        public StartBluetoothProgressDialog(Context context) {
            super(context);
        }

        /**
         * Touches reach ProgressDialog only when mIsStartedBluetoothService is true. Otherwise
         * default handling is skipped and the event is reported as unhandled.
         */
        public boolean onTouchEvent(MotionEvent event) {
            boolean result = false;
            if (mIsStartedBluetoothService) {
                super.onTouchEvent(event);
                result = true;
            }
            return result;
        }
        
        /**
         * Keys are gated the same way as touches, so while the flag is false the dialog's default
         * key handling does not run.
         */
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean result = false;
            if (mIsStartedBluetoothService) {
                super.onKeyDown(keyCode, event);
                result = true;
            }
            return result;
        }
        
        // Gives up waiting for bluetooth after 10 seconds.
        public void show() {
            super.show();
            // The timeout message stays queued after a normal dismissal, so the handler checks
            // isShowing before reporting failure.
            handler.sendEmptyMessageDelayed(0, 10000);
        }
        
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                case 0:
                    Log.d("BTTest dsf", "dismiss the progress dialog");
                    if (StartBluetoothProgressDialog.this.isShowing()) {
                        StartBluetoothProgressDialog.this.dismiss();
                        displayOpenFail();
                    }
                    // Clears any other queued timeouts, e.g. from a second show() call, so a
                    // single firing handles them all.
                    removeMessages(0);
                    break;
                default:
                    break;
                }
            }
            
        };

    }

}
