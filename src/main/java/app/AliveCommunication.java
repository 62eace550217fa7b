/*
 * Defines a cross-process Binder contract with two calls, sending a text message and asking
 * whether the other side is alive, together with the stub that receives them and the proxy that
 * sends them. A caller turns an IBinder into an AliveCommunication through asInterface, which
 * returns the in-process stub when one is registered and otherwise wraps the binder in a proxy.
 * The proxy writes the interface token and any arguments into a Parcel, transacts with a call
 * code, and then reads the exception marker and any result. The stub's onTransact checks the
 * token, dispatches on the same code and writes the reply in the matching order. Both sides must
 * agree on DESCRIPTOR, the codes and the Parcel field order.
 */
package app;

import android.os.IBinder;

public interface AliveCommunication extends android.os.IInterface {
    public abstract void sendMessage(String message) throws android.os.RemoteException;

    public abstract boolean isAlive() throws android.os.RemoteException;

    public static abstract class AliveCommunicationStub extends android.os.Binder implements AliveCommunication {
        /**
         * The proxy writes this token and the stub checks it, so a caller built with a different
         * string fails enforceInterface.
         */
        private static final String DESCRIPTOR = "com.telrolia.module_location.IAliveCommunication";
        /**
         * Both ends must agree on the codes: isAlive is FIRST_CALL_TRANSACTION and sendMessage is
         * the code after it.
         */
        static final int TRANSACTION_isAlive = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public AliveCommunicationStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when queryLocalInterface finds one
         * under DESCRIPTOR, so same-process calls skip Parcel marshalling. Any other binder is
         * wrapped in a new proxy.
         */
        public static AliveCommunication asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AliveCommunication))) {
                return ((AliveCommunication) iin);
            }
            return new AliveCommunicationProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only user call codes carry the interface token, so system codes such as
            // INTERFACE_TRANSACTION are not checked against it.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_isAlive: {
                    boolean alive = this.isAlive();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, which the proxy turns back into true
                    // for any non-zero value.
                    reply.writeInt(alive ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    String message = data.readString();
                    this.sendMessage(message);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this stub does not know fall through to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class AliveCommunicationProxy implements AliveCommunication {
            android.os.IBinder remote;

            AliveCommunicationProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void sendMessage(String message) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    remote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    // Rethrows an exception that the remote side reported; otherwise it consumes
                    // the marker written by writeNoException.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAlive() throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isAlive, data, reply, 0);
                    reply.readException();
                    int _result = reply.readInt();
                    return ((_result != 0));
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
