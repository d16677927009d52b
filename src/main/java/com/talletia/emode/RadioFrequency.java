/*
 * Shows the band information from the NV interface in a simple title and content layout. It is
 * read synchronously in onCreate and set once.
 */
package com.talletia.emode;

import android.os.Bundle;
import android.widget.TextView;

import com.talletia.emode.external.ZteQcNvItemsInterface;

public class RadioFrequency extends EmodeActivity
{

    private TextView mTitleTextView;

    private TextView mContentTextView;

    private String mShowInfo = "";

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.em_simple_info_ui);

        mTitleTextView = findViewById(R.id.title);
        mTitleTextView.setText("Radio Frequency Information");
        mContentTextView = findViewById(R.id.content);

        ZteQcNvItemsInterface qcnv = new ZteQcNvItemsInterface(this);
        // Appended to an empty string, so a null return would show as "null".
        mShowInfo += qcnv.getBand();

        mContentTextView.setText(mShowInfo);

    }
}
