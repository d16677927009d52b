/*
 * Base activity for the test screens: onCreate reads the command index and auto flag from the
 * launching intent, resolves the Command and gets a strategy for it from StrategyFactory. Every
 * finish() request goes to that strategy, and realFinish ends the activity itself. A screen-bright
 * wake lock is taken on each resume and released on pause, unless releaseFlag is set, in which
 * case onDestroy releases it.
 */
package com.talletia.emode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.talletia.emode.command.Command;
import com.talletia.emode.command.strategy.StrategyFactory;
import com.talletia.emode.command.strategy.StrategyInterface;

public class EmodeActivity extends Activity {
    private Command cmd;
    private Boolean isAuto;
    private StrategyInterface strategy;
    /**
     * At 0 the wake lock is released on every pause; at 1 it is kept across pauses until
     * onDestroy, which releases it if still held and resets the flag.
     */
    protected int releaseFlag = 0;
    protected PowerManager.WakeLock mWakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isAuto = getIntent().getBooleanExtra("Auto", false);
        // A missing CommandIndex extra falls back to index 0.
        cmd = Command.getCommandByIndex(getIntent().getIntExtra("CommandIndex", 0));

        strategy = StrategyFactory.getStrategyImpl(cmd, this);
        
        mWakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).
        		newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, 
        		"EmodeActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();

        strategy.onStart();
    }

    /*
     * Finishing is delegated to the strategy object; realFinish closes the activity itself.
     */
    @Override
    public void finish() {
        strategy.finish();
    }

    public void realFinish() {
        super.finish();
    }

    public final Command getCommand() {
        return cmd;
    }
    
    @Override
    protected void onResume() {
        Log.d(getWindow().getClass().getName(), "onResume");
    	mWakeLock.acquire();
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        Log.d(getWindow().getClass().getName(), "onPause");
    	super.onPause();
    	
    	if (releaseFlag == 0) {
        	mWakeLock.release();
		} 
    }
    
    @Override
    protected void onDestroy() {
        Log.d(getWindow().getClass().getName(), "onDestroy");
    	super.onDestroy();
    	
    	if (1 == releaseFlag){
    		releaseFlag = 0;
    		if(mWakeLock.isHeld()) {
    			mWakeLock.release();
    		}
    	}
    }
}
