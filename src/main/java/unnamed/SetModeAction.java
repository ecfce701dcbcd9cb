/*
 * Action that sends the two-argument mode packet (84) for the local player with its stored type
 * byte.
 */
package unnamed;

final class SetModeAction implements Action2
{
    private final byte type;

    SetModeAction(byte b)
    {
        type = b;
    }

    public final void execute()
    {
        ServerPacketWriter.getInstance().sendMode(GameCanvas.localPlayer, type);
    }
}
