/*
 * Action that sends a play-at request for Session's pending coordinates, read at the moment it
 * runs.
 */
package unnamed;

final class ScrollToTask implements Action2 {

    public final void execute() {
        ServerPacketWriter.getInstance().playAt(Session.pendingX, Session.pendingY);
    }
}
