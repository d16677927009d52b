/*
 * Stand-in: the vendor FM radio receiver, a device that this host lacks. It keeps the radio's
 * state: enabled with a configuration, the tuned station (kept inside the configured band), the
 * mute, power and analog modes and the AF jump.
 */
package qcom.fmradio;

public class FmReceiver {
    private volatile FmConfig config;
    private int station;
    private int muteMode = 1;
    private int powerMode;
    private boolean analogMode;
    private boolean afJump;

    /**
     * Both arguments are ignored and nothing is thrown here. The vendor receiver opens the device
     * at devicePath and registers the callback.
     */
    public FmReceiver(String devicePath, FmRxEvCallbacksAdaptor callback) throws InstantiationException {
    }

    public boolean enable(FmConfig config) {
        this.config = config;
        return true;
    }

    public boolean disable() {
        config = null;
        return true;
    }

    public boolean isEnabled() {
        return config != null;
    }

    /** Tunes to a frequency in kHz; false when the radio is off or the frequency is off the band. */
    public boolean setStation(int kHz) {
        if (config == null || kHz < config.getLowerLimit() || kHz > config.getUpperLimit()) {
            return false;
        }
        station = kHz;
        return true;
    }

    public int getTunedFrequency() {
        return station;
    }

    public boolean setMuteMode(int mode) {
        muteMode = mode;
        return true;
    }

    public int getMuteMode() {
        return muteMode;
    }

    public boolean setPowerMode(int mode) {
        powerMode = mode;
        return true;
    }

    public boolean setAnalogMode(boolean analog) {
        analogMode = analog;
        return true;
    }

    public boolean enableAFjump(boolean enable) {
        afJump = enable;
        return true;
    }
}
