/*
 * Runs a hardware-key test. Each key under test gets a KeyItem whose label sits in its own table
 * row, and pressing that key blanks the label and marks it done. initKeyMap must run before
 * generateTableLayout, because the layout fetches items from the map by key code. After every key
 * press, isExitThisActivity sums the item statuses, and the activity finishes once every listed
 * key has been pressed. While resumed, the "emode_status" system setting is written as 1, and it
 * is written as 0 on pause.
 */
package com.talletia.emode;

import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talletia.emode.config.ZteConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class KeyTest extends EmodeActivity {
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	/**
	 * Maps each key code to its test item. Volume up and down are always present; the other keys
	 * are added only as the key-test config string names them.
	 */
	private Map<Integer, KeyItem> mKeyEventMap = new HashMap<Integer, KeyItem>();
	/**
	 * Holds the key-test config string. "unknown" means only the two volume keys are tested.
	 */
	private String mTestKeys = "";
	/**
	 * True when the config names "camerafocus"; it takes effect only inside the camera checks.
	 */
	private boolean mIsFocus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.em_table_test);

		TextView textTitle = findViewById(R.id.test_tiltle);
		textTitle.setText("Key Test");

		initKeyMap();
		generateTableLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.System.putInt(getContentResolver(), "emode_status", 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Settings.System.putInt(getContentResolver(), "emode_status", 0);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		KeyItem keyItem = mKeyEventMap.get(keyCode);
		if(null != keyItem){
			keyItem.updateStatus();
		}
		
		if(isExitThisActivity()){
			finish();
		}
		
		return true;
	}

	@Override
	public void onDestroy() {
		mKeyEventMap.clear();
		mKeyEventMap = null;
		super.onDestroy();
	}
	
	class KeyItem {
		/**
		 * Holds 1 until the key's first press and 0 after it; isExitThisActivity relies on these
		 * values summing to zero when all keys are done.
		 */
		private int mKeyStatus = 1; // 1:on or 0:off

		/**
		 * The view is created with the outer activity as its context so it can be added to that
		 * activity's table.
		 */
		private TextView mTextView = new TextView(KeyTest.this);

		public KeyItem(String keyName) {
			mTextView.setTextSize(22);
			mTextView.setText(keyName);
			mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		}

		public void updateStatus() {
			mKeyStatus = 0;
			mTextView.setText("");
		}

		public TextView getTextView() {
			return mTextView;
		}

		public int getKeyStatus() {
			return mKeyStatus;
		}
	}

	private void initKeyMap() {
		mKeyEventMap.put(KeyEvent.KEYCODE_VOLUME_UP, new KeyItem("vol up"));
		mKeyEventMap.put(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyItem("vol down"));
		// The checks use contains, so one name can enable another. "endcall" also matches "call",
		// and "camerafocus" also matches "camera", which adds the camera key as well as focus.
		mTestKeys=  (new ZteConfig(this)).getKeyTestContent();
		mIsFocus=mTestKeys.contains("camerafocus");
		// These checks must stay in step with generateTableLayout, which repeats them. A key put
		// here without a row there could never be seen, and a row there without an entry here
		// would dereference a null item.
		if (!mTestKeys.equals("unknown")) {
			if (mTestKeys.contains("camera")) {
				mKeyEventMap.put(KeyEvent.KEYCODE_CAMERA, new KeyItem("camera"));
				 if(mIsFocus)
				 mKeyEventMap.put(KeyEvent.KEYCODE_FOCUS, new KeyItem("camera focus"));
			}
			if (mTestKeys.contains("recent")) {
				mKeyEventMap.put(KeyEvent.KEYCODE_APP_SWITCH, new KeyItem("recent"));
			}
			if (mTestKeys.contains("home")) {
				mKeyEventMap.put(KeyEvent.KEYCODE_HOME, new KeyItem("home"));
			}
			if (mTestKeys.contains("back")) {
				mKeyEventMap.put(KeyEvent.KEYCODE_BACK, new KeyItem("back"));
			}
			if (mTestKeys.contains("menu")) {
				mKeyEventMap.put(KeyEvent.KEYCODE_MENU, new KeyItem("menu"));
			}
			if (mTestKeys.contains("search")) {
				mKeyEventMap.put(KeyEvent.KEYCODE_SEARCH, new KeyItem("search"));
			}
			if (mTestKeys.contains("call")) {
				mKeyEventMap.put(KeyEvent.KEYCODE_CALL, new KeyItem("call"));
			}
			if (mTestKeys.contains("endcall")) {
				mKeyEventMap.put(KeyEvent.KEYCODE_ENDCALL, new KeyItem("endcall"));
			}
		}
	}

	private void generateTableLayout() {
		TableLayout tableLayout = findViewById(R.id.test_table);
		tableLayout.setStretchAllColumns(true);
		tableLayout.setShrinkAllColumns(true);

		TableRow.LayoutParams rowLayout1 = new TableRow.LayoutParams();
		rowLayout1.span = 1;
		TableRow.LayoutParams rowLayout2 = new TableRow.LayoutParams();
		rowLayout2.span = 3;

		TableRow.LayoutParams rowLayout3 = new TableRow.LayoutParams();
		rowLayout3.span = 4;
		TableRow.LayoutParams rowLayout4 = new TableRow.LayoutParams();
		rowLayout4.span = 5;
		TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(FP, WC);
		TableRow rowVolUp = new TableRow(KeyTest.this);
		TableRow rowVolDown = new TableRow(KeyTest.this);

		// The volume items exist from initKeyMap whatever the config says, so these two lookups
		// always find an item.
		rowVolUp.addView(mKeyEventMap.get(KeyEvent.KEYCODE_VOLUME_UP).getTextView(), rowLayout1);
		rowVolDown.addView(mKeyEventMap.get(KeyEvent.KEYCODE_VOLUME_DOWN).getTextView(), rowLayout1);

		tableLayout.addView(rowVolUp, tableLayoutParams);
		tableLayout.addView(rowVolDown, tableLayoutParams);
		// Each key gets its own row, added in this order, which differs from the order the map was
		// filled in. With camera enabled, the focus row follows it directly.
		if (!mTestKeys.equals("unknown")) {
			if (mTestKeys.contains("recent")) {
				TableRow rowRecent = new TableRow(KeyTest.this);
				rowRecent.addView(mKeyEventMap.get(KeyEvent.KEYCODE_APP_SWITCH).getTextView(), rowLayout1);
				tableLayout.addView(rowRecent, tableLayoutParams);
			}
			if (mTestKeys.contains("home")) {
				TableRow rowHome = new TableRow(KeyTest.this);
				rowHome.addView(mKeyEventMap.get(KeyEvent.KEYCODE_HOME).getTextView(), rowLayout1);
				tableLayout.addView(rowHome, tableLayoutParams);
			}
			if (mTestKeys.contains("back")) {
				TableRow rowBack = new TableRow(KeyTest.this);
				rowBack.addView(mKeyEventMap.get(KeyEvent.KEYCODE_BACK).getTextView(), rowLayout1);
				tableLayout.addView(rowBack, tableLayoutParams);
			}
			if (mTestKeys.contains("menu")) {
				TableRow rowMenu = new TableRow(KeyTest.this);
				rowMenu.addView(mKeyEventMap.get(KeyEvent.KEYCODE_MENU).getTextView(), rowLayout1);
				tableLayout.addView(rowMenu, tableLayoutParams);
			}
			if (mTestKeys.contains("search")) {
				TableRow rowSearch = new TableRow(KeyTest.this);
				rowSearch.addView(mKeyEventMap.get(KeyEvent.KEYCODE_SEARCH).getTextView(), rowLayout1);
				tableLayout.addView(rowSearch, tableLayoutParams);
			}
			if (mTestKeys.contains("camera")) {
				TableRow rowCamera = new TableRow(KeyTest.this);
				rowCamera.addView(mKeyEventMap.get(KeyEvent.KEYCODE_CAMERA).getTextView(), rowLayout1);
				tableLayout.addView(rowCamera, tableLayoutParams);
				if (mIsFocus){
					TableRow rowFocus = new TableRow(KeyTest.this);
					rowFocus.addView(mKeyEventMap.get(KeyEvent.KEYCODE_FOCUS).getTextView(), rowLayout1);
					tableLayout.addView(rowFocus, tableLayoutParams);
				}
			}
			if (mTestKeys.contains("call")) {
				TableRow rowCall = new TableRow(KeyTest.this);
				rowCall.addView(mKeyEventMap.get(KeyEvent.KEYCODE_CALL).getTextView(), rowLayout1);
				tableLayout.addView(rowCall, tableLayoutParams);
			}
			if (mTestKeys.contains("endcall")) {
				TableRow rowEndCall = new TableRow(KeyTest.this);
				rowEndCall.addView(mKeyEventMap.get(KeyEvent.KEYCODE_ENDCALL).getTextView(), rowLayout1);
				tableLayout.addView(rowEndCall, tableLayoutParams);
			}
		}
	}

	/**
	 * The exit check sums the status of every item. For three keys with statuses 1, 0, 0 the sum
	 * is 1 and the test stays open; it closes once all are 0. The map's iteration order does not
	 * affect the sum.
	 */
	private boolean isExitThisActivity() {
		Iterator<Map.Entry<Integer, KeyItem>> keyIterator = mKeyEventMap.entrySet().iterator();
		int keyStatusObjSum = 0;

		while (keyIterator.hasNext()) {
			Map.Entry<Integer, KeyItem> keyItemMap = keyIterator.next();
			KeyItem keyStatusObj = keyItemMap.getValue();
			keyStatusObjSum += keyStatusObj.getKeyStatus();
		}

		return (keyStatusObjSum == 0);
	}
}
