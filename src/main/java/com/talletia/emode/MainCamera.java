/*
 * Runs the camera test with mCameraID 0, set before super.onCreate so it is in place when
 * CamerasTest's onCreate runs.
 */
package com.talletia.emode;

import android.os.Bundle;

public class MainCamera extends CamerasTest
{
    @Override
    protected void onCreate(Bundle bundle)
    {
        mCameraID = 0;
        super.onCreate(bundle);
    }
}
