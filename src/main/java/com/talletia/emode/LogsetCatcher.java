/*
 * Single-button screen that asks the static agent LogsetCatcherReceiver.testagent to upload logs.
 * Each tap starts a new thread that calls submitlog(-1), so the upload does not block the UI. When
 * no agent exists the tap does nothing. Repeated taps can start several uploads that run at the
 * same time.
 */
package com.talletia.emode;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class LogsetCatcher extends EmodeActivity {

	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	private Context t = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		t = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_table_test);
		
		TextView title = findViewById(R.id.test_tiltle);
		title.setText( "Logset Catcher");
		TableLayout tl = this.findViewById(R.id.test_table);
		tl.setStretchAllColumns(true);
		tl.setShrinkAllColumns(true);
		
		// The row fills the table's width and wraps its height.
		TableLayout.LayoutParams tlParam = new TableLayout.LayoutParams(FP, WC);
		TableRow.LayoutParams rowLayout = new TableRow.LayoutParams();
		rowLayout.span = 1;
		
		TableRow row0 = new TableRow(this);
		Button btTest = new Button(this);
		btTest.setTextSize(22);
		btTest.setText("log upload");
		btTest.setOnClickListener(listener);
		btTest.setGravity(Gravity.CENTER_HORIZONTAL);
		row0.addView(btTest, rowLayout);
		
		tl.addView(row0, tlParam);
		
	}
	
	
	/**
	 * Assigned as an instance field before onCreate runs, so it is ready when onCreate attaches it
	 * to the button.
	 */
	private View.OnClickListener listener = new View.OnClickListener(){
		public void onClick(View v) {
			if ( LogsetCatcherReceiver.testagent != null) {
				new Thread() {
		    		public void run() {
		    			LogsetCatcherReceiver.testagent.submitlog(-1);
		    		}
		    	}.start();
			}
		}
	};

}
