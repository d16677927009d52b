/*
 * Stand-in: the default container service's binder interface in the older form that
 * SDTest and RingtoneTest call; SDK 35's IMediaContainerService has no getFileSystemStats.
 */
package legacy.com.android.internal.app;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import legacy.LocalBinder;

public interface IMediaContainerService extends IInterface {
    /** The total and the available bytes of the file system that holds path. */
    long[] getFileSystemStats(String path) throws RemoteException;

    /** A service in this process implements it; the host side registers that service. */
    abstract class Stub extends LocalBinder implements IMediaContainerService {
        private static final String DESCRIPTOR = IMediaContainerService.class.getName();

        public Stub() {
            super(DESCRIPTOR);
        }

        public static IMediaContainerService asInterface(IBinder obj) {
            return local(obj, DESCRIPTOR, IMediaContainerService.class);
        }
    }
}
