/*
 * A stand-in for the game's server, which is not rebuilt here. It listens on 127.0.0.1, sends each
 * client the cipher key first (command 0, unencrypted, 8 random bytes), then frames and
 * XOR-encrypts every packet as NetworkClient does (command byte, two-byte length, body), logs each
 * client packet (command and body in hex) and plays a scenario file. It decides nothing itself.
 *
 * Run: java stubs/StubServer.java <port> <scenario-file>
 *
 * Scenario lines (one packet each, # starts a comment):
 *   connect <cmd> <fields...>        sent after the key, at connect
 *   on <reqcmd> <cmd> <fields...>    sent each time the client sends request <reqcmd>
 *   on <reqcmd>/<n> <cmd> <fields...> sent only the n-th time it sends <reqcmd>
 *   include <file>                   another scenario, relative to this one
 * Fields: b:<n> byte, s:<n> short, i:<n> int, z:true|false boolean, u:"text" UTF string,
 * x:<hex> raw bytes.
 */
import java.io.*;
import java.net.*;
import java.util.*;

public class StubServer {
    static final List<String[]> connectPackets = new ArrayList<>();
    static final List<String[]> onRules = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs/StubServer.java <port> <scenario-file>");
            System.exit(2);
        }
        load(new File(args[1]));
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 5, InetAddress.getByName("127.0.0.1"));
        log("listening on 127.0.0.1:" + server.getLocalPort() + ", scenario " + args[1]);
        while (true) {
            Socket s = server.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    static void load(File file) throws IOException {
        for (String line : java.nio.file.Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            List<String> t = tokens(line);
            if (t.isEmpty()) {
                continue;
            }
            String op = t.get(0);
            if (op.equals("include")) {
                File f = new File(file.getParentFile(), t.get(1));
                load(f);
            } else if (op.equals("connect") && t.size() >= 2) {
                connectPackets.add(t.subList(1, t.size()).toArray(new String[0]));
            } else if (op.equals("on") && t.size() >= 3) {
                onRules.add(t.subList(1, t.size()).toArray(new String[0]));
            } else {
                throw new IOException("bad scenario line in " + file + ": " + line);
            }
        }
    }

    /** Splits on spaces; double quotes keep spaces; # outside quotes starts a comment. */
    static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (!quoted && c == '#') {
                break;
            } else if (!quoted && Character.isWhitespace(c)) {
                if (any) {
                    out.add(cur.toString());
                    cur.setLength(0);
                    any = false;
                }
            } else {
                cur.append(c);
                any = true;
            }
        }
        if (any) {
            out.add(cur.toString());
        }
        return out;
    }

    static byte[] body(String[] f, int from) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = from; i < f.length; i++) {
            String v = f[i].substring(2);
            switch (f[i].substring(0, 2)) {
                case "b:":
                    out.writeByte(Integer.parseInt(v));
                    break;
                case "s:":
                    out.writeShort(Integer.parseInt(v));
                    break;
                case "i:":
                    out.writeInt(Integer.parseInt(v));
                    break;
                case "z:":
                    out.writeBoolean(Boolean.parseBoolean(v));
                    break;
                case "u:":
                    out.writeUTF(v);
                    break;
                case "x:":
                    for (int k = 0; k + 1 < v.length(); k += 2) {
                        out.writeByte(Integer.parseInt(v.substring(k, k + 2), 16));
                    }
                    break;
                default:
                    throw new IOException("bad field " + f[i]);
            }
        }
        return bytes.toByteArray();
    }

    static void log(String s) {
        System.out.println("[stub] " + s);
        System.out.flush();
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static void serve(Socket socket) {
        Conn c = new Conn();
        try {
            c.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            c.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            log("client connected " + socket.getRemoteSocketAddress());
            byte[] key = new byte[8];
            new Random().nextBytes(key);
            c.send((byte) 0, key);
            c.key = key;
            log("sent key " + hex(key));
            for (String[] p : connectPackets) {
                c.send((byte) Integer.parseInt(p[0]), body(p, 1));
            }
            while (true) {
                byte cmd = c.dec(c.in.readByte());
                int len = ((c.dec(c.in.readByte()) & 0xff) << 8) | (c.dec(c.in.readByte()) & 0xff);
                byte[] b = new byte[len];
                c.in.readFully(b);
                for (int i = 0; i < len; i++) {
                    b[i] = c.dec(b[i]);
                }
                log("recv cmd=" + cmd + " len=" + len + " body=" + hex(b));
                int n = c.count.merge(cmd, 1, Integer::sum);
                for (String[] r : onRules) {
                    String[] k = r[0].split("/");
                    if ((byte) Integer.parseInt(k[0]) == cmd && (k.length == 1 || Integer.parseInt(k[1]) == n)) {
                        c.send((byte) Integer.parseInt(r[1]), body(r, 2));
                    }
                }
            }
        } catch (EOFException e) {
            log("client closed");
        } catch (IOException e) {
            log("connection ended: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    static final class Conn {
        DataInputStream in;
        DataOutputStream out;
        byte[] key;
        int readPos;
        int writePos;
        final Map<Byte, Integer> count = new HashMap<>();

        byte dec(byte b) {
            if (key == null) {
                return b;
            }
            b = (byte) (key[readPos] ^ b);
            readPos = (readPos + 1) % key.length;
            return b;
        }

        byte enc(byte b) {
            if (key == null) {
                return b;
            }
            b = (byte) (key[writePos] ^ b);
            writePos = (writePos + 1) % key.length;
            return b;
        }

        synchronized void send(byte cmd, byte[] body) throws IOException {
            out.writeByte(enc(cmd));
            out.writeByte(enc((byte) (body.length >> 8)));
            out.writeByte(enc((byte) body.length));
            byte[] b = body.clone();
            for (int i = 0; i < b.length; i++) {
                b[i] = enc(b[i]);
            }
            out.write(b);
            out.flush();
            if (key != null) {
                log("sent cmd=" + cmd + " len=" + body.length + " body=" + hex(body));
            }
        }
    }
}
