/*
 * Runs login, leaving the lobby, registration and a server-side disconnect over a real loopback
 * socket, with a `Peer` playing the server. The peer first sends two zero bytes, the key length
 * and the key, and then XORs every byte in each direction with a running key position. `bytes`
 * builds the plain packet bodies that the peer's decrypted reads are compared with. The client's
 * incoming packets change screens only on the next `Game.frames` call, so the tests first wait for
 * `client.incoming` and then step one frame. A last test covers an empty field and a refusal
 * without any socket.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.Game;
import host.HostRunner;
import main.Display2;

@RunWith(HostRunner.class)
public class NetworkTest {
    /**
     * XOR key handed to the client on connect; its length goes in the third header byte.
     */
    static final byte[] KEY = {17, 34, 51, 68, 85};
    final NetworkClient client = NetworkClient.getInstance();
    Vector queue;

    /** The server's end of the loopback socket: XORs as the client does, one key position a direction. */
    static final class Peer {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        /**
         * Running key positions for reading and writing; they carry over from one packet to the
         * next, so every byte each side handles must be counted.
         */
        int r;
        int w;

        Peer(ServerSocket server) throws Exception {
            socket = server.accept();
            // A five-second timeout makes a missing client packet fail the test instead of
            // blocking it.
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            out.write(new byte[] {0, 0, (byte) KEY.length});
            out.write(KEY);
        }

        /** The next client packet decrypted: command, then body. */
        byte[] read() throws Exception {
            byte[] head = new byte[3];
            in.readFully(head);
            for (int i = 0; i < 3; i++) {
                // The three header bytes are decrypted first, because the body length is only
                // known after that.
                head[i] ^= KEY[r++ % KEY.length];
            }
            // The length is 16-bit big-endian, and the result holds the command plus the body:
            // length bytes 00 07 give an 8-byte array.
            byte[] p = new byte[1 + (((head[1] & 0xff) << 8) | (head[2] & 0xff))];
            p[0] = head[0];
            in.readFully(p, 1, p.length - 1);
            for (int i = 1; i < p.length; i++) {
                p[i] ^= KEY[r++ % KEY.length];
            }
            return p;
        }

        void send(int command, byte[] body) throws Exception {
            byte[] p = new byte[3 + body.length];
            p[0] = (byte) command;
            // The length goes high byte first, the same order `read` expects.
            p[1] = (byte) (body.length >> 8);
            p[2] = (byte) body.length;
            System.arraycopy(body, 0, p, 3, body.length);
            for (int i = 0; i < p.length; i++) {
                p[i] ^= KEY[w++ % KEY.length];
            }
            out.write(p);
        }
    }

    /** Integers as bytes, booleans, strings as UTF. */
    static byte[] bytes(Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < fields.length; i++) {
            Object f = fields[i];
            if (f instanceof Integer) {
                // An Integer is written as a single byte, so `bytes(1, "abc", "pw")` is command 1
                // followed by two UTF strings, matching `read`'s output.
                out.writeByte(((Integer) f).intValue());
            } else if (f instanceof Boolean) {
                out.writeBoolean(((Boolean) f).booleanValue());
            } else {
                out.writeUTF((String) f);
            }
        }
        return bytes.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        Game.stopLoop();
        // Drops a connection left by an earlier test, so `connect` starts fresh.
        if (client.connected) {
            client.disconnect();
        }
        Display2.closeScreen();
        // One frame lets the closed screen take effect before the queue is cleared.
        Game.frames(1);
        queue = NetworkClient.getSender(client).queue;
        queue.removeAllElements();
    }

    static TitleScreen title(String account, String password) {
        TitleScreen title = TitleScreen.getInstance();
        title.show();
        title.fields[0].setText(account);
        title.fields[1].setText(password);
        return title;
    }

    @Test
    public void loginThroughLoopbackSocketThenLeaveTheLobby() throws Exception {
        // Port 0 picks a free port; the backlog is 1, on loopback only.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            TitleScreen title = title("abc", "pw");
            client.connect("127.0.0.1", server.getLocalPort());
            // The login request is queued before the peer accepts, so requests wait in the queue
            // until the socket is up.
            Game.press(12);
            assertEquals(1, queue.size());
            Peer peer = new Peer(server);
            assertArrayEquals(bytes(1, "abc", "pw"), peer.read());
            peer.send(1, bytes(true, "ok"));
            // Waits up to about five seconds for the reply; the title stays current until the next
            // frame handles the reply.
            for (int i = 0; i < 500 && client.incoming.size() == 0; i++) {
                Thread.sleep(10);
            }
            assertSame(title, Display2.currentScreen);
            Game.frames(1);
            assertSame(MenuScreen.instance, Display2.currentScreen);
            assertEquals("127.0.0.1", client.host);
            // Key 13 in the lobby disconnects; the peer then reads end of stream, and one frame
            // later the title shows.
            Game.press(13);
            assertFalse(client.connected);
            assertEquals(-1, peer.in.read());
            Game.frames(1);
            assertSame(title, Display2.currentScreen);

            // A registration: its own password is saved when the server accepts it.
            client.connect("127.0.0.1", server.getLocalPort());
            // Registration is command 3 with account, name and password.
            ServerPacketWriter.getInstance().sendRegister("abc", "Nam", "pw2");
            peer = new Peer(server);
            assertArrayEquals(bytes(3, "abc", "Nam", "pw2"), peer.read());
            peer.send(1, bytes(true, "ok"));
            for (int i = 0; i < 500 && client.incoming.size() == 0; i++) {
                Thread.sleep(10);
            }
            Game.frames(1);
            // Accepting the registration stores its own password "pw2" under "pwd".
            assertEquals("pw2", GameUtil.loadString("pwd"));
            assertSame(MenuScreen.instance, Display2.currentScreen);
            // The server closing its socket is noticed within the wait loop, and the next frame
            // returns to the title.
            peer.socket.close();
            for (int i = 0; i < 500 && client.connected; i++) {
                Thread.sleep(10);
            }
            Game.frames(1);
            assertSame(title, Display2.currentScreen);
        } finally {
            // Closing in finally frees the port even when an assertion fails.
            server.close();
        }
    }

    @Test
    public void emptyFieldOrServerRefusalShowsMessage() throws Exception {
        // An empty password shows the empty-field message, queues nothing and opens no connection.
        TitleScreen title = title("abc", "");
        Game.press(12);
        assertEquals(Text.emptyText, Display2.dialog.text);
        assertEquals(0, queue.size());
        assertFalse(client.connected);
        Display2.closeMenu();
        // A refusal (packet 1 with false) shows its message and leaves the title current.
        client.listener.onPacket(new Packet((byte) 1, bytes(false, "Sai mật khẩu")));
        assertEquals("Sai mật khẩu", Display2.dialog.text);
        assertSame(title, Display2.currentScreen);
    }
}
