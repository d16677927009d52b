/*
 * Shows live readings and pass/fail text for up to five device sensors (accelerometer, magnetic
 * field, gyroscope, light, proximity), and runs a proximity calibration whose result is stored
 * through the NV interface. onCreate fills the mSensors and mTestSensorList arrays in the same
 * index order. init then uses both arrays to show each sensor's section and, when proximity
 * exists, starts a background check of stored calibration data. One listener, registered in
 * onResume and removed in onPause, updates the views on each event. The calibration and check
 * threads report back by setting mHandlerType and posting mUpdateResults to cwjHandler, so
 * updateUI's dialogs and finish calls run on the main thread.
 */
package com.talletia.emode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.emode.external.ZteQcNvItemsInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import legacy.android.hardware.SensorCalibration;

/**
 * Sensor Demo
 *
 */
public class SensorTest extends EmodeActivity {

    private Button mButtonAccelerateCalib, mButtonGyroscopeCalib, mButtonProximityCalib;
    private LinearLayout mLayoutAccelerometer, mLayoutMagnetic, mLayoutGyroscope, mLayoutLight, mLayoutProximity;
    private LinearLayout mLayoutAccelerometerButton, mLayoutGyroscopeButton, mLayoutProximityButton;
    private TextView mTitleText;
    private SensorManager mSensorManager = null;
    private Sensor mProximity;
    /**
     * Indexed 0 accelerometer, 1 magnetic field, 2 gyroscope, 3 light, 4 proximity; an entry stays
     * null when the device has no default sensor of that type.
     */
    private Sensor[] mSensors = new Sensor[5];

    private TextView xAccelerometer = null;
    private TextView yAccelerometer = null;
    private TextView zAccelerometer = null;
    private TextView gsensorInfo = null;
    private TextView gsensorCts = null;
    private TextView gsensorCtsInfo = null;

    private TextView xMagnetic = null;
    private TextView yMagnetic = null;
    private TextView zMagnetic = null;
    private TextView compassInfo = null;
    private TextView compassCts = null;
    private TextView compassCtsInfo = null;

    private TextView xGyroscope = null;
    private TextView yGyroscope = null;
    private TextView zGyroscope = null;
    private TextView gyroscopeInfo = null;
    private TextView gyroscopeCts = null;
    private TextView gyroscopeCtsInfo = null;



    private TextView xLight = null;
    private TextView lightInfo = null;
    private TextView lightCts = null;
    private TextView lightCtsInfo = null;

    private TextView xProximity = null;
    private TextView proximityInfo = null;
    private TextView proximityCts = null;
    private TextView proximityCtsInfo = null;


    /**
     * Counts how many of the light and proximity sections init showed (0 to 2); the calibrate
     * button and registerCalibrationListeners use it to pick the first index of the sensors they
     * unregister and register again.
     */
    private int nlength = 0;

    /**
     * Brightness mode read in onResume and written back in onPause, because the proximity button
     * forces manual mode; this default stands if the setting is missing.
     */
    private int brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
    /**
     * Same index order as mSensors; an entry becomes true when the package manager reports that
     * sensor feature.
     */
    private boolean mTestSensorList[] = {
            false, false, false, false, false
    };
    /**
     * Each *_vary flag starts at 1 and drops to 0 once the matching "is ok" text has been set, so
     * that text is written only on the first qualifying event.
     */
    int gyroscope_vary=1;
    int  gsensor_vary=1;
    int  compass_vary=1;
    int  light_vary=1;
    int  proximity_vary=1;
    /**
     * Each is set to 1 once a near or a far proximity reading has been seen; both are needed
     * before proximity is reported ok.
     */
    int  proximity_near=0;
    int  proximity_far=0;

    int proximity_calibrated = 0;
    /**
     * Two bytes read from NV by Is_Proximity_Calibrated; if the read throws, the array keeps its
     * previous contents, which start as zeros.
     */
    byte[] calibrate_data = new byte[2];

    /**
     * Tells updateUI what to do: 1 calibration stored, 2 calibration failed, 3 device already
     * calibrated; background threads write it before posting.
     */
    int mHandlerType = 0;
    /**
     * True while the calibration thread runs; handleBack asks for confirmation before leaving in
     * that state.
     */
    boolean isInCalib = false;

    final Handler cwjHandler = new Handler();
    /**
     * Runs updateUI on the thread that owns cwjHandler; any exception it throws is swallowed here.
     */
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            try {
                updateUI();
            } catch (Exception e) {
            }
        }
    };

    private ZteQcNvItemsInterface qcnv;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_sensor);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensors[0] = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensors[1] = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mSensors[2] = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mSensors[3] = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        mSensors[4] = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Must run before init, which reads mTestSensorList to decide which sections to show and
        // what CTS text to print.
        GetSupportSensor();
        // Created before init because init may start Is_Proximity_Calibrated, whose thread reads
        // NV through qcnv.
        qcnv = new ZteQcNvItemsInterface(SensorTest.this);

        init();
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    /**
     * Looks up every view, hides all sections and writes default failure text, then reveals each
     * sensor section whose feature flag or sensor object exists. Example: a reported feature with
     * no default sensor gives "Feature_Sensor: F:true/S:false" and "CTS Fail", with the section
     * still visible; "CTS success" needs both.
     */
    private void init() {
        mTitleText = findViewById(R.id.sensortest_title);
        mTitleText.setText("Sensor Test");

        mLayoutAccelerometer = findViewById(R.id.layout_accelerometer);
        mLayoutAccelerometer.setVisibility(View.GONE);

        mLayoutAccelerometerButton = findViewById(R.id.layout_accelerate_calibrate);
        mLayoutAccelerometerButton.setVisibility(View.GONE);

        mLayoutMagnetic = findViewById(R.id.layout_magnetic);
        mLayoutMagnetic.setVisibility(View.GONE);

        mLayoutGyroscope = findViewById(R.id.layout_gyroscope);
        mLayoutGyroscope.setVisibility(View.GONE);

        mLayoutGyroscopeButton = findViewById(R.id.layout_gyroscope_calibrate);
        mLayoutGyroscopeButton.setVisibility(View.GONE);


        mLayoutLight = findViewById(R.id.layout_light);
        mLayoutLight.setVisibility(View.GONE);

        mLayoutProximity = findViewById(R.id.layout_proximity);
        mLayoutProximity.setVisibility(View.GONE);

        mLayoutProximityButton = findViewById(R.id.layout_proximity_button);
        mLayoutProximityButton.setVisibility(View.GONE);

        xAccelerometer = findViewById(R.id.accelerometer_x);
        yAccelerometer = findViewById(R.id.accelerometer_y);
        zAccelerometer = findViewById(R.id.accelerometer_z);
        gsensorInfo = findViewById(R.id.accelerometer_info);

        gsensorCts = findViewById(R.id.accelerometer_cts);
        gsensorCtsInfo = findViewById(R.id.accelerometer_cts_info);
        gsensorInfo.setText("Fail!");
        gsensorCts.setText("Feature_Sensor: F:false/S:false");
        gsensorCtsInfo.setText("CTS Fail!");

        mButtonAccelerateCalib = findViewById(R.id.btn_accelerate_calibrate);
        mButtonAccelerateCalib.setText("Acceleration Calibration");
        // The accelerate and gyroscope calibrate buttons stay hidden even when their container
        // layouts are shown; only the proximity button is given the shared click listener below.
        mButtonAccelerateCalib.setVisibility(View.GONE);

        xMagnetic = findViewById(R.id.magnetic_x);
        yMagnetic = findViewById(R.id.magnetic_y);
        zMagnetic = findViewById(R.id.magnetic_z);
        compassInfo = findViewById(R.id.magnetic_info);
        compassCts = findViewById(R.id.magnetic_cts);
        compassCtsInfo = findViewById(R.id.magnetic_cts_info);
        compassCts.setText("Feature_Sensor: F:false/S:false");
        compassCtsInfo.setText("CTS Fail!");
        compassInfo.setText("Fail!");

        xGyroscope = findViewById(R.id.gyroscope_x);
        yGyroscope = findViewById(R.id.gyroscope_y);
        zGyroscope = findViewById(R.id.gyroscope_z);
        gyroscopeInfo = findViewById(R.id.gyroscope_info);
        gyroscopeCts = findViewById(R.id.gyroscope_cts);
        gyroscopeCtsInfo = findViewById(R.id.gyroscope_cts_info);
        gyroscopeCts.setText("Feature_Sensor: F:false/S:false");
        gyroscopeCtsInfo.setText("CTS Fail!");
        gyroscopeInfo.setText("Fail!");
        mButtonGyroscopeCalib = findViewById(R.id.btn_gyroscope_calibrate);
        mButtonGyroscopeCalib.setText("Gyroscope Calibrate");
        mButtonGyroscopeCalib.setVisibility(View.GONE);


        xLight = findViewById(R.id.light_value);
        xLight.setText("X: Stop");

        lightInfo = findViewById(R.id.light_info);
        lightCts = findViewById(R.id.light_cts);
        lightCtsInfo = findViewById(R.id.light_cts_info);
        lightCts.setText("Feature_Sensor: F:false/S:false");
        lightCtsInfo.setText("CTS Fail!");
        lightInfo.setText("Fail!");


        xProximity = findViewById(R.id.proximity_value);
        xProximity.setText("X: Stop");

        proximityInfo = findViewById(R.id.proximity_info);
        proximityCts = findViewById(R.id.proximity_cts);
        proximityCtsInfo = findViewById(R.id.proximity_cts_info);
        proximityCts.setText("Feature_Sensor: F:false/S:false");
        proximityCtsInfo.setText("CTS Fail!");
        proximityInfo.setText("Fail!");

        mButtonProximityCalib = findViewById(R.id.btn_proximity_calibrate);
        mButtonProximityCalib.setText("Proximity Calibrate");
        mButtonProximityCalib.setOnClickListener(listener);

        if (mTestSensorList[0] || mSensors[0] != null) {
            StringBuffer temp=new StringBuffer();
            temp.append("Feature_Sensor: F:").append(mTestSensorList[0]).append("/S:").append(mSensors[0] != null);
            gsensorCts.setText(temp);
            gsensorCtsInfo.setText((mTestSensorList[0] && (mSensors[0] != null)) ? "CTS success" : "CTS Fail");
            mLayoutAccelerometer.setVisibility(View.VISIBLE);
            mLayoutAccelerometerButton.setVisibility(View.VISIBLE);

        }
        if (mTestSensorList[1] || mSensors[1] != null) {
            StringBuffer temp=new StringBuffer();
            temp.append("Feature_Sensor: F:").append(mTestSensorList[1]).append("/S:").append(mSensors[1] != null);
            compassCts.setText(temp);
            compassCtsInfo.setText((mTestSensorList[1] && (mSensors[1] != null)) ? "CTS success" : "CTS Fail");
            mLayoutMagnetic.setVisibility(View.VISIBLE);
        }
        if (mTestSensorList[2] || mSensors[2] != null) {
            StringBuffer temp=new StringBuffer();
            temp.append("Feature_Sensor: F:").append(mTestSensorList[2]).append("/S:").append(mSensors[2] != null);
            gyroscopeCts.setText(temp);
            gyroscopeCtsInfo.setText((mTestSensorList[2] && (mSensors[2] != null)) ? "CTS success" : "CTS Fail");
            mLayoutGyroscope.setVisibility(View.VISIBLE);
            mLayoutGyroscopeButton.setVisibility(View.VISIBLE);
        }
        if (mTestSensorList[3] || mSensors[3] != null) {
            StringBuffer temp=new StringBuffer();
            temp.append("Feature_Sensor: F:").append(mTestSensorList[3]).append("/S:").append(mSensors[3] != null);
            lightCts.setText(temp);
            lightCtsInfo.setText((mTestSensorList[3] && (mSensors[3] != null)) ? "CTS success" : "CTS Fail");
            mLayoutLight.setVisibility(View.VISIBLE);
            // nlength counts this section so the index range used around proximity calibration
            // reaches down to cover it.
            nlength = nlength + 1;
        }
        if (mTestSensorList[4] || mSensors[4] != null) {
            StringBuffer temp=new StringBuffer();
            temp.append("Feature_Sensor: F:").append(mTestSensorList[4]).append("/S:").append(mSensors[4] != null);
            proximityCts.setText(temp);
            proximityCtsInfo.setText((mTestSensorList[4] && (mSensors[4] != null)) ? "CTS success" : "CTS Fail");
            mLayoutProximity.setVisibility(View.VISIBLE);

            mLayoutProximityButton.setVisibility(View.VISIBLE);
            nlength = nlength + 1;

            // Starts the background check of stored proximity calibration; if data is found, the
            // activity finishes.
            Is_Proximity_Calibrated();
        }
    }

    /**
     * Handles clicks for the calibrate buttons; any other view id closes the activity.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_accelerate_calibrate:
                    executeAccelerateCalibration();
                    break;
                case R.id.btn_gyroscope_calibrate:
                    executeGyroscopeCalibration();
                    break;
                case R.id.btn_proximity_calibrate:
                    // All three buttons stay disabled until updateUI enables them after the
                    // calibration result arrives.
                    mButtonProximityCalib.setEnabled(false);
                    mButtonAccelerateCalib.setEnabled(false);
                    mButtonGyroscopeCalib.setEnabled(false);
                    // Unregisters sensors from index length - nlength - 1 up to 4. Example: with
                    // light and proximity shown, nlength is 2, so indices 2, 3 and 4 (gyroscope,
                    // light, proximity) are removed; with neither shown, only index 4.
                    for (int i = mTestSensorList.length - nlength - 1; i < mTestSensorList.length; i++) {
                        Log.d("SensorTest dsf", "sensor type i=" + i + "  " + mTestSensorList[i]);
                        if (mSensors[i] != null) {
                            mSensorManager.unregisterListener(sensorListener, mSensors[i]);
                        }
                    }
                    // Forces manual brightness for the calibration; onPause restores the mode
                    // saved in onResume.
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    // Blocks the main thread for 1500 ms before the calibration thread starts.
                    SystemClock.sleep(1500);
                    doProximityCalibration();
                    break;
                default:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Saves the current mode so onPause can put it back after a calibration has changed
            // it.
            brightnessMode = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Registers the one shared listener for each sensor that exists; onSensorChanged tells
        // them apart by type.
        for (int i = 0; i < mTestSensorList.length; i++) {
            Log.d("SensorTest dsf", "sensor type i=" + i + "  " + mTestSensorList[i]);
            if (mSensors[i] != null) {
                mSensorManager.registerListener(sensorListener, mSensors[i],
                        SensorManager.SENSOR_DELAY_NORMAL);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the listener from all sensors at once, including any that updateUI registered
        // again.
        mSensorManager.unregisterListener(sensorListener);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                brightnessMode);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private SensorEventListener sensorListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            Sensor sensor = event.sensor;

            // Locks on the listener object itself.
            synchronized (this) {
                if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Accelerometer status is recomputed on every event, so it can switch between
                    // ok and "Fail", unlike the other sensors' one-time ok text.
                    gsensorInfo.setText(getGSensorCheckResult(values));
                    xAccelerometer.setText(" X:  " + values[0] + "m/s^2");
                    yAccelerometer.setText(" Y:  " + values[1] + "m/s^2");
                    zAccelerometer.setText(" Z:  " + values[2] + "m/s^2");
                }
                if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    // Any event counts as the sensor working; the ok text is set only once.
                    if(compass_vary==1)
                    {
                        compassInfo.setText("Compass is ok!");
                        compass_vary=0;
                    }
                    xMagnetic.setText(" X:  " + values[0] + "uT");
                    yMagnetic.setText(" Y:  " + values[1] + "uT");
                    zMagnetic.setText(" Z:  " + values[2] + "uT");
                }

                if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    if(gyroscope_vary==1)
                    {
                        gyroscopeInfo.setText("Gyroscope is ok!");
                        gyroscope_vary=0;
                    }
                    xGyroscope.setText(" X:  " + values[0]);
                    yGyroscope.setText(" Y:  " + values[1]);
                    zGyroscope.setText(" Z:  " + values[2]);
                }

                if (sensor.getType() == Sensor.TYPE_LIGHT) {
                    if(light_vary==1)
                    {
                        lightInfo.setText("Light is ok!");
                        light_vary=0;
                    }
                    xLight.setText(" X: " + values[0] + " lux");
                }
                if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    // Readings below 5.0 count as near ("yes"); anything else counts as far.
                    xProximity.setText(" X: "
                            + ((values[0] < 5.0) ? "yes" : "no"));
                    // Ok needs one near and one far reading, in either order. Example: 0.0 sets
                    // near only; a later 5.0 sets far, sees near == 1 and writes "Proximity is
                    // ok!", after which proximity_vary is 0 and no further writes happen.
                    if (values[0] < 5.0) {
                        proximity_near=1;
                        if((proximity_vary==1)&&(proximity_far==1))
                        {
                            proximityInfo.setText("Proximity is ok!");
                            proximity_vary=0;
                        }
                    }
                    else
                    {
                        proximity_far=1;
                        if((proximity_vary==1)&&(proximity_near==1))
                        {
                            proximityInfo.setText("Proximity is ok!");
                            proximity_vary=0;
                        }
                    }
                }

            }

        }

    };

    /**
     * Runs on the main thread via mUpdateResults. Type 1 closes the activity, registers the
     * listeners again and shows a success dialog. Type 2 keeps the activity open, registers the
     * listeners again and shows a retry dialog. Type 3 only closes it. The accelerate and
     * gyroscope buttons are re-enabled for every type.
     */
    private void updateUI() {
        mButtonAccelerateCalib.setEnabled(true);
        mButtonGyroscopeCalib.setEnabled(true);
        if (mHandlerType == 1) {
            mButtonProximityCalib.setEnabled(true);
            finish();
            registerCalibrationListeners();

            try {
                new AlertDialog.Builder(this)
                        .setTitle("SensorTest")
                        .setMessage("Proximity Calibration is OK")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (mHandlerType == 2) {
            mButtonProximityCalib.setEnabled(true);
            // The listeners taken off for the calibration come back for a retry.
            registerCalibrationListeners();
            new AlertDialog.Builder(this).setTitle("SensorTest")
                    .setMessage("Proximity Calibration is failed,please retry!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();

        } else if (mHandlerType == 3) {
            finish();
        }
    }

    /** Registers again the listeners that the proximity calibrate button took off. */
    private void registerCalibrationListeners() {
        // Uses the same index range as the unregister loop in the click listener, so each listener
        // removed there is added back here.
        for (int i = mTestSensorList.length - nlength - 1; i < mTestSensorList.length; i++) {
            Log.d("SensorTest dsf", "sensor type i=" + i + "  " + mTestSensorList[i]);
            if (mSensors[i] != null) {
                mSensorManager.registerListener(sensorListener, mSensors[i],
                        SensorManager.SENSOR_DELAY_NORMAL);
            }

        }
    }

    /**
     * Shows a toast only; no calibration is attempted.
     */
    private void executeAccelerateCalibration() {
        String showMessage = "the function is developing, please known it.";
        Toast.makeText(this, showMessage, Toast.LENGTH_SHORT).show();
    }

    private void executeGyroscopeCalibration() {
        String showMessage = "the function is developing, please known it.";
        Toast.makeText(this, showMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the calibration thread. res starts at 1, so an exception from sensorCalibrate counts
     * as failure; only a result of 0 leads to the NV write and the property sync. Success sets
     * type 1. A non-zero result, or an exception from the NV write, sets type 2. Either way the
     * outcome reaches updateUI through cwjHandler.
     */
    private void executeProximityCalibration() {
        int res = 1;
        try {
            res = SensorCalibration.sensorCalibrate(mSensorManager, mSensors[4], 1);
        } catch (Exception e) {
            Log.d("SensorTest dsf", e.getMessage());
        }

        boolean mNVSetFailed = false;

        if (res == 0) {
            try {
                qcnv.set_nv_proximity_cal_data((short) 10, (short) 1);

                // Exceptions inside exeSyncRemountEfs are caught and logged there, so they never
                // set mNVSetFailed.
                exeSyncRemountEfs();

            } catch (Exception e) {
                Log.d("SensorTest dsf", "set_nv_proximity_cal_data IOException error : " + e);
                mNVSetFailed = true;
            }

            if (!mNVSetFailed) {
                mHandlerType = 1;
                cwjHandler.post(mUpdateResults);
                isInCalib = false;
                return;
            }
        }

        Log.d("SensorTest dsf", "NV Write failed=" + mNVSetFailed);
        mHandlerType = 2;
        cwjHandler.post(mUpdateResults);

    }

    public void doProximityCalibration() {
        // Calibration runs off the main thread; isInCalib brackets the run so handleBack can warn
        // during it.
        Thread calibrationThread = new Thread() {
            public void run() {
                isInCalib = true;
                executeProximityCalibration();

                isInCalib = false;
            }
        };
        calibrationThread.start();
    }

    public void Is_Proximity_Calibrated() {
        // Reads the stored calibration bytes off the main thread.
        Thread calibrationCheckThread = new Thread() {
            public void run() {
                try {
                    calibrate_data = qcnv.get_nv_proximity_cal_data();

                } catch (Exception e) {
                    Log.d("SensorTest dsf", "get_nv_proximity_cal_data IOException error : " + e);
                }

                Log.d("SensorTest dsf", "before calibrate_data[1]:" + calibrate_data[1]);
                Log.d("SensorTest dsf", "before calibrate_data[0]:" + calibrate_data[0]);

                // Counts as calibrated when byte 1 is positive, or when byte 1 is zero and byte 0
                // is not. Example: {3, 0} is calibrated, while {0, 0} or a negative byte 1 is not.
                // Only the calibrated case posts anything: type 3, which closes the activity.
                if (calibrate_data[1] > 0 || (calibrate_data[1] == 0 &&  calibrate_data[0] != 0))
                {
                    // has been calibrated

                    Log.d("SensorTest dsf", "it has calibrated!calibrate_data[1]:" + calibrate_data[1]);

                    proximity_calibrated = 1;
                    mHandlerType = 3;
                    cwjHandler.post(mUpdateResults);
                }
            }
        };
        calibrationCheckThread.start();
    }

    /**
     * Fills mTestSensorList from package manager features, using string feature names for
     * gyroscope and proximity; entries for absent features stay false.
     */
    void GetSupportSensor() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER))
            mTestSensorList[0] = true;
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS))
            mTestSensorList[1] = true;
        if (getPackageManager().hasSystemFeature("android.hardware.sensor.gyroscope"))
            mTestSensorList[2] = true;
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT))
            mTestSensorList[3] = true;
        if (getPackageManager().hasSystemFeature("android.hardware.sensor.proximity"))
            mTestSensorList[4] = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean Res = true;
        Log.d("SensorTest dsf", "keycode=" + keyCode);
        // Back is routed to handleBack and reports false; other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Res = false;
                handleBack();
                break;

            default:
                Res = super.onKeyDown(keyCode, msg);
        }

        return Res;
    }

    /**
     * While calibrating, asks before finishing: OK finishes, Cancel leaves the activity open.
     * Otherwise it finishes at once.
     */
    private void handleBack() {
        if (isInCalib) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Sensor Test");
            builder.setMessage("calibrating now, exception can be happened if exit, are you sure?");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // do nothing
                }
            });

            builder.show();
        } else {
            finish();
        }
    }

    /**
     * Squares each axis and sums the squares. Any single square above 162.52628, or a total
     * outside 47.123005 to 162.52628, gives "Fail". Example: (0, 0, 9.8) squares to 0, 0 and
     * 96.04, total 96.04, so the result is "Gsensor is ok!"; (0, 0, 13.0) gives 169.0 and "Fail".
     * The initial "OK" is always replaced.
     */
    private String getGSensorCheckResult(float[] values) {
        String gSensorCheckResult = "OK";
        float xxAccelerometer = values[0] * values[0];
        float yyAccelerometer = values[1] * values[1];
        float zzAccelerometer = values[2] * values[2];
        float totalAccelerometerSquare = xxAccelerometer + yyAccelerometer + zzAccelerometer;
        if (xxAccelerometer > 162.52628f || yyAccelerometer > 162.52628f ||
               zzAccelerometer > 162.52628f || totalAccelerometerSquare > 162.52628f ||
               totalAccelerometerSquare < 47.123005f) {
            gSensorCheckResult = "Fail";
        } else {
            gSensorCheckResult = "Gsensor is ok!";
        }
        return gSensorCheckResult;
    }

    /**
     * Runs a shell setprop command, logs each output line, waits for the process to exit, then
     * closes the streams. Any exception is logged and not rethrown, so callers cannot tell whether
     * the command ran.
     */
    private void exeSyncRemountEfs() {
        Log.d("SensorTest dsf", "exeSyncRemountEfs is called ");
        try {
            String cmd[] = {
                    "/system/bin/sh", "-c", "setprop sys.ftm.forcesync 1"
            };
            Process process = Runtime.getRuntime().exec(cmd);
            InputStream inputStream = process.getInputStream();
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            Log.d("SensorTest dsf", "========================");
            String result = null;
            // Reading stdout to the end before waitFor keeps the process from stalling on a full
            // output pipe.
            while ((result = bufferedReader.readLine()) != null) {
                Log.d("SensorTest dsf", "sync force " + result);
            }
            process.waitFor();
            Log.d("SensorTest dsf", "========================");

            inputStream.close();
            reader.close();
            bufferedReader.close();
        } catch (Exception e) {
            Log.d("SensorTest dsf", "exception happened on exeSyncRemountEfs");
        }
    }

};
