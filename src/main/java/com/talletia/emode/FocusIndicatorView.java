/*
 * A plain View whose background color is its only state: showSuccess paints it green and clear
 * makes it transparent again, so nothing shows until the first success.
 */
package com.talletia.emode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.emode.external.ZteInterface;

/**
 * The focus mark over the camera preview: green after a successful auto focus, cleared again
 * when CamerasTest asks.
 */
public class FocusIndicatorView extends View implements ZteInterface.FocusIndicator {

    /**
     * The two-argument constructor lets the view be inflated from a layout file.
     */
    public FocusIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showSuccess() {
        setBackgroundColor(Color.GREEN);
    }

    @Override
    public void clear() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
