/*
 * Client side of a Binder interface to a service that returns a device id and whether one is
 * supported. asInterface returns an in-process implementation when the binder has one under the
 * interface descriptor string. Otherwise it wraps the binder in Proxy2, which packs each call into
 * Parcels and sends it by transaction code, so the descriptor and the codes must match the remote
 * side.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Query a device's unique id
 */

public interface DeviceIdService extends IInterface {

    /**
     * return the unique device id.
     */
    String getDeviceId() throws RemoteException;

    /**
     * Returns true if the device id is supported, otherwise false.
     */
    boolean isSupported() throws RemoteException;

    static abstract class DeviceIdServiceStub extends Binder implements DeviceIdService {

        public static DeviceIdService asInterface(IBinder obj) {
            // A null binder gives null, so callers must check the result before use.
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
            if ((iin != null) && (iin instanceof DeviceIdService)) {
                return (DeviceIdService) iin;
            }
            return new Proxy2(obj);
        }

        private static class Proxy2 implements DeviceIdService {
            private IBinder remote;

            Proxy2(IBinder obj) {
                remote = obj;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String _result;
                try {
                    data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    // A blocking call (flags 0) with transaction code 1. readException rethrows
                    // any exception the remote side wrote, and finally returns both Parcels to the
                    // pool even when the call fails.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    _result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result;
                try {
                    data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    // Transaction code 3; any non-zero int in the reply counts as supported.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    _result = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }
}
