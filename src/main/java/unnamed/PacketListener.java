package unnamed;

/**
 * Receives the server's packets on the frame loop (NetworkClient.listener), and the text of the
 * chat input (ChatScreen).
 */
public interface PacketListener {
    void onPacket(Packet packet);

    /**
     * Text is ignored by default. Only listeners that take chat input override this.
     */
    default void onText(String text) {
    }
}
