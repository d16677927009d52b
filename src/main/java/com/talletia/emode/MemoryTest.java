/*
 * Fills the simple info layout once, in onCreate: the title "Memory" and one text that formats the
 * two byte counts from ActivityManager's MemoryInfo with formatSize.
 */
package com.talletia.emode;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.talletia.emode.external.ZteInterface;

/**
 * Shows the device's total and available memory.
 */
public class MemoryTest extends EmodeActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.em_simple_info_ui);

        ((TextView) findViewById(R.id.title)).setText("Memory");
        // getMemoryInfo fills this object in place, and totalMem and availMem are byte counts;
        // with 2 GiB total and 768 MiB available, the text reads Total:2,048M and Available:768M,
        // as InfoTest checks.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        ((TextView) findViewById(R.id.content)).setText("Total:" + ZteInterface.formatSize(info.totalMem)
                + "\nAvailable:" + ZteInterface.formatSize(info.availMem));
    }
}
