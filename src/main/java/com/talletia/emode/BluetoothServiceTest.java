/*
 * Starts the "bttestmode" init service through the ctl.start system property when created. On
 * stop, it uses ctl.stop to end that service along with "hciattach".
 */
package com.talletia.emode;

import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.TextView;

public class BluetoothServiceTest extends EmodeActivity {

    private String mTitle = "Emode BT Test";
    private TextView mTitleText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("BluetoothServiceTest dsf", "onCreate");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.em_simple_info_ui);
        mTitleText = findViewById(R.id.title);
        mTitleText.setText(mTitle);
        SystemProperties.set("ctl.start", "bttestmode");
    }
    
    protected void onStop() {
        Log.d("BluetoothServiceTest dsf", "onStop");
        super.onStop();
        // Both stop requests are sent on every onStop, and only onCreate starts the service, so
        // the test runs again only after a new onCreate.
        SystemProperties.set("ctl.stop", "bttestmode");
        SystemProperties.set("ctl.stop", "hciattach");
    }
}
