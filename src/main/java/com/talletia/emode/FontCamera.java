/*
 * Runs CamerasTest with mCameraID 1, set before super.onCreate runs the inherited setup.
 */
package com.talletia.emode;

import android.os.Bundle;

public class FontCamera extends CamerasTest {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCameraID = 1; //font camera
		super.onCreate(savedInstanceState);
	}

}
