/*
 * Stand-in: the power manager's binder interface in the older form that ZteInterface
 * calls; SDK 35's android.os.IPowerManager has no setTemporaryScreenBrightnessSettingOverride.
 */
package legacy.android.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPowerManager extends IInterface {
    void setTemporaryScreenBrightnessSettingOverride(int brightness) throws RemoteException;

    /** A service in this process implements it; the host side registers that service. */
    abstract class Stub extends Binder implements IPowerManager {
        private static final String DESCRIPTOR = "legacy.android.os.IPowerManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPowerManager asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPowerManager ? (IPowerManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
