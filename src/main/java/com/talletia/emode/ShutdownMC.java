/*
 * Starts the superclass's screen with reboot set to 0 before its onCreate runs.
 */
package com.talletia.emode;

import android.os.Bundle;

public class ShutdownMC extends MasterClear {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        reboot = 0;
        super.onCreate(savedInstanceState);
    }
}
