/*
 * Stand-in: the bluetooth manager's binder interface in the older form that
 * BluetoothInfoTest calls; SDK 35's android.bluetooth.IBluetoothManager has other members.
 */
package legacy.android.bluetooth;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import legacy.LocalBinder;

public interface IBluetoothManager extends IInterface {
    boolean isEnabled() throws RemoteException;
    boolean enable(String packageName) throws RemoteException;
    boolean disable(boolean persist) throws RemoteException;
    String getAddress() throws RemoteException;

    /** A service in this process implements it; the host side registers that service. */
    abstract class Stub extends LocalBinder implements IBluetoothManager {
        private static final String DESCRIPTOR = IBluetoothManager.class.getName();

        public Stub() {
            super(DESCRIPTOR);
        }

        public static IBluetoothManager asInterface(IBinder obj) {
            return local(obj, DESCRIPTOR, IBluetoothManager.class);
        }
    }
}
