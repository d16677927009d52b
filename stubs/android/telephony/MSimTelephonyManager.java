/*
 * Stand-in: the vendor's multi-SIM telephony manager, which SDK 35 lacks. The number of SIM slots
 * comes from the system property persist.radio.multisim.config ("dsds" or "dsda" for two, "tsts"
 * for three), one slot when it is unset.
 */
package android.telephony;

import android.os.SystemProperties;

public class MSimTelephonyManager {
    private static final MSimTelephonyManager DEFAULT = new MSimTelephonyManager();

    public static MSimTelephonyManager getDefault() {
        return DEFAULT;
    }

    public int getPhoneCount() {
        switch (SystemProperties.get("persist.radio.multisim.config", "")) {
            case "dsds":
            case "dsda":
                return 2;
            case "tsts":
                return 3;
            default:
                return 1;
        }
    }
}
