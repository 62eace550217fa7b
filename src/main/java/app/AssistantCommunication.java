/*
 * Defines a cross-process Binder contract that carries a single boolean switch, with the stub that
 * receives it and the proxy that sends it. asInterface gives a caller the in-process stub when one
 * is registered and otherwise a proxy. The proxy writes the interface token and the flag as an
 * int, transacts, and checks the reply for a remote exception. On the receiving side, onTransact
 * verifies the token, reads the int back as a boolean and calls setEnabled.
 */
package app;

import android.os.IBinder;

public interface AssistantCommunication extends android.os.IInterface {
    public abstract void setEnabled(boolean enable) throws android.os.RemoteException;

    public static abstract class AssistantCommunicationStub extends android.os.Binder implements AssistantCommunication {
        private static final String DESCRIPTOR = "com.telrolia.module_location.IAssistantCommunication";
        /**
         * This is the only call code, and the proxy and the stub must agree on it.
         */
        static final int TRANSACTION_setEnabled = (IBinder.FIRST_CALL_TRANSACTION);

        public AssistantCommunicationStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AssistantCommunication asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof AssistantCommunication))) {
                return ((AssistantCommunication) iin);
            }
            return new AssistantCommunicationProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // User call codes must start with the DESCRIPTOR token, or enforceInterface rejects
            // the call before any argument is read.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_setEnabled: {
                    // Any non-zero int means true, matching the proxy's 1/0 encoding: 1 enables
                    // and 0 disables.
                    boolean enable = (0 != data.readInt());
                    this.setEnabled(enable);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class AssistantCommunicationProxy implements AssistantCommunication {
            android.os.IBinder remote;

            AssistantCommunicationProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void setEnabled(boolean enable) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(((enable) ? 1 : 0));
                    remote.transact(TRANSACTION_setEnabled, data, reply, 0);
                    // Turns a failure reported by the receiving side back into a local exception
                    // after the call returns.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
