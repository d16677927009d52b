/*
 * Lets a client report registration, bug submissions and debugger switch results to a collector
 * over Binder. A caller gets an IBugCollector from asInterface, which returns the Stub object
 * itself when it lives in the same process, or otherwise wraps the remote IBinder in a Proxy. Each
 * Proxy method writes the interface token and its arguments into a Parcel and sends them under a
 * fixed transaction code from 1 to 4. Stub.onTransact reads them back in the same order and calls
 * the abstract method a subclass implements. Both sides must agree on codes, field order and
 * encodings, so a layout change must be made in Proxy and onTransact together.
 */
package com.talletia.testradar.binder;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IBugCollector extends IInterface {
    void register(String processName, String desc, Intent config, int type) throws RemoteException;

    void submitBug(int errorCode, int bugType, List<String> files) throws RemoteException;

    void debuggerSwitchResponse(String processName, boolean isON, boolean isSuccess, boolean isReboot) throws RemoteException;

    void returnDebuggerState(String processName, boolean isSuccess) throws RemoteException;

    public static abstract class Stub extends Binder implements IBugCollector {
        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface in
         * asInterface finds it for callers in the same process.
         */
        public Stub() {this.attachInterface(this, "com.talletia.testradar.binder.IBugCollector");
        }

        public static IBugCollector asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a Proxy around nothing.
            if (obj == null) return null;

            IInterface iInterface = obj.queryLocalInterface("com.talletia.testradar.binder.IBugCollector");
            // A local object found under this descriptor is returned directly, so calls skip
            // parcelling entirely; anything else falls through to a Proxy.
            if (iInterface != null && iInterface instanceof IBugCollector) {
                return (IBugCollector) iInterface;
            }
            return new Stub.Proxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;

            switch (code) {
                // The reply is only the descriptor, with no token check.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.talletia.testradar.binder.IBugCollector");
                    return result;
                case 1: {//register
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from this descriptor, so a parcel meant for another interface is rejected
                    // before any field is read.
                    data.enforceInterface("com.talletia.testradar.binder.IBugCollector");
                    String processName = data.readString();
                    String desc = data.readString();
                    Intent config = null;
                    // The Intent travels behind an int flag: 0 means null, and any nonzero value
                    // means a parcelled Intent follows, matching the 1 or 0 the proxy writes.
                    if (data.readInt() != 0) {
                        config = Intent.CREATOR.createFromParcel(data);
                    }
                    int bugType = data.readInt();

                    this.register(processName, desc, config, bugType);
                    reply.writeNoException();
                    break;
                }
                case 2: {//submitBug
                    data.enforceInterface("com.talletia.testradar.binder.IBugCollector");
                    int errorCode = data.readInt();
                    int bugType = data.readInt();
                    // A list the proxy wrote as null comes back as null here, so submitBug
                    // implementations can receive a null files.
                    List<String> files = data.createStringArrayList();
                    this.submitBug(errorCode, bugType, files);
                    reply.writeNoException();
                    break;
                }
                case 3: {//debuggerSwitchResponse
                    data.enforceInterface("com.talletia.testradar.binder.IBugCollector");
                    String processName=data.readString();
                    boolean isON;
                    boolean isSuccess;
                    boolean isReboot;
                    // Booleans travel as ints, and any nonzero value counts as true.
                    if (data.readInt() != 0) isON = true;
                    else isON = false;
                    if (data.readInt() != 0) isSuccess = true;
                    else isSuccess = false;
                    if (data.readInt() != 0) isReboot = true;
                    else isReboot = false;
                    this.debuggerSwitchResponse(processName,isON,isSuccess,isReboot);
                    reply.writeNoException();
                    break;
                }
                case 4: {//returnDebuggerState
                    data.enforceInterface("com.talletia.testradar.binder.IBugCollector");
                    String processName=data.readString();
                    boolean isSuccess;
                    if (data.readInt() != 0) isSuccess = true;
                    else isSuccess = false;
                    this.returnDebuggerState(processName,isSuccess);
                    reply.writeNoException();
                    break;
                }
                default:
                    // Codes outside 1 to 4 go to Binder's own handling, which returns false for
                    // codes it does not know.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        private static class Proxy implements IBugCollector {
            /**
             * The remote binder that every proxy call transacts on; asBinder also returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void register(String processName, String desc, Intent config, int type) throws RemoteException {
                // Parcels come from a shared pool and are handed back in the finally block, even
                // when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.talletia.testradar.binder.IBugCollector");
                    data.writeString(processName);
                    data.writeString(desc);
                    if (config != null) {
                        data.writeInt(1);
                        config.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // type is written after the Intent because onTransact reads it there, as
                    // bugType.
                    data.writeInt(type);
                    // Flag 0 makes a blocking two-way call, so this thread waits until the remote
                    // onTransact has returned.
                    mRemote.transact(1, data, reply, 0);
                    // readException rethrows on this side any exception the remote side recorded
                    // in the reply; after writeNoException it returns quietly.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void submitBug(int errorCode, int bugType, List<String> files) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.talletia.testradar.binder.IBugCollector");
                    data.writeInt(errorCode);
                    data.writeInt(bugType);
                    data.writeStringList(files);
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void debuggerSwitchResponse(String processName,boolean isON,boolean isSuccess,boolean isReboot)throws RemoteException{
                Parcel data=Parcel.obtain();
                Parcel reply=Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.talletia.testradar.binder.IBugCollector");
                    data.writeString(processName);
                    // true goes out as 1 and false as 0, in the order isON, isSuccess, isReboot
                    // that case 3 reads them.
                    data.writeInt(isON ? 1:0);
                    data.writeInt(isSuccess?1:0);
                    data.writeInt(isReboot?1:0);

                    mRemote.transact(3,data,reply,0);
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            public void returnDebuggerState(String processName,boolean isSuccess)throws RemoteException{
                Parcel data=Parcel.obtain();
                Parcel reply=Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.talletia.testradar.binder.IBugCollector");
                    data.writeString(processName);
                    data.writeInt(isSuccess ? 1:0);

                    // Code 4 selects the returnDebuggerState case in onTransact, whose reads
                    // mirror the string then int written above.
                    mRemote.transact(4,data,reply,0);
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
