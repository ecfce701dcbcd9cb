/*
 * Client end of a socket link to the game server, held as one shared instance. connect resets
 * state and starts a packet thread. Packets passed to onPacket go onto the sender's outgoing
 * queue, and packets left in incoming are handed to listener by processIncoming on each call. A
 * frame is a command byte and a two-byte length followed by the body, XORed with cipherKey once
 * encrypted is set. disconnect tears the link down and marks it dropped, and the next
 * processIncoming then returns to the title screen.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.SocketConnection;

import main.GameMidlet;

public final class NetworkClient implements PacketListener {

    public static NetworkClient getInstance() {
        return netManager;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void onPacket(Packet packet) {
        this.sender.queue.addElement(packet);
    }

    // Connects to the server named in the .jad settings.
    public final void connect() {
        // A missing or non-numeric server-port property makes Integer.parseInt throw.
        connect(GameMidlet.instance.getAppProperty("server-host"), Integer.parseInt(GameMidlet.instance.getAppProperty("server-port")));
    }

    // The packet thread opens the socket; packets queued meanwhile wait for the server's key.
    public final void connect(String host, int port) {
        // connected is set before the thread starts, so a repeat call while a session is open or
        // opening does nothing.
        if (connected) {
            return;
        }
        this.host = host;
        this.encrypted = false;
        this.cipherKey = null;
        // Packets queued and received in an earlier session are discarded, so nothing stale is
        // sent or handled.
        this.sender.queue.removeAllElements();
        this.incoming.removeAllElements();
        this.dropped = false;
        this.connected = true;
        this.readerThread = new Thread(new PacketThread(this, host, port));
        this.readerThread.start();
    }

    // Called each frame: hands the received packets to the listener, or returns to the title
    // screen once the connection is gone.
    public final void processIncoming() {
        // dropped is checked before draining, so packets left over from the dead link are thrown
        // away.
        if (dropped) {
            dropped = false;
            incoming.removeAllElements();
            TitleScreen.getInstance().show();
            return;
        }
        // Packets go out oldest first; with no listener they are removed and lost.
        while (incoming.size() > 0) {
            Packet packet = (Packet) incoming.elementAt(0);
            incoming.removeElementAt(0);
            if (listener != null) {
                listener.onPacket(packet);
            }
        }
    }

    /**
     * Synchronized so frames from different threads never interleave and the write key position
     * advances in frame order. When encrypted, the body array is changed in place. An IOException
     * ends the frame without any report.
     */
    private synchronized void write(Packet packet) {
        byte buf[] = packet.body.toByteArray();
        try {
            if (encrypted) {
                byte b = encrypt(packet.command);
                this.output.writeByte(b);
            }else {
                this.output.writeByte(packet.command);
            }
            if (buf != null) {
                int size = buf.length;
                if (encrypted) {
                    // The length is written high byte first, matching writeShort in the plain
                    // branch.
                    byte b = encrypt((byte) (size >> 8));
                    this.output.writeByte(b);
                    b = encrypt((byte) size);
                    this.output.writeByte(b);
                }else {
                    this.output.writeShort(size);
                }
                if (encrypted) {
                    for (int i = 0; i < buf.length; i++) {
                        buf[i] = this.encrypt(buf[i]);
                    }
                }
                this.output.write(buf);
                bytesSent += 5 + buf.length;
            }else {
                this.output.writeShort(0);
                bytesSent += 5;
            }
            this.output.flush();
        }catch (IOException ioexception) {
        }
    }

    // XOR with the key; sending and receiving keep separate key positions.
    private byte encrypt(byte b) {
        b = (byte) ((cipherKey[cipherWritePos++] & 0xff) ^ (b & 0xff));
        // With a 4-byte key, the fifth byte sent uses key[0] again.
        if (cipherWritePos >= cipherKey.length) cipherWritePos %= cipherKey.length;
        return b;
    }

    public final void disconnect() {
        // Resetting both positions lets the next session start its key stream from the beginning.
        this.cipherKey = null;
        this.cipherReadPos = 0;
        this.cipherWritePos = 0;
        try {
            this.connected = false;
            this.closing = false;
            if (socket != null) {
                ((Connection) socket).close();
                socket = null;
            }
            if (output != null) {
                this.output.close();
                output = null;
            }
            if (input != null) {
                this.input.close();
                input = null;
            }
            this.writerThread = null;
            // processIncoming picks this up on the game thread.
            this.dropped = true;
            System.gc();
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Accessors used by the packet thread.
    static SocketConnection getSocket(NetworkClient client) {
        return client.socket;
    }

    static void setSocket(NetworkClient client, SocketConnection socket) {
        client.socket = socket;
    }

    static void setOutput(NetworkClient client, DataOutputStream output) {
        client.output = output;
    }

    static PacketSenderThread getSender(NetworkClient client) {
        return client.sender;
    }

    static void send(NetworkClient client, Packet packet) {
        client.write(packet);
    }

    static void close(NetworkClient client) {
        client.disconnect();
    }

    /**
     * Receiving counterpart of encrypt; it may only be called once cipherKey is set.
     */
    static byte decrypt(NetworkClient client, byte b) {
        byte result = (byte) ((client.cipherKey[client.cipherReadPos++] & 0xff) ^ (b & 0xff));
        if (client.cipherReadPos >= client.cipherKey.length) client.cipherReadPos %= client.cipherKey.length;
        return result;
    }

    public NetworkClient() {
        sender = new PacketSenderThread(this);
        cipherKey = null;
        host = "";
    }

    public PacketListener listener;
    public SocketConnection socket;
    private DataOutputStream output;
    public DataInputStream input;
    public boolean connected;
    public Thread readerThread;
    public Thread writerThread;
    private static NetworkClient netManager = new NetworkClient();
    /**
     * Created once in the constructor and reused across sessions.
     */
    private final PacketSenderThread sender;
    public int bytesSent;
    public int bytesReceived;
    public boolean closing;
    public boolean encrypted;
    public byte cipherKey[];
    private byte cipherReadPos;
    private byte cipherWritePos;
    long lastActivity;
    public String host;
    /**
     * Drained oldest first by processIncoming and cleared on each connect.
     */
    final Vector incoming = new Vector();
    private boolean dropped;
    public static boolean debugMode = false;
}
