/*
 * Stand-in: the system's power manager service, holding the temporary screen brightness that
 * overrides the brightness setting.
 */
package legacy.android.os;

public class PowerManagerService extends IPowerManager.Stub {
    private volatile int temporaryBrightness = -1;

    @Override
    public void setTemporaryScreenBrightnessSettingOverride(int brightness) {
        temporaryBrightness = brightness;
    }

    public int getTemporaryScreenBrightnessSettingOverride() {
        return temporaryBrightness;
    }
}
