/*
 * Runs a test screen that loops the default ringtone at full ring volume while showing storage
 * figures and the SIM state of each phone slot. onCreate finds the views and binds the default
 * container service. It also looks up the SD card volume and builds one table row per SIM slot.
 * Once the service connects, updateScreen reads file system stats through it for the primary
 * storage path and for the external volume. onResume saves the ringer mode and ring volume, forces
 * them to normal and maximum, and starts the handler's replay loop; onPause stops the loop and
 * restores the saved settings, so the two must stay paired. Media broadcasts refresh the storage
 * text, and a receiver per SIM slot refreshes that slot's row.
 */
package com.talletia.emode;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.telephony.MSimTelephonyManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talletia.emode.config.ZteConfig;
import com.talletia.emode.external.ZteInterface;

import java.io.File;

import legacy.com.android.internal.app.IMediaContainerService;

public class RingtoneTest extends EmodeActivity{
    /**
     * Set when the container service connects and cleared on disconnect; while it is null, the
     * primary storage reads give "read error".
     */
    private IMediaContainerService mDefaultContainer;
    private String total=null;
    private String available=null;
    private String used=null;
    /**
     * Last stats for the primary path, total bytes at index 0 and available at index 1; null after
     * a failed read or a media removal, which makes sdStatus read as removed.
     */
    long[] stats = null;
    File sdPath = null;
    private String sdStatus="SD:N/A";
    private TextView mTitleText;
    private TextView mExternalTitleText;
    private TextView mExternalStatusText;
    private TextView mExternalTotalText;
    private TextView mExternalAvailableText;
    private TextView mExternalUsedText;
    private String mExternalStatusContent;
    private String mExternalTotalContent;
    private String mExternalAvailableContent;
    private String mExternalUsedContent;
    /**
     * Static, so one manager is shared by every instance in the process, and the listener is
     * registered only by an onCreate that finds it still null.
     */
    private static StorageManager mStorageManager = null;
    private StorageVolume sdcardVolume = null;
    private ZteInterface zteInterface;
    /**
     * May be null if no default ringtone resolves; both handler branches check for that.
     */
    private Ringtone ringtone = null;
    private AudioManager audioManager = null;
    /**
     * Ring volume and ringer mode are saved in onResume and written back by stopTestAndRestore.
     */
    private int oldVolume = 0;
    private int oldRingmode = 0;
    // sim card detect start
    private TextView[] mTextView;
    /**
     * Indexed by slot, matching mTextView, so receiver i updates text view i.
     */
    private SimDetectReceiver[] mSimReceivers;
    /**
     * Shared by all slots, so it holds only the text most recently built by getsimState.
     */
    private String simdetect;
    private final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
	/**
	 * Phone slot count; it sizes both slot arrays and the number of table rows.
	 */
	private int mSimCount = 0;
    private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
    // sim card detect end
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.em_cardstest);
       
        mTitleText = findViewById(R.id.sd_title);
        mTitleText.setText("Ringtone and Cards Test");
        
        mExternalTitleText = findViewById(R.id.external_sd_title);
        mExternalTitleText.setText("External Storage");
        
        mExternalStatusText = findViewById(R.id.external_sd_status);
        
        mExternalUsedText = findViewById(R.id.external_sd_used);
        
        mExternalTotalText = findViewById(R.id.external_sd_total);
        
        mExternalAvailableText = findViewById(R.id.external_sd_available);
        
        ZteConfig mZteConfig = new ZteConfig(this);
        String mTestItem = mZteConfig.getTestContent(R.string.config_sdcarde);
        // A config value of "none" hides the external section; the same five views are also hidden
        // further down when no card volume exists.
        if(mTestItem.equals("none")){
            mExternalTitleText.setVisibility(View.GONE);
            mExternalStatusText.setVisibility(View.GONE);
            mExternalUsedText.setVisibility(View.GONE);
            mExternalTotalText.setVisibility(View.GONE);
            mExternalAvailableText.setVisibility(View.GONE);
            
        }
        
        
        //bind the default container service
        ComponentName componentName = new ComponentName("com.android.defcontainer",
                "com.android.defcontainer.DefaultContainerService");
        Intent service = new Intent();
        //set the componentName for service
        service.setComponent(componentName);
        boolean connect = false;
        Log.d("SD TEST dsf", "aaaaaaaa connect before = " + connect);
        
        // The first storage read happens in onServiceConnected, not here; if binding fails, the
        // result is only logged and that read does not run.
        connect = bindService(service, mDefContainerConn, Context.BIND_AUTO_CREATE);
        Log.d("SD TEST dsf", "aaaaaaaa connect after = " + connect);
        //new a ZteInterface 
        zteInterface = new ZteInterface();
        
        if (mStorageManager == null) {
            mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
            //注册一个Listener
            mStorageManager.registerListener(mStorageListener);
        }
        
        // A null result means no external card volume: its views are hidden, and
        // getExternalStorageInfo returns early.
        sdcardVolume = MasterClear.getSdCardVolume(mStorageManager);
        if (sdcardVolume == null) {
            mExternalTitleText.setVisibility(View.GONE);
            mExternalStatusText.setVisibility(View.GONE);
            mExternalUsedText.setVisibility(View.GONE);
            mExternalTotalText.setVisibility(View.GONE);
            mExternalAvailableText.setVisibility(View.GONE);
        }
        
        //ring the default tell
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // Resolved once here; onResume and onPause only start and stop this same object.
        ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        
        // sim card detect start
        mSimCount = MSimTelephonyManager.getDefault().getPhoneCount();
		// The array gets one slot per phone slot, and generateTableLayout indexes it with 0 to
		// mSimCount - 1, so it must be created before that call.
		this.mTextView = new TextView[this.mSimCount];
		this.mSimReceivers = new SimDetectReceiver[this.mSimCount];
        generateTableLayout();
        // sim card detect end
    }
    
	/**
	 * Builds a stretched table with one centred, single-cell row per SIM slot and registers one
	 * receiver per slot. Each row's text is filled from the current SIM state before the row is
	 * added. With two slots, the rows read "SIM 1 status: ..." and "SIM 2 status: ...".
	 */
	private void generateTableLayout() {
		
		TableLayout tableLayout = findViewById(R.id.simdetect);
		// Stretching and shrinking all columns lets the one text column take the full table width.
		tableLayout.setStretchAllColumns(true);
		tableLayout.setShrinkAllColumns(true);

		
		
		TableRow.LayoutParams rowLayout = new TableRow.LayoutParams();
		rowLayout.span = 1;
        // Local only; the rows stay reachable through the table once added.
        TableRow[] tableRow = new TableRow[ this.mSimCount];
        TableLayout.LayoutParams tableLayoutParams =  new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT, 
                        TableLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < this.mSimCount; i++) 
		{
			Log.d("SD TEST dsf","registerReceiver i = "+i);
			// Each receiver is bound to one slot index and refreshes only that slot's row when the
			// SIM state changes; onDestroy unregisters it.
			registerReceiver(this.mSimReceivers[i] = new SimDetectReceiver(i),  
			        new IntentFilter(ACTION_SIM_STATE_CHANGED));
			this.mTextView[i] = new TextView(this);
			this.mTextView[i].setGravity(Gravity.CENTER_HORIZONTAL);
			this.mTextView[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			// getsimState writes into mTextView[i], so the text view must be created first, as it
			// is just above.
			getsimState(this, i);  
			 
			tableRow[i] = new TableRow(this);
			tableRow[i].addView(this.mTextView[i], rowLayout);
			
			tableLayout.addView(tableRow[i], tableLayoutParams);
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SD TEST dsf", "onResume,registerReceiver");
        //注册广播接收器BroadcastReceiver
        IntentFilter intentFilter =new IntentFilter();
        //当SD移除时发出的广播
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        //当SD正在扫描的时候发出的广播
        intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
        //当SD正常挂载时发出的广播
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        //当SD共享时发出的广播
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        // sim card detect start
        intentFilter.addAction(ACTION_SIM_STATE_CHANGED);
        // sim card detect end
        // Media broadcasts carry the volume as a file: URI.
        intentFilter.addDataScheme("file");
        registerReceiver(mReceiver, intentFilter);
        
        //ring the default tell
        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        // Captured before the overrides below so that stopTestAndRestore can restore them; flag 0
        // asks for no volume UI and no sound.
        oldVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        oldRingmode = audioManager.getRingerMode();
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        Log.d("SD TEST dsf", "ringmode:"+oldRingmode+" mOldVolume:"+oldVolume);
        // Message 1 starts the replay loop in the handler.
        handler.sendEmptyMessage(1);
    }

    private final ServiceConnection mDefContainerConn = new ServiceConnection() {
        @Override
        //当该Activtiy与service连接成功时调用此方法
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("SD TEST dsf", "-----------------ServiceConnection is before opened "+mDefaultContainer);
            //获得远程服务对象
            IMediaContainerService imcs =
                IMediaContainerService.Stub.asInterface(service);

            // Stored in the field because getInternalStorageInfo and mReceiver read the field, not
            // a parameter.
            mDefaultContainer = imcs;
            Log.d("SD TEST dsf", "-----------------ServiceConnection is after opened "+mDefaultContainer);
            updateScreen(imcs);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("SD TEST dsf", "ServiceConnection is closed");
            // From here on, primary storage reads give "read error" until the service reconnects.
            mDefaultContainer = null;
        }
    };

    /**
     * Recomputes both storage readings, then writes the external status and size strings into
     * their views. imcs is null when the media receiver calls this before the service connects;
     * the external read then ends in its catch and shows "read error".
     */
    private void updateScreen(IMediaContainerService imcs) {
        Log.d("SD TEST dsf", "updateScreen");
        getInternalStorageInfo();
        getExternalStorageInfo(imcs);
        mExternalStatusText.setText("Status:"+mExternalStatusContent);
        mExternalUsedText.setText(mExternalUsedContent);
        mExternalTotalText.setText(mExternalTotalContent);
        mExternalAvailableText.setText(mExternalAvailableContent);

    }
    
    private void getInternalStorageInfo(){
        // The property defaults to "1", so only an explicit "0" selects sdcard1; any other value,
        // or none, selects sdcard0.
        if ("0".equals(SystemProperties.get("persist.sys.isExternalSdFirst", "1"))) {
            sdPath = new File("/storage/sdcard1");
        } else {
            sdPath = new File("/storage/sdcard0");
        }
        Log.d("SD TEST dsf", "addInfoItem--sdPath------ "+sdPath.getPath());
        Log.d("SD TEST dsf", "addInfoItem--mDefaultContainer------ "+mDefaultContainer);
        
        if (mDefaultContainer != null) {
            try {
                // Used is total minus available: a total of 8000 and 3000 available give 5000
                // bytes before formatSize renders them.
                stats = mDefaultContainer.getFileSystemStats(sdPath.getPath());
                Log.d("SD TEST dsf", "addInfoItem--long[] stats ----------"+stats.toString());//0 the total memory size,1 available memory
                total = getString(R.string.SDTest_Total) +zteInterface.formatSize(stats[0]);
                available = getString(R.string.SDTest_Available)+zteInterface.formatSize(stats[1]);
                used = getString(R.string.SDTest_Used)+zteInterface.formatSize(stats[0]-stats[1]);
            } catch (RemoteException e) {
                Log.d("SD TEST dsf", "mDefaultContainer " + e);
                stats = null;
                // On a remote failure all three strings become "read error", and the null stats
                // make the status below read as removed.
                total = available = used = "read error";
            }
        } else {
            total = "read error";
            available = "read error";
            used = "read error";
         }
         Log.d("SD TEST dsf", "addInfoItem() --Check path " + sdPath.toString());
         // Mounted requires a stats array with a positive total; null stats or a zero total both
         // report removed.
         if (null != stats && stats[0] > 0) {
            sdStatus = getString(R.string.SDTest_mounted);
         }else{
             sdStatus = getString(R.string.SDTest_removed);
         }
         Log.d("SD TEST dsf", "addInfoItems"+sdStatus);

    }
    
    
    private void getExternalStorageInfo(IMediaContainerService imcs) {
        // no external volume: the external views are hidden in onCreate
        if (sdcardVolume == null) {
            return;
        }
        // Raw state string from StorageManager, shown after the "Status:" prefix in updateScreen.
        mExternalStatusContent = mStorageManager.getVolumeState(sdcardVolume.getPath());
        long[] externalStorageStats =null;
        try {
            externalStorageStats = imcs.getFileSystemStats(sdcardVolume.getPath());
            mExternalTotalContent = getString(R.string.SDTest_Total)+zteInterface.formatSize(externalStorageStats[0]);//0表示外部存储的总是
            mExternalAvailableContent = getString(R.string.SDTest_Available)+zteInterface.formatSize(externalStorageStats[1]);
            mExternalUsedContent=getString(R.string.SDTest_Used)+zteInterface.formatSize(externalStorageStats[0]-externalStorageStats[1]);
        } catch (Exception e) {
            Log.w("SD TEST dsf", "Problem in container service", e);
            mExternalTotalContent = mExternalAvailableContent = mExternalUsedContent = "read error";
        }


    }
    
    
    /**
     * The callback body is empty; storage changes reach the screen through mReceiver instead.
     */
    StorageEventListener mStorageListener = new StorageEventListener() {

        @Override
        public void onStorageStateChanged(String path, String oldState, String newState) {
        }
    };
    


    /**
     * Message 1 plays the ringtone if it is not already playing and requeues itself after 2000 ms;
     * message 2 removes any queued 1 and stops playback. The hasMessages(2) check lets a pending
     * stop win over a replay tick. For example, onResume sends 1 at 0 ms, which plays and queues 1
     * for 2000 ms; a 2 sent by onPause before then removes that queued 1, so the loop ends.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    if(ringtone != null && !hasMessages(2)) {
                        if (!ringtone.isPlaying()) {
                            ringtone.play();
                        }
                        sendEmptyMessageDelayed(1, 2000);
                    }
                    break;
                case 2:
                    removeMessages(1);
                    if(ringtone != null) {
                        ringtone.stop();
                    }
                    break;
            }
        }
    };
    
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("SD TEST dsf", "onPause, unregisterReceiver");
        // Pairs with the registerReceiver in onResume, so the receiver is registered only while
        // the activity is resumed.
        unregisterReceiver(mReceiver);
        stopTestAndRestore();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SD TEST dsf", "onDestroy, unbindService");
        // Pairs with the bindService in onCreate.
        unbindService(mDefContainerConn);
        // The per-slot receivers live from generateTableLayout until here, unlike mReceiver, which
        // follows resume and pause.
        for (SimDetectReceiver receiver : mSimReceivers) {
            unregisterReceiver(receiver);
        }
        if (mStorageManager != null && mStorageListener != null) {
            mStorageManager.unregisterListener(mStorageListener);
        }
    }
    
    /**
     * The stop is queued as message 2, so playback stops on the handler's next pass, while mode
     * and volume are restored at once. This needs audioManager, which onResume sets, and onPause
     * always follows onResume.
     */
    public void stopTestAndRestore() {
        handler.sendEmptyMessage(2);
        audioManager.setRingerMode(oldRingmode);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, oldVolume, 0);
    }

    /**
     * Only MOUNTED and REMOVED change the primary storage fields; any other registered action just
     * leads to the updateScreen call at the end.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
              Log.d("SD TEST dsf", "onReceive");
              String action=intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                Log.d("SD TEST dsf", "ACTION_MEDIA_MOUNTED");
                
                // Same path choice as getInternalStorageInfo, so both report the same volume.
                if ("0".equals(SystemProperties.get("persist.sys.isExternalSdFirst", "1"))) {
                    sdPath = new File("/storage/sdcard1");
                } else {
                    sdPath = new File("/storage/sdcard0");
                }
                
                
                Log.d("SD TEST dsf", "Check path " + sdPath.toString());
                
                
                if (mDefaultContainer != null) {
                    try {
                        stats = mDefaultContainer.getFileSystemStats(sdPath.getPath());
                        Log.d("SD TEST dsf", "BroadcastReceiver long[] stats ------ "+stats.toString());
                        total = getString(R.string.SDTest_Total)+ zteInterface.formatSize(stats[0]);
                        available = getString(R.string.SDTest_Available)+zteInterface.formatSize(stats[1]);
                        used = getString(R.string.SDTest_Used)+zteInterface.formatSize(stats[0]-stats[1]);
                    } catch (RemoteException e) {
                        // On failure the earlier total, available and used strings are kept.
                        Log.d("SD TEST dsf", "BroadcastReceiver----- " + e);
                    }
                } else {
                    total = "read error";
                    available = "read error";
                    used = "read error";
                }
                
            } else if (action.equals(Intent.ACTION_MEDIA_REMOVED)) {
                Log.d("SD TEST dsf", "ACTION_MEDIA_REMOVED");
                // Clearing stats and writing "0" sizes makes the next status read removed.
                stats = null;
                total = getString(R.string.SDTest_Total) + "0";
                available = getString(R.string.SDTest_Available)+"0";
                used = getString(R.string.SDTest_Used)+"0";
            }
            // The card's figures on screen follow the change.
            updateScreen(mDefaultContainer);

        }
    };
    
    // sim card detect start
    public String getsimState(Context context, int whichone) 
	{
		// getSimState takes a slot index here, matching the slot numbering used for mTextView.
		TelephonyManager tm =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int state = tm.getSimState(whichone);
		Log.d("SD TEST dsf", "state = "+state);
		// Only SIM_STATE_READY shows READY; every other state shows NOT DETECT. The number shown
		// is the slot index plus one, so slot 0 appears as "SIM 1".
		switch (state) {

			case TelephonyManager.SIM_STATE_READY:
				this.simdetect = ("SIM "+ String.valueOf(whichone + 1) + " status: READY");
				this.mTextView[whichone].setText(this.simdetect);
				break;
			default:
				this.simdetect = ("SIM "+ String.valueOf(whichone + 1) + " status: NOT DETECT");
				this.mTextView[whichone].setText(this.simdetect);
		}

	// Callers in this class ignore the return value; the useful effect is the text set on the
	// slot's view.
	return this.simdetect;
	}

	/**
	 * Inner, not static, so it can call getsimState on the enclosing activity. Every instance gets
	 * each SIM state broadcast but refreshes only its own slot.
	 */
	class SimDetectReceiver extends BroadcastReceiver {
		private String TAG = "SimDetectReceiver";
		private int mWhichCard;

		public SimDetectReceiver(int whichCard) {
			this.mWhichCard = whichCard;
		}

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			Log.e(TAG, "onReceive() , mWhichCard:" + this.mWhichCard + " , intent: " + intent.getAction());
			// Rereads the state rather than parsing the intent, so the row always shows the
			// current TelephonyManager value.
			getsimState(RingtoneTest.this, this.mWhichCard);
		}
	}
    // sim card detect end
}
