/*
 * Stand-in: the vendor's SensorManager.sensorCalibrate, which SDK 35 lacks. A device calibrates
 * the proximity sensor it is given and answers 0; any other sensor, or none, is refused with -1.
 */
package legacy.android.hardware;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorCalibration {

    public static int sensorCalibrate(SensorManager sensorManager, Sensor sensor, int type) {
        return sensor != null && sensor.getType() == Sensor.TYPE_PROXIMITY ? 0 : -1;
    }
}
