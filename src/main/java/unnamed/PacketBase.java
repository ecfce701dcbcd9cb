package unnamed;

import java.io.IOException;

/**
 * Builds one request at a time in link and queues it for sending.
 */
public class PacketBase {
    public Packet link;

    /**
     * Replaces any packet still being built, so only the latest one is sent.
     */
    public void beginPacket(byte command) {
        this.link = new Packet(command);
    }

    public final void writeCommand(byte command) {
        beginPacket(command);
    }

    public final void writeArg(byte value) {
        try {
            this.link.out.writeByte(value);
        } catch (IOException e) {
        }
    }

    /**
     * link stays set after this call. Calling it again hands the same packet over once more.
     */
    public final void endPacket() {
        NetworkClient.getInstance().onPacket(this.link);
    }

    public final void send() {
        endPacket();
    }
}
