/*
 * When executed, sends a play request with the fixed arguments 21 and 0.
 */
package unnamed;

final class ScreenOpenAction implements Action2
{
    public final void execute() {
        ServerPacketWriter.getInstance().play(21, 0);
    }
}
