/*
 * Runs an audio loopback test by sending "LoopBack" parameters to AudioManager, with one button
 * per mode read from a config string. onCreate routes volume keys to the voice-call stream and
 * starts in "handset_on". Every mode change sends "off" before the new value. A headset-plug
 * receiver is registered in onResume and removed in onStop. It turns loopback off and disables the
 * buttons while a headset is in, and reapplies the last chosen mode when the headset is removed.
 * onPause sends "off" and restores the earlier volume stream.
 */
package com.talletia.emode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talletia.emode.config.ZteConfig;

import java.util.LinkedList;

public class AudioLoopTest extends EmodeActivity {
    protected String TAG = "EMode_ALTest";
    final private int WC = LayoutParams.WRAP_CONTENT;
    final private int FP = LayoutParams.FILL_PARENT;
    
    private TextView mTitleText;
    private TextView mMessageTextView;
    
    private String strButton;
    private Button[] button;

    private AudioManager mAudioManager = null;
    /**
     * Volume stream that was in effect before onCreate switched to STREAM_VOICE_CALL; onPause
     * restores it.
     */
    private int mOldVolumeControlStream;
    
    protected LinkedList<byte[]> m_pkg_q;
    private boolean mIsPluginHeadset = false;
    /**
     * Lets onStop unregister only after a matching registration in onResume, since unregistering a
     * receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mIsRegReceiver = false; //if register receiver
    /**
     * Tag of the last mode button pressed. It stays null until a button is clicked, and the
     * headset receiver reapplies it after unplugging only when it is set.
     */
    private String para = null;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.i(TAG, "onCreate");
        
        setContentView(R.layout.em_table_test);
        
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        mOldVolumeControlStream = getVolumeControlStream();
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        
        mTitleText = findViewById(R.id.test_tiltle);
        mTitleText.setText("AudioLoop Test");

        generateTableLayout();
        
        // Sends "off" before "handset_on" so the starting mode is applied from a stopped state,
        // the same off-then-set order used for every mode switch.
        mAudioManager.setParameter("LoopBack", "off");
        mAudioManager.setParameter("LoopBack", "handset_on");
    }
    
    private void generateTableLayout(){
        TableLayout tableLayout = findViewById(R.id.test_table);
        tableLayout.setStretchAllColumns(true);   
        tableLayout.setShrinkAllColumns(true);  
        
        ZteConfig mConfig = new ZteConfig(this);
        strButton = mConfig.getTestContent(R.string.config_audio_test_content);
        // split takes a regex, so '|' is escaped. Entries have the form label~parameter; e.g.
        // "A~x|B~y" gives two buttons labelled A and B with tags x and y.
        String[] strChStrings = strButton.split("\\|");
        
        TableRow.LayoutParams rowLayout = new TableRow.LayoutParams();       
        rowLayout.span = 1;
        // One row more than entries: row 0 holds the message text and row i+1 holds button i.
        TableRow[] tableRow = new TableRow[strChStrings.length + 1];       
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);

        button = new Button[strChStrings.length];// constain button
        
         mMessageTextView = new TextView(this);
         mMessageTextView.setTextSize(22);
         mMessageTextView.setText("please select LoopBack modle to test.");
         mMessageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
         tableRow[0] = new TableRow(this);
         tableRow[0].addView(mMessageTextView, rowLayout);
         tableLayout.addView(tableRow[0], tableLayoutParams);
         
        for (int i = 0; i < strChStrings.length; i++) {
            tableRow[i+1] = new TableRow(this);
            button[i] = new Button(this);
            button[i].setTextSize(22);
            button[i].setText( strChStrings[i].split("~")[0]);
            
            button[i].setOnClickListener(listener);
            button[i].setGravity(Gravity.CENTER_HORIZONTAL);
            // The part after '~' becomes the parameter sent on click. Each entry must contain '~',
            // otherwise index 1 is out of bounds and building the layout throws.
            button[i].setTag( strChStrings[i].split("~")[1]);
            
            tableRow[i+1].addView(button[i], rowLayout);
            tableLayout.addView(tableRow[i+1], tableLayoutParams);
        }
    }
    
    private View.OnClickListener listener = new Button.OnClickListener() { 
        public void onClick(View v) { 
            try {
                
                // Turns the current loopback off before applying the new mode, and shows the
                // chosen label in the message row.
                mAudioManager.setParameter("LoopBack", "off");
                mMessageTextView.setText(((Button)v).getText());
                
                mAudioManager.setParameter("LoopBack", v.getTag().toString());
                // Remembered so the headset receiver can restore this mode once the headset is
                // unplugged.
                para = v.getTag().toString();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            } 
        } 
    }; 
    
    @Override  
    protected void onResume() {  
        super.onResume();  
        
        IntentFilter filter = new IntentFilter();
        // The headset-plug broadcast is sticky, so registering delivers the current state at once
        // and the buttons are enabled or disabled from the start.
        filter.addAction(Intent.ACTION_HEADSET_PLUG);//headset
     
        registerReceiver(mHandSetReceiver,filter);
        mIsRegReceiver = true; // register receiver
        m_pkg_q = new LinkedList<byte[]>();         
    }
    
    @Override  
    protected void onPause() {  
        super.onPause();  
        
        // Loopback is stopped whenever the activity leaves the foreground.
        mAudioManager.setParameter("LoopBack", "off");
        setVolumeControlStream(mOldVolumeControlStream);
    }
       
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "*************onDestroy");
    }
    
    @Override  
    protected void onStop() {  
        super.onStop();  
        
        if (mIsRegReceiver) {
            unregisterReceiver(mHandSetReceiver);  
            mIsRegReceiver = false;
        }
    }

    private final BroadcastReceiver mHandSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // The "state" extra is 1 when plugged; a missing extra defaults to 0 and counts as
                // unplugged.
                mIsPluginHeadset = intent.getIntExtra("state", 0) == 1;

                // Loopback goes off in both branches. When plugged it stays off; when unplugged,
                // the stored mode is sent again after another "off".
                mAudioManager.setParameter("LoopBack", "off");
                if (mIsPluginHeadset) {
                    mAudioManager.setParameter("LoopBack", "off");
                } else {
                    if (para != null) {
                        mAudioManager.setParameter("LoopBack", "off");
                        mAudioManager.setParameter("LoopBack", para);
                    }
                }
                
                // Buttons are usable only while no headset is plugged in.
                for (Button myButton : button) {
                    myButton.setEnabled(!mIsPluginHeadset);
                }
                
            }
        }
    };

}
