/*
 * Activity that builds an AutoDetectControl from its launch command and hands itself to that
 * control on every resume, so each return from a test screen moves the run forward.
 */
package com.talletia.emode;

import android.os.Bundle;

import com.talletia.emode.command.control.AutoDetectControl;

/**
 * Runs FUNCTION_AUTODETECT: each time this screen comes back to the front it starts the next
 * test of AutoDetectControl's list, which ends the run, closing this screen, after a failed test
 * or the last one.
 */
public class AutoDetect extends EmodeActivity {
    /**
     * Built once in onCreate from getCommand(), so the same control keeps its place in the test
     * list across every resume.
     */
    private AutoDetectControl control;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        control = new AutoDetectControl(getCommand());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume, so the first test starts as soon as this screen
        // opens, without any user action.
        control.next(this);
    }
}
