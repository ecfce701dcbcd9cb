package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One packet: the command byte and its body. Incoming packets read their body through
 * data (also input, reader, getInput()); outgoing ones write it through out into body.
 */
public final class Packet {
    public final byte command;
    public final byte type;
    public final DataInputStream data;
    public final DataInputStream input;
    public final DataInputStream reader;
    public final ByteArrayOutputStream body;
    public final DataOutputStream out;

    /**
     * Outgoing packet: the body is written through out. data, input and reader stay null.
     */
    public Packet(byte command) {
        // type is always the same byte as command.
        this.command = this.type = command;
        this.data = this.input = this.reader = null;
        this.body = new ByteArrayOutputStream();
        this.out = new DataOutputStream(this.body);
    }

    /**
     * Incoming packet: data, input and reader are one shared stream, so a read through any of them
     * advances all three. body and out stay null.
     */
    public Packet(byte command, byte[] body) {
        this.command = this.type = command;
        this.data = this.input = this.reader = new DataInputStream(new ByteArrayInputStream(body));
        this.body = null;
        this.out = null;
    }

    /**
     * Same stream as the data field.
     */
    public final DataInputStream getInput() {
        return this.data;
    }
}
