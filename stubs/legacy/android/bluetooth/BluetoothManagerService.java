/*
 * Stand-in: the system's bluetooth manager service, for a device whose adapter has the given
 * address. Turning the adapter on or off broadcasts the new state, as the real service does once
 * the adapter has changed.
 */
package legacy.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BluetoothManagerService extends IBluetoothManager.Stub {
    private final Context context;
    private final String address;
    private boolean enabled;

    public BluetoothManagerService(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean enable(String packageName) {
        setState(true);
        return true;
    }

    @Override
    public boolean disable(boolean persist) {
        setState(false);
        return true;
    }

    @Override
    public String getAddress() {
        return enabled ? address : null;
    }

    private void setState(boolean on) {
        enabled = on;
        // Only the final STATE_ON or STATE_OFF is sent, with no EXTRA_PREVIOUS_STATE. Android's
        // adapter passes through STATE_TURNING_ON or STATE_TURNING_OFF and includes the previous
        // state.
        final Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
        new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
    }
}
