/*
 * Delivers one chunk of data for a Connection, run as a task. When the connection is not ready,
 * the chunk is wrapped in a ProgressEvent and passed to the remote's E. Otherwise it goes into a
 * RemoteInputStream kept on the connection: the first chunk creates that stream and hands it to
 * the remote's h, and later chunks append to it. Chunks for one connection have to run in order,
 * because whichever runs first opens the stream with its own sequence.
 */
package app.channel;

import android.os.RemoteException;

import anet.channel.bytes.ByteArray;

import app.progress.ProgressEvent;
import app.stream.RemoteInputStream;

public class PacketSender implements Runnable {
    public final Connection session;
    public final int type;
    public final ByteArray data;
    public final int sequence;
    public final anetwork.channel.aidl.d_2 remote;

    public PacketSender(Connection session, int type, ByteArray data, int sequence, anetwork.channel.aidl.d_2 remote) {
        this.session = session;
        this.type = type;
        this.data = data;
        this.sequence = sequence;
        this.remote = remote;
    }

    @Override
    public void run() {
        if (!Connection.isReady(session)) {
            ProgressEvent px = new ProgressEvent(type, data.getDataLength(), sequence, data.getBuffer());
            try {
                // A RemoteException from E is dropped, so the chunk is lost without notice.
                remote.E(px);
            } catch (RemoteException e) {
            }
        } else {
            try {
                if (Connection.getStream(session) == null) {
                    // First chunk: create the stream and hand it to the remote side
                    Connection.setStream(session, new RemoteInputStream());
                    Connection.getStream(session).init(Connection.getId(session), sequence);
                    Connection.getStream(session).write(data);
                    remote.h(Connection.getStream(session));
                } else {
                    Connection.getStream(session).write(data);
                }
            } catch (Exception e) {
                if (Connection.getStream(session) != null) {
                    try {
                        Connection.getStream(session).close();
                    } catch (RemoteException ex) {
                    }
                }
            }
        }
    }
}
