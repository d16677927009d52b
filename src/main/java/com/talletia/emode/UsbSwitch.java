/*
 * Offers buttons that switch the device's USB function set. When the sys.usb.manutag property is
 * "enable", it instead offers a single button that writes "clear" into that property. onCreate
 * picks the mode and the function/label pairs, and generateUsbInfo builds one table row per button
 * with the function string stored as its tag, which the shared click listener reads. After a
 * switch, the other buttons are disabled and the handler re-enables all of them 8 seconds later.
 */
package com.talletia.emode;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

public class UsbSwitch extends EmodeActivity {
    private final int WC = LayoutParams.WRAP_CONTENT;
    private final int FP = LayoutParams.FILL_PARENT;
    private TextView mTitleText;
    private Button[] mSwitchUsbButtons;
    private UsbManager mUsbManager;
    private ConnectivityManager mConnectivityManager;
    private TextView    mMessageTextView;
    private boolean mIsManufactureMode = false;
    /**
     * Handler bound to the thread that creates the activity, so buttons are re-enabled on the UI
     * thread. Any message does it, and the only message sent is the delayed one from the click
     * listener.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i;
            for (i = 0; i < mSwitchUsbButtons.length; i++) {
                mSwitchUsbButtons[i].setEnabled(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String functions[];
        String labels[];
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_table_test);

        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mTitleText = findViewById(R.id.test_tiltle);
        // Manufacture mode is chosen once here; the click listener clears the flag after its
        // single write.
        if ("enable".equals(SystemProperties.get("sys.usb.manutag"))) {
            mIsManufactureMode = true;
            mTitleText.setText("USB Manufacture Mode");
            functions = new String[]{"clear"};
            labels = new String[]{"clear"};
            generateUsbInfo(functions, labels);
        } else {
            mTitleText.setText("USB switch Test");
            // Parallel to labels: entry i is what gets applied and labels[i] is its button label,
            // so both arrays need the same length.
            functions = new String[] {
                    "diag,modem,nmea,mass_storage,adb",
                    "mass_storage,adb",
                    "diag,adb",
                    "diag",
                    "modem,mass_storage,adb",
                    "diag,rmnet_bam",
                    "mtp,adb",
                    "mass_storage,cdrom",
                    "rndis,diag,modem,nmea,mass_storage,adb",
                    "mass_storage,cdrom"};

            labels = new String[] {
                    "all function",
                    "mass_storage + adb",
                    "diag + adb",
                    "diag",
                    "modem + mass_storage + adb",
                    "diag + rmnet_bam",
                    "mtp + adb",
                    "mass_storage + cdrom",
                    "rndis + all function",
                    "mass_storage + cdrom"};
            generateUsbInfo(functions, labels);
        }
    }

    private void generateUsbInfo(String[] functions, String[] labels) {

        // Row 0 holds the text that shows the last clicked label, and the buttons fill rows 1 to
        // functions.length, so tableRow has one extra slot.
        TableLayout tableLayout = findViewById(R.id.test_table);
        tableLayout.setStretchAllColumns(true);
        tableLayout.setShrinkAllColumns(true);

        LayoutParams rowLayout = new LayoutParams();
        rowLayout.span = 1;

        TableRow[] tableRow = new TableRow[functions.length + 1];
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(FP, WC);
        int i;
        // Both modes of onCreate reach this assignment, so the handler and setButtonDisabled
        // always have the array to walk.
        mSwitchUsbButtons = new Button[functions.length];
        mMessageTextView = new TextView(this);
        mMessageTextView.setTextSize(22);
        mMessageTextView.setText(" ");
        mMessageTextView.setGravity(Gravity.CENTER_HORIZONTAL);

        tableRow[0] = new TableRow(this);
        tableRow[0].addView(mMessageTextView, rowLayout);
        tableLayout.addView(tableRow[0], tableLayoutParams);

        for (i = 0; i < functions.length; i++) {
            tableRow[i + 1] = new TableRow(this);
            mSwitchUsbButtons[i] = new Button(this);
            mSwitchUsbButtons[i].setTextSize(22);
            mSwitchUsbButtons[i].setText(labels[i]);
            mSwitchUsbButtons[i].setOnClickListener(mListener);
            mSwitchUsbButtons[i].setGravity(Gravity.CENTER_HORIZONTAL);
            // The tag carries the function string to the click listener, so the label text can
            // differ from what gets applied.
            mSwitchUsbButtons[i].setTag(functions[i]);
            tableRow[i + 1].addView(mSwitchUsbButtons[i], rowLayout);
            tableLayout.addView(tableRow[i + 1], tableLayoutParams);
        }
    }

    /**
     * One listener serves every button. It tells the modes apart by mIsManufactureMode, not by
     * which button was clicked.
     */
    private OnClickListener mListener = new OnClickListener() {
        public void onClick(View v) {
            Button clickButton = (Button) v;
            mMessageTextView.setText(clickButton.getText());

            // The tag is written once: the button is then disabled, so its "clear" tag never
            // reaches the switch branch as a function set.
            if (mIsManufactureMode) {
                SystemProperties.set("sys.usb.manutag", clickButton.getTag().toString());
                mIsManufactureMode = false;
                clickButton.setEnabled(false);
            }
            else {
                // Disabling the other buttons first stops a second switch from starting before the
                // 8-second re-enable.
                setButtonDisabled(clickButton);
                // The tag string, for example "diag,adb", is passed as the new USB function set.
                mUsbManager.setCurrentFunction(clickButton.getTag().toString(), true);
                handler.sendEmptyMessageDelayed(0, 8000);
                Log.d("EMODE Usbswitch dsf ", "the pid is " + clickButton.getTag().toString());
                Log.d("EMODE Usbswitch dsf ", "the usb config is " + SystemProperties.get("persist.sys.usb.config"));
            }
        }
    };

    // Leaves only the clicked button enabled while the switch is in progress
    private void setButtonDisabled(Button out) {
        int i;
        for (i = 0; i < mSwitchUsbButtons.length; i++) {
            // Matches by reference, so only the exact view passed in stays enabled.
            if (mSwitchUsbButtons[i] == out) {
                mSwitchUsbButtons[i].setEnabled(true);
            } else {
                mSwitchUsbButtons[i].setEnabled(false);
            }
        }
    }
}
