/*
 * Stand-in support: the base of the older binder interfaces' stubs below. Their services run in
 * this process, so a binder answers only with its own local object.
 */
package legacy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class LocalBinder extends Binder implements IInterface {

    protected LocalBinder(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected static <T> T local(IBinder obj, String descriptor, Class<T> type) {
        // A binder without this local interface gives null here. An AIDL-generated asInterface
        // would wrap such a binder in a proxy.
        IInterface local = obj == null ? null : obj.queryLocalInterface(descriptor);
        return type.isInstance(local) ? type.cast(local) : null;
    }
}
