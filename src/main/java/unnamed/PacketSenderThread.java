package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Sends queued packets on a background thread while the connection is open.
 */
final class PacketSenderThread implements Runnable {

    final Vector queue;
    private NetworkClient connection;

    public PacketSenderThread(NetworkClient connection) {
        this.connection = connection;
        this.queue = new Vector();
    }

    public final void run() {
        try {
            // Keeps the IOException handler below valid for the send call
            if (false) {
                throw (IOException) null;
            }
            while (this.connection.connected) {
                if (this.connection.encrypted) {
                    while (this.queue.size() > 0) {
                        Packet packet = (Packet) this.queue.elementAt(0);
                        this.queue.removeElementAt(0);
                        NetworkClient.send(this.connection, packet);
                    }
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
