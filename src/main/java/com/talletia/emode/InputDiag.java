/*
 * Shows a code-entry dialog whose confirm button does one of two things, chosen by the "startFrom"
 * extra. With the default "Owner", the typed text is looked up as a Command and run against this
 * activity. Any other value hashes the entry with Md5Util and compares it to the configured pass
 * code; a match sets persist.sys.emode.secondlock to "0". Cancel and the pass-code path both
 * finish the activity.
 */
package com.talletia.emode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.talletia.emode.command.Command;
import com.talletia.emode.command.Md5Util;
import com.talletia.emode.config.ZteConfig;

public class InputDiag extends Activity {

	private EditText editText = null;
	private AlertDialog myDialog = null;
	private String strFrom = "Owner";
	DialogInterface.OnClickListener buttonCancelListen = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	DialogInterface.OnClickListener buttonInputListen = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (strFrom.equals("Owner")) {
				funCode();
			} else {
				String configCode = Md5Util.getMD5Str(editText.getText().toString());
				String password = new ZteConfig(InputDiag.this).getTestContent(R.string.config_pass_code);
				if (configCode.equals(password)) {
					SystemProperties.set("persist.sys.emode.secondlock", "0");
					Toast.makeText(InputDiag.this, "Success", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(InputDiag.this, "Fail", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.em_only_title);
		// The launching intent's value replaces the "Owner" default; without one the default stays.
		String from = getIntent().getStringExtra("startFrom");
		if (from != null) {
			strFrom = from;
		}
		editText = new EditText(this);
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		// The dialog is built once here but shown from onResume, so it reappears each time the
		// activity comes back to the foreground.
		myDialog = new AlertDialog.Builder(this).setTitle("Please Input the code").setIcon(android.R.drawable.ic_dialog_info)
				.setView(editText).setPositiveButton(R.string.confirm_btn_zh_name, buttonInputListen)
				.setNegativeButton(R.string.cancel_btn_zh_name, buttonCancelListen)
				.create();
	}

	@Override
	protected void onResume() {
		super.onResume();
		myDialog.show();
	}

	private void funCode() {
		// The raw entry text is the lookup key, passed on with no trimming or checking.
		String emodeKey = editText.getText().toString();
		Command cmd = Command.getCommandByNumber(emodeKey);
		cmd.run(this);
	}
}
