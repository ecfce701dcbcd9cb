package unnamed;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Opens the socket, starts the sender and reads packets as NetworkClient.write writes them:
 * command byte, two-byte length, body, each byte decrypted once the key is set. The server's
 * first packet carries the key. A read error closes the connection.
 */
final class PacketThread implements Runnable {
    private final NetworkClient client;
    private final String host;
    private final int port;

    PacketThread(NetworkClient client, String host, int port) {
        this.client = client;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        NetworkClient c = this.client;
        SocketConnection socket = null;
        try {
            // Socket and output are registered before the sender thread starts, so the sender has
            // a stream to write to.
            socket = (SocketConnection) Connector.open("socket://" + host + ":" + port);
            NetworkClient.setSocket(c, socket);
            NetworkClient.setOutput(c, socket.openDataOutputStream());
            DataInputStream in = socket.openDataInputStream();
            c.input = in;
            c.writerThread = new Thread(NetworkClient.getSender(c));
            c.writerThread.start();
            // Ends when connected turns false or a read throws.
            while (c.connected) {
                byte command = in.readByte();
                byte hi = in.readByte();
                byte lo = in.readByte();
                // Decryption follows stream order: command, then the two length bytes, then the
                // body bytes.
                if (c.encrypted) {
                    command = NetworkClient.decrypt(c, command);
                    hi = NetworkClient.decrypt(c, hi);
                    lo = NetworkClient.decrypt(c, lo);
                }
                // Unsigned big-endian length. hi 0x01 and lo 0x2C give a 300-byte body. The
                // maximum is 65535.
                byte[] body = new byte[((hi & 0xff) << 8) | (lo & 0xff)];
                in.readFully(body);
                if (c.encrypted) {
                    for (int i = 0; i < body.length; i++) {
                        body[i] = NetworkClient.decrypt(c, body[i]);
                    }
                }
                c.bytesReceived += 5 + body.length;
                c.lastActivity = System.currentTimeMillis();
                // The first packet after connecting is the key. It is stored, not queued, and
                // every byte after it is decrypted.
                if (c.cipherKey == null) {
                    c.cipherKey = body;
                    c.encrypted = true;
                } else {
                    // Queued for the frame loop. This thread never handles packets itself.
                    c.incoming.addElement(new Packet(command, body));
                }
            }
        } catch (Exception e) {
            // Only the connection this thread opened is closed.
            if (NetworkClient.getSocket(c) == socket) {
                NetworkClient.close(c);
            }
        }
    }
}
