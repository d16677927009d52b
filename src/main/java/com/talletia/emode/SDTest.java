/*
 * Shows size and mount figures for internal storage and, when present, a removable card volume on
 * a test screen. onCreate looks up the views, hides the external rows when the config reports
 * "none" or no card volume is found, binds the platform default container service and registers a
 * storage listener. Once that service connects, updateScreen runs with its binder; later, media
 * broadcasts received while the activity is resumed trigger the same refresh through the stored
 * binder. Each refresh asks the service for total and available bytes per path and derives used
 * from them. The receiver is removed in onPause, while the service unbind and listener removal
 * happen in onDestroy.
 */
package com.talletia.emode;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talletia.emode.config.ZteConfig;
import com.talletia.emode.external.ZteInterface;

import java.io.File;

import legacy.com.android.internal.app.IMediaContainerService;

public class SDTest extends EmodeActivity {

    private TextView mTitleText = null;

    private String total = null;
    private String available = null;
    private String used = null;
    /**
     * Holds the last internal stats array; getInternalStorageInfo keeps it between refreshes and
     * uses it to choose the mounted or removed status.
     */
    long[] stats = null;

    File sdPath = null;
    private String sdStatus = "SD:N/A";

    private TextView mInternalTitleText = null;
    private TextView mInternalStatusText = null;
    private TextView mInternalUsedText = null;
    private TextView mInternalTotalText = null;
    private TextView mInternalAvailableText = null;

    /**
     * Static, so it is shared by every instance of this activity; onCreate fetches it and
     * registers the listener only while it is still null.
     */
    private static StorageManager mStorageManager = null;
    /**
     * Stays null when no card volume is found, which also hides the external rows and makes
     * getExternalStorageInfo return early.
     */
    private StorageVolume sdcardVolume = null;

    private TextView mExternalTitleText = null;
    private TextView mExternalStatusText = null;
    private TextView mExternalUsedText = null;
    private TextView mExternalTotalText = null;
    private TextView mExternalAvailableText = null;

    private ZteInterface zteInterface = null;

    /**
     * These four strings are filled by getExternalStorageInfo and copied to the views by
     * updateScreen.
     */
    private String mExternalStatusContent = null;
    private String mExternalUsedContent = null;
    private String mExternalTotalContent = null;
    private String mExternalAvailableContent = null;

    /**
     * Set when the service connects and cleared on disconnect; broadcast refreshes read it, so a
     * null value makes them show "read error".
     */
    private IMediaContainerService mDefaultContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.em_sd);

        mTitleText = findViewById(R.id.sd_title);
        mTitleText.setText("SD Test");

        mInternalTitleText = findViewById(R.id.internal_sd_title);
        mInternalTitleText.setText("Internal Storage");
        mInternalStatusText = findViewById(R.id.internal_sd_status);
        mInternalUsedText = findViewById(R.id.internal_sd_used);
        mInternalTotalText = findViewById(R.id.internal_sd_total);
        mInternalAvailableText = findViewById(R.id.internal_sd_available);

        mExternalTitleText = findViewById(R.id.external_sd_title);
        mExternalTitleText.setText("External Storage");
        mExternalStatusText = findViewById(R.id.external_sd_status);
        mExternalUsedText = findViewById(R.id.external_sd_used);
        mExternalTotalText = findViewById(R.id.external_sd_total);
        mExternalAvailableText = findViewById(R.id.external_sd_available);

        ZteConfig sdConfig = new ZteConfig(this);
        String sdCardSupport = sdConfig.getTestContent(R.string.config_sdcarde);
        // The same five external views are hidden here and again below, so either condition alone
        // removes the external section.
        if(sdCardSupport.equals("none")){
            mExternalTitleText.setVisibility(View.GONE);
            mExternalStatusText.setVisibility(View.GONE);
            mExternalUsedText.setVisibility(View.GONE);
            mExternalTotalText.setVisibility(View.GONE);
            mExternalAvailableText.setVisibility(View.GONE);
        }

        ComponentName componentName = new ComponentName("com.android.defcontainer","com.android.defcontainer.DefaultContainerService");
        Intent service = new Intent();
        service.setComponent(componentName);
        boolean connect = false;
        Log.d("SD TEST dsf", "aaaaaaaa connect before = " + connect);
        // Binding is asynchronous: the result only says whether the bind started, and the views
        // stay empty until onServiceConnected calls updateScreen. BIND_AUTO_CREATE starts the
        // service if it is not running.
        connect =bindService(service,mDefContainerConn,BIND_AUTO_CREATE);
        Log.d("SD TEST dsf", "aaaaaaaa connect after = " + connect);

        zteInterface = new ZteInterface();
        if (mStorageManager == null) {
            mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
            mStorageManager.registerListener(
                    mStorageListener);
        }

        // The card volume is looked up once per creation; a card inserted later is not picked up
        // until the activity is created again.
        sdcardVolume = MasterClear.getSdCardVolume(mStorageManager);
        if(sdcardVolume == null) {
            mExternalTitleText.setVisibility(View.GONE);
            mExternalStatusText.setVisibility(View.GONE);
            mExternalUsedText.setVisibility(View.GONE);
            mExternalTotalText.setVisibility(View.GONE);
            mExternalAvailableText.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("SD TEST dsf", "onResume,registerReceiver");
        IntentFilter fileintentfilter = new IntentFilter();
        fileintentfilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        fileintentfilter.addAction(Intent.ACTION_MEDIA_CHECKING);
        fileintentfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        fileintentfilter.addAction(Intent.ACTION_MEDIA_SHARED);
        fileintentfilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file URI as their data, and a filter with no data scheme only
        // matches intents without data. Without this line none of these actions would reach the
        // receiver.
        fileintentfilter.addDataScheme("file");
        registerReceiver(mReceiver,fileintentfilter);
    }

    private final ServiceConnection mDefContainerConn =new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name,IBinder service){
            Log.d("SD TEST dsf", "-----------------ServiceConnection is before opened " + mDefaultContainer);
            // asInterface wraps the raw binder in the generated interface so getFileSystemStats
            // can be called on it.
            IMediaContainerService imcs = IMediaContainerService.Stub.asInterface(service);
            mDefaultContainer = imcs;
            Log.d("SD TEST dsf", "-----------------ServiceConnection is after opened " + mDefaultContainer);

            // The field is assigned before this first refresh, so later broadcast refreshes reuse
            // the same connection.
            updateScreen(imcs);
        }

        @Override
        public void onServiceDisconnected(ComponentName name){
            Log.d("SD TEST dsf", "ServiceConnection is closed");
            mDefaultContainer = null;
        }
    };

    /**
     * Any of the filtered media actions triggers a full refresh; the action itself is not
     * inspected.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            Log.d("SD TEST dsf", "onReceive");
            updateScreen(mDefaultContainer);
        }
    };

    /**
     * Internal figures are refreshed first, from the mDefaultContainer field, and then external
     * ones from the imcs argument. On the connect path both are the same object, and on the
     * broadcast path the field is passed in.
     */
    private void updateScreen(IMediaContainerService imcs) {
        Log.d("SD TEST dsf", "updateScreen");
        getInternalStorageInfo();

        mInternalStatusText.setText( "Status:" + sdStatus);
        mInternalUsedText.setText(used);
        mInternalTotalText.setText(total);
        mInternalAvailableText.setText(available);

        getExternalStorageInfo(imcs);
        mExternalStatusText.setText("Status:" + mExternalStatusContent);
        mExternalUsedText.setText(mExternalUsedContent);
        mExternalTotalText.setText(mExternalTotalContent);
        mExternalAvailableText.setText(mExternalAvailableContent);
    }

    /**
     * Fills total, available, used and sdStatus for the internal mount point. stats[0] is the
     * total and stats[1] the available size, so used is their difference. For example, a total of
     * 8,000,000,000 and an available size of 3,000,000,000 give 5,000,000,000 used. With no
     * connection, or when the call fails, all three read "read error".
     */
    private void getInternalStorageInfo() {
        // The internal storage mount point depends on which card is configured as primary
        if("0".equals(SystemProperties.get("persist.sys.isExternalSdFirst","1"))){
            sdPath = new File("/storage/sdcard1");
        } else {
            sdPath = new File("/storage/sdcard0");
        }

        Log.d("SD TEST dsf","addInfoItem--sdPath------ " + sdPath.getPath());
        Log.d("SD TEST dsf","addInfoItem--mDefaultContainer------ " + mDefaultContainer);

        if(mDefaultContainer!=null){
            try{
                stats = mDefaultContainer.getFileSystemStats(sdPath.getPath());
                Log.d("SD TEST dsf", "addInfoItem--long[] stats ----------" + stats.toString());

                total = getString(R.string.SDTest_Total) + ZteInterface.formatSize(stats[0]);
                available = getString(R.string.SDTest_Available) + ZteInterface.formatSize(stats[1]);
                used = getString(R.string.SDTest_Used) + ZteInterface.formatSize(stats[0] - stats[1]);
            } catch(RemoteException e) {
                Log.d("SD TEST dsf", "mDefaultContainer " + e);
                stats = null;
                total = available = used = "read error";
            }
        }else{
            total = "read error";
            available = "read error";
            used = "read error";
        }
        Log.d("SD TEST dsf", "addInfoItem() --Check path " + sdPath.toString());

        // The volume counts as mounted when a stats array exists with a positive total. stats is a
        // field: a failed call clears it, but with no connection the last result decides the status.
        if(stats!=null && stats[0] > 0){
            sdStatus = getString(R.string.SDTest_mounted);
        }else{
            sdStatus = getString(R.string.SDTest_removed);
        }

        Log.d("SD TEST dsf", "addInfoItems"+ sdStatus);
    }

    /**
     * The local stats array shadows the field, so external results never change the internal
     * mounted status.
     */
    private void getExternalStorageInfo(IMediaContainerService imcs) {
        if (sdcardVolume == null) {
            return;
        }
        // The status shown is the volume state string from StorageManager rather than a value
        // derived from the sizes.
        mExternalStatusContent = mStorageManager.getVolumeState(sdcardVolume.getPath());

        try {
        long[] stats = imcs.getFileSystemStats(sdcardVolume.getPath());
        mExternalTotalContent = getString(R.string.SDTest_Total) + ZteInterface.formatSize(stats[0]);
        mExternalAvailableContent = getString(R.string.SDTest_Available) + ZteInterface.formatSize(stats[1]);
        mExternalUsedContent = getString(R.string.SDTest_Used) + ZteInterface.formatSize(stats[0] - stats[1]);
       } catch (Exception e) {
        Log.w("SD TEST dsf", "Problem in container service", e);
        mExternalTotalContent = mExternalAvailableContent = mExternalUsedContent = "read error";
       }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("SD TEST dsf", "onPause, unregisterReceiver");
        // Matches the registration in onResume, so broadcasts are only handled while the screen is
        // in the foreground.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("SD TEST dsf", "onDestroy, unbindService");
        // Releases the binding made in onCreate. mDefaultContainer is not cleared here, since no
        // refresh can run after the receiver is gone.
        unbindService(mDefContainerConn);

        // Removes the listener registered in onCreate from the shared static manager.
        if ((mStorageManager != null) && (mStorageListener != null)) {
            mStorageManager.unregisterListener(mStorageListener);
        }
    }

    /**
     * The callback does nothing. Screen updates come from the media broadcast receiver instead.
     */
    StorageEventListener mStorageListener =
            new StorageEventListener() {
                @Override
                public void onStorageStateChanged(String path, String oldState,
                                                  String newState) {
                }
            };
}
