/*
 * Shows the Wi-Fi MAC address and the latest Wi-Fi scan results as a table. wifiscan reads the
 * results from WifiManager, and SplitResult parses each result's text into a row of mDetails.
 * generateTableLayout then turns each filled row into a text line, with a channel worked out by
 * FreToChn. Refresh clears the table and repeats the same two steps in that order, since the table
 * is built only from mDetails.
 */
package com.talletia.emode;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.talletia.emode.external.ZteDeviceInfoInterface;

import java.util.List;

public class WifiMACTest extends EmodeActivity {
    private final int WC = LayoutParams.WRAP_CONTENT;
    private final int FP = LayoutParams.FILL_PARENT;

    private TextView title;
    private TextView WIFIMAC;
    private Button Refresh;
    private TableLayout tableLayout;
    private WifiManager mWifiManager;
    private List<ScanResult> mScanResults;

    private static String TAG = "WifiMACTest dsf";

    /**
     * Holds up to 50 rows of parsed results. Columns 0 to 4 are filled and column 5 stays null; a
     * row whose SSID entry is null marks the end of the data.
     */
    private String[][] mDetails;
    /**
     * m is the next row to fill and so also the count of parsed results; n is the column within
     * that row and goes back to 0 after each row.
     */
    private int m = 0, n = 0;

    @Override
    protected void onCreate(Bundle icicle) {
        Log.v(TAG, "onCreate");
        super.onCreate(icicle);
        setContentView(R.layout.em_wifi);

        title = findViewById(R.id.test_tiltle);
        title.setText("Wifi Test");

        WIFIMAC = findViewById(R.id.mac_add);
        WIFIMAC.setText("WIFIMAC:"
                + new ZteDeviceInfoInterface().getWifiMacAddress());

        tableLayout = findViewById(R.id.test_table);
        tableLayout.setStretchAllColumns(true);
        tableLayout.setShrinkAllColumns(true);

        Refresh = findViewById(R.id.Refresh);
        Refresh.setText("Refresh");
        Refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, ">>>>>setOnClickListener");
                if (Refresh != null) {
                    // Clearing first keeps repeated refreshes from stacking old rows under new
                    // ones.
                    tableLayout.removeAllViews();
                    wifiscan();
                    generateTableLayout();
                }
                Log.d(TAG, "<<<<<setOnClickListener");
            }
        });

        wifiscan();

        generateTableLayout();
    }

    public void wifiscan() {
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Reads the results the system already holds; no new scan is requested here, so Refresh
        // shows whatever the last scan found.
        mScanResults = mWifiManager.getScanResults();

        m = 0;
        n = 0;
        mDetails = null;
        // A new array on each call, so rows from an earlier scan can't linger past the new
        // results.
        mDetails = new String[50][6];
        for (ScanResult scanResult : mScanResults) {
            // Only as many results as the table can hold are kept
            if (m >= mDetails.length) {
                break;
            }
            SplitResult(scanResult.toString());
            Log.i(TAG, scanResult.toString());
        }
    }

    /**
     * Parses ScanResult.toString(). Columns 0 to 4 are SSID, BSSID, capabilities, level and
     * frequency, as labelled in generateTableLayout.
     */
    public void SplitResult(String Result) {
        // Split only at a comma that starts the next " label: ", so a comma inside a value, such
        // as a network name, stays in its field.
        String[] detail = Result.split(",(?= [\\w ]+: )");

        // Each offset drops a fixed-length label before the value.
        mDetails[m][n++] = detail[0].substring(6);
        mDetails[m][n++] = detail[1].substring(8);
        mDetails[m][n++] = detail[2].substring(15);
        mDetails[m][n++] = detail[3].substring(8);
        // m++ here moves to the next row only after the fifth column is written; n is reset below
        // so the next row starts at column 0.
        mDetails[m++][n++] = detail[4].substring(12);

        n = 0;
    }

    /**
     * Maps a 2.4 GHz centre frequency in MHz to its channel: 2412 gives 1, each further 5 MHz adds
     * one up to 2472 for 13, and 2484 gives 14. Any other frequency, such as a 5 GHz one, gives 0.
     * Text that is not a whole number makes Integer.parseInt throw NumberFormatException.
     */
    public int FreToChn(String frequency) {
        int channel = 0;
        switch (Integer.parseInt(frequency)) {
        case 2412:
            channel = 1;
            break;
        case 2417:
            channel = 2;
            break;
        case 2422:
            channel = 3;
            break;
        case 2427:
            channel = 4;
            break;
        case 2432:
            channel = 5;
            break;
        case 2437:
            channel = 6;
            break;
        case 2442:
            channel = 7;
            break;
        case 2447:
            channel = 8;
            break;
        case 2452:
            channel = 9;
            break;
        case 2457:
            channel = 10;
            break;
        case 2462:
            channel = 11;
            break;
        case 2467:
            channel = 12;
            break;
        case 2472:
            channel = 13;
            break;
        case 2484:
            channel = 14;
            break;
        }
        return channel;
    }

    public void generateTableLayout() {
        LayoutParams rowLayout = new LayoutParams();
        rowLayout.span = 1;

        // Sized for all 50 rows, but the loop stops at the first row with no SSID, so only the m
        // parsed rows are shown.
        TableRow[] tableRow = new TableRow[mDetails.length + 1];

        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
                FP, WC);
        TextView[] textview = new TextView[mDetails.length];
        tableRow[0] = new TableRow(this);
        for (int i = 0; i < mDetails.length; i++) {
            tableRow[i + 1] = new TableRow(this);
            if (mDetails[i][0] == null)
                break;
            textview[i] = new TextView(this);
            // Each result becomes one line, with the channel derived from the frequency column;
            // for example, a row at 2437 ends with Channel:6.
            textview[i].setText("SSID:" + mDetails[i][0] + " BSSID:"
                    + mDetails[i][1] + " Capabilities:" + mDetails[i][2]
                    + " Strength:" + mDetails[i][3] + " Frequency:"
                    + mDetails[i][4] + " Channel:"
                    + String.valueOf(FreToChn(mDetails[i][4])) + "\n");
            tableRow[i + 1].addView(textview[i], rowLayout);
            tableLayout.addView(tableRow[i + 1], tableLayoutParams);
        }
    }

}
