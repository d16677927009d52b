/*
 * MasterClear variant that sets reboot to 1 before super.onCreate, so the button passes 1.
 */
package com.talletia.emode;

import android.os.Bundle;

public class RebootMC extends MasterClear
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        reboot = 1;
        super.onCreate(savedInstanceState);
    }
}
