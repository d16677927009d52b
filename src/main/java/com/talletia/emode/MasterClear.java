/*
 * Abstract screen that starts a master clear when its button is pressed. It passes on the
 * subclass's reboot value, whether a second storage volume is mounted, and the state of the
 * external checkbox. onCreate detects the card in two ways: by volume path index and through
 * getSdCardVolume. Subclasses must set reboot before calling super.onCreate.
 */
package com.talletia.emode;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talletia.emode.external.ZteInterface;

import java.io.IOException;

public abstract class MasterClear extends EmodeActivity
{
    private TextView title;
    private Button mInitiateButton;
    private ZteInterface zteInterface;
    private Boolean bExternCheck = false;
    private StorageVolume mStorageVolume;
    boolean isPlusIn = false;
    String status = "";
    boolean isExtStorageEmulated = Environment.isExternalStorageEmulated();

    /**
     * 0 in this class. RebootMC sets 1 before super.onCreate, and the listener reads it at click
     * time.
     */
    protected int reboot = 0;

    private final View.OnClickListener mInitiateListener = new View.OnClickListener() {
        public void onClick(View v)
        {
            // All three values are read when the button is clicked, so the latest checkbox state
            // is what gets passed.
            zteInterface.funMasterclear(MasterClear.this, reboot, isPlusIn, bExternCheck);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.w("MasterClear", "dsf  android.intent.action.MASTER_CLEAR");
        setContentView(R.layout.em_master_clear);
        title = findViewById(R.id.bl_title);
        title.setText("MasterClear");

        mInitiateButton = findViewById(R.id.initiate_master_clear);
        mInitiateButton.setOnClickListener(mInitiateListener);

        zteInterface = new ZteInterface();

        StorageManager mStorageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        // The second volume is the card; with a single volume there is none.
        String[] paths = mStorageManager.getVolumePaths();
        String state = paths.length > 1 ? mStorageManager.getVolumeState(paths[1]) : null;
        // The comparison starts from the constant, so a null state (one volume only) gives false.
        isPlusIn = Environment.MEDIA_MOUNTED.equals(state);

        mStorageManager = StorageManager.from(MasterClear.this);
        mStorageVolume = getSdCardVolume(mStorageManager);
        // Falls back to the primary external storage state when no separate card volume is found.
        status = (mStorageVolume == null) ? Environment.getExternalStorageState() :
                mStorageManager.getVolumeState(mStorageVolume.getPath());
    }

    /**
     * The SD card volume: the first volume that is not the primary external storage, or null.
     */
    static StorageVolume getSdCardVolume(StorageManager mStorageManager)
    {
        StorageVolume[] newVolumes = mStorageManager.getVolumeList();
        for( StorageVolume volume : newVolumes )
        {
            if( volume != null )
            {
                try {
                    // An IOException while resolving the primary path skips that volume, and the
                    // loop goes on to the next one.
                    if( !volume.getPath().equals(Environment.getExternalStorageDirectory().getCanonicalPath() ))
                    {
                        return volume;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void onExternalCheckBoxClicked(View view)
    {
        // Keeps only the most recent checked state; the click listener reads it later.
        bExternCheck = ((CheckBox) view).isChecked();
    }
}
