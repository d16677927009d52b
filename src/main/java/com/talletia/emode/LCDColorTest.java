/*
 * Fills the screen with a sequence of solid colours, advancing one colour per touch and closing
 * after the last one. Key presses are swallowed so they cannot skip or leave the test.
 */
package com.talletia.emode;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class LCDColorTest extends EmodeActivity {

	private static final String TAG = "LCDColorTest dsf";

	private static final int[] TEST_COLOR_ARR = { Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.BLACK, Color.TRANSPARENT };

	/**
	 * This is the last index of the array: 5 for six entries. Five touches step white, red, green,
	 * blue, black, transparent, and reaching index 5 finishes the activity.
	 */
	private static final int TEST_COLOR_TYPE_COUNT = TEST_COLOR_ARR.length - 1;
	private int nCol = 0;
	private TextView mBackgroundView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.em_color_lcd);
		mBackgroundView = findViewById(R.id.ct_t0);
		mBackgroundView.setBackgroundColor(TEST_COLOR_ARR[0]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.v(TAG, "onTouchEvent event:"+event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (nCol >= TEST_COLOR_TYPE_COUNT) {
				return false;
			}
			mBackgroundView.setBackgroundColor(TEST_COLOR_ARR[++nCol]);
			if (nCol == TEST_COLOR_TYPE_COUNT) {
				finish();
			}
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		Log.v(TAG, "onKeyDown");
		return true; /* eat */
	}
}
