/*
 * Cycles the notification LED through red, yellow and green once a second by re-posting
 * notification 102 from a self-rescheduling Handler, starting one second after onCreate. onStop
 * cancels the notification and posts message 5, which clears everything and schedules nothing
 * further.
 */
package com.talletia.emode;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

public class LEDColorTest extends EmodeActivity {
	/**
	 * Message what 0..2 indexes this array.
	 */
	private static final int[] battery = { Color.RED, Color.YELLOW, Color.GREEN };
	private TextView title;
	private NotificationManager nm;
	private Notification n;
	private int delay = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.em_only_title);

		title = findViewById(R.id.bl_title);
		title.setText("LED TEST");
		nm = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
		nm.cancelAll();
		handler.sendEmptyMessageDelayed(0, delay);
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("LED TEST", "msg.what = " + msg.what);

			// Clears any queued colour steps so only one chain runs, for instance when the stop
			// message arrives partway through a cycle.
			for (int i = 0; i < battery.length; i++) {
				handler.removeMessages(i);
			}

			if (msg.what == 5) {
				nm.cancelAll();
			} else {
				ledTest(battery[msg.what]);

				// Setting what to -1 makes the next message 0, so what runs 0, 1, 2, 0 and so on,
				// always a valid index into battery.
				if (msg.what == 2) {
					msg.what = -1;
				}
				handler.sendEmptyMessageDelayed(msg.what + 1, delay);
				Log.i("LED TEST", "send msg.what = " + msg.what);
			}
		}
	};

	public void ledTest(int color) {
		if (n == null) {
			n = new Notification();
		} else {
			// The earlier notification with the same id is cancelled before it is posted again
			// with the new colour.
			nm.cancel(102);
		}
		n.ledARGB = color;
		n.ledOnMS = 1;
		n.ledOffMS = 0;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		nm.notify(102, n);
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		nm.cancel(102);
		handler.sendEmptyMessageDelayed(5, 0);
	}

}
