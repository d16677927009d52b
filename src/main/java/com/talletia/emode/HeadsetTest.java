/*
 * Tracks wired headset plug state and drives the audio loopback setting through AudioManager
 * parameters, showing "on" or "off". The plug receiver is registered in onResume and unregistered
 * in onStop; onPause switches loopback off and releases any player and recorder.
 */
package com.talletia.emode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import java.util.LinkedList;

public class HeadsetTest extends EmodeActivity {

	private TextView mStatusMessageText;
	private TextView mTitleText;
	private AudioManager mAudioManager = null;
	
	private boolean mIsRegReceiver = false;
	private boolean mIsPluginHeadset = false;
	private int mOldVolumeControlStream;
	/**
	 * Private and static, and only read for the initial text, so the screen shows STATUS[0] "off"
	 * until a plug broadcast arrives.
	 */
	private static int mstate = 0;
	private static final String[] STATUS = { "off", "on" };

	protected AudioLoopBackPly m_player;
	protected AudioLoopBackRec m_recorder;
	protected LinkedList<byte[]> m_pkg_q;
	@Override
	protected void onCreate(Bundle icicle) {
		Log.v("HeadsetTest dsf", "onCreate");
		super.onCreate(icicle);
		
        setContentView(R.layout.em_simple_info_ui);
        mOldVolumeControlStream = getVolumeControlStream();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mTitleText = findViewById(R.id.title);
		mTitleText.setText("Headset Test");

		// status text init
		mStatusMessageText = findViewById(R.id.content);
		mStatusMessageText.setText(STATUS[mstate]);
	}

	/**
	 * Frees and nulls each of m_player and m_recorder, so a null one is skipped and a repeated
	 * call does nothing.
	 */
	protected void freeplayer() {
		if (m_player != null) {
			m_player.free();
			m_player = null;
		}
		if (m_recorder != null) {
			m_recorder.free();
			m_recorder = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(Intent.ACTION_HEADSET_PLUG);
		// ACTION_HEADSET_PLUG is sticky, so the current plug state arrives right after
		// registering; mIsRegReceiver lets onStop unregister only what was registered.
		registerReceiver(mReceiver, intentfilter);
        mIsRegReceiver = true;
		// A fresh queue on every resume, dropping any packets left from before.
		m_pkg_q = new LinkedList<byte[]>();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAudioManager.setParameter("LoopBack", "off");
		setVolumeControlStream(mOldVolumeControlStream);
		freeplayer();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mIsRegReceiver) {
            unregisterReceiver(mReceiver);
            mIsRegReceiver = false;
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    Log.e("HeadsetTest dsf","*************onDestroy");
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() 
	{
	       @Override
			public void onReceive(Context context, Intent intent) 
			{
		            final String action = intent.getAction();
		            if (action.equals(Intent.ACTION_HEADSET_PLUG)) 
		            {
		            	mIsPluginHeadset = (intent.getIntExtra("state", 0) == 1);

                        // STATUS is indexed by the raw state extra, so only 0 and 1 map to text.
                        mStatusMessageText.setText(STATUS[intent.getIntExtra("state", 0)]);

                        if (mIsPluginHeadset) 
                        {
                        	// Loopback is set off before headset_on, so it always restarts from
                        	// off; on unplug it is only turned off.
                        	mAudioManager.setParameter("LoopBack","off");
                        	mAudioManager.setParameter("LoopBack","headset_on");  
                        }
                        else 
                        {
                        	mAudioManager.setParameter("LoopBack","off");
                        }
		            }
		    }
	};
}
