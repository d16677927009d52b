package com.talletia.emode;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.talletia.emode.external.ZteQcNvItemsInterface;

public class TestFlag extends EmodeActivity {

    private final String title = "TestFlag";
    private TextView mtitle;
    private TextView mtext1;
    private TextView mtext2;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.em_double_info);

        mtitle = findViewById(R.id.m0_title);
        mtitle.setText(title);

        mtext1 = findViewById(R.id.m0_t1);
        mtext2 = findViewById(R.id.m0_t2);
        ZteQcNvItemsInterface qcnv = new ZteQcNvItemsInterface(this);
        String s[] = {"",""};
        String sEmInfo[] = qcnv.getEmInfo();

        String mBoardString = "unknown";
        // The board serial is the first 12 characters of entry 0. If there are fewer than two
        // entries, or entry 0 is shorter than 12 characters, it shows "unknown"; so does the flag,
        // entry 1, when it is missing.
        if (sEmInfo.length > 1 && sEmInfo[0].length() >= 12) {

            mBoardString = sEmInfo[0].substring(0, 12);
        }
        Log.d("EMode_TestFlag", "Board Serial: " + mBoardString);
        mtext1.setText("Board Serial:  " + "\n" + mBoardString);
        mtext2.setText("Test Flag:  " + (sEmInfo.length > 1 ? sEmInfo[1] : "unknown"));
    }
}
