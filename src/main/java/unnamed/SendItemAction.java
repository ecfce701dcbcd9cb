/*
 * Action that sets the game to state 3 with the item's value, then sends packet 83 for the local
 * player, carrying the stored slot index and that same value.
 */
package unnamed;

final class SendItemAction implements Action2
{
    SendItemAction(GameCanvas world, ItemInfo itemInfo, int result)
    {
        game = world;
        info = itemInfo;
        slot = result;
    }

    public final void execute()
    {
        GameCanvas.setState(game, (byte)3, info.value);
        ServerPacketWriter.getInstance().sendItem(GameCanvas.localPlayer, slot, info.value);
    }

    private GameCanvas game;
    private final ItemInfo info;
    private final int slot;
}
