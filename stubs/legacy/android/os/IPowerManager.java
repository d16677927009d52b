/*
 * Stand-in: the power manager's binder interface in the older form that ZteInterface
 * calls; SDK 35's android.os.IPowerManager has no setTemporaryScreenBrightnessSettingOverride.
 */
package legacy.android.os;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import legacy.LocalBinder;

public interface IPowerManager extends IInterface {
    void setTemporaryScreenBrightnessSettingOverride(int brightness) throws RemoteException;

    /** A service in this process implements it; the host side registers that service. */
    abstract class Stub extends LocalBinder implements IPowerManager {
        private static final String DESCRIPTOR = IPowerManager.class.getName();

        public Stub() {
            super(DESCRIPTOR);
        }

        public static IPowerManager asInterface(IBinder obj) {
            return local(obj, DESCRIPTOR, IPowerManager.class);
        }
    }
}
