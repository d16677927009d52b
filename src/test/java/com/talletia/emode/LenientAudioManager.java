/*
 * Replaces Robolectric's AudioManager shadow so setParameters gets a bare key=value pair with ';'
 * appended before passing it on, which lets getParameter read such pairs back.
 */
package com.talletia.emode;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * Host side: a device takes AudioManager.setParameter(key, value), whose pair Robolectric's
 * stand-in refuses for lacking the closing ';'.
 */
@Implements(AudioManager.class)
public class LenientAudioManager extends ShadowAudioManager {

    @Implementation
    @Override
    protected void setParameters(String keyValuePairs) {
        // A string that already ends in ';' passes unchanged, so no doubled separator is stored:
        // "a=b" becomes "a=b;", while "a=b;" stays as it is.
        super.setParameters(keyValuePairs.endsWith(";") ? keyValuePairs : keyValuePairs + ";");
    }
}
