// The Binder interface between FloatWindowManager and SpriteService, written by hand as the aidl tool would from
// FloatWindowInterface.aidl (interface FloatWindowInterface { void show(); void dismiss(); void cancel(); }).
package app.scanner.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FloatWindowInterface extends IInterface {
    void show() throws RemoteException;

    void dismiss() throws RemoteException;

    void cancel() throws RemoteException;

    abstract class Stub extends Binder implements FloatWindowInterface {
        private static final String DESCRIPTOR = "app.scanner.ui.FloatWindowInterface";
        static final int TRANSACTION_show = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_dismiss = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static FloatWindowInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof FloatWindowInterface) {
                return (FloatWindowInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_show || code > TRANSACTION_cancel) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_show) {
                show();
            } else if (code == TRANSACTION_dismiss) {
                dismiss();
            } else {
                cancel();
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements FloatWindowInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void show() throws RemoteException {
                call(TRANSACTION_show);
            }

            @Override
            public void dismiss() throws RemoteException {
                call(TRANSACTION_dismiss);
            }

            @Override
            public void cancel() throws RemoteException {
                call(TRANSACTION_cancel);
            }
        }
    }
}
