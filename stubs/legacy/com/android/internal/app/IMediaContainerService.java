/*
 * Stand-in: the default container service's binder interface in the older form that
 * SDTest and RingtoneTest call; SDK 35's IMediaContainerService has no getFileSystemStats.
 */
package legacy.com.android.internal.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMediaContainerService extends IInterface {
    /** The total and the available bytes of the file system that holds path. */
    long[] getFileSystemStats(String path) throws RemoteException;

    /** A service in this process implements it; the host side registers that service. */
    abstract class Stub extends Binder implements IMediaContainerService {
        private static final String DESCRIPTOR = "legacy.com.android.internal.app.IMediaContainerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMediaContainerService asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMediaContainerService ? (IMediaContainerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
