/*
 * Vibrates in a repeating pattern while the screen is shown. Message 1 vibrates for 500 ms and
 * schedules itself again 1000 ms later, giving about 500 ms on and 500 ms off, and message 2 ends
 * the loop. onCreate starts it after 100 ms, and onPause stops it.
 */
package com.talletia.emode;

import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.widget.TextView;

public class VibratorTest extends EmodeActivity {
    private TextView mTitle;
    private Vibrator mVibrator;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // vibrate
                mVibrator.vibrate(500);
                sendEmptyMessageDelayed(1, 1000);
                break;
            case 2: // stop vibrate
                // Removing the pending message 1 ends the loop; cancel stops a vibration that is
                // already running.
                removeMessages(1);
                mVibrator.cancel();
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.em_only_title);
        mTitle = findViewById(R.id.bl_title);
        mTitle.setText("Vibrator Test");

        mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.sendEmptyMessage(2);
    }

}
