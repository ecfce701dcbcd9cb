/*
 * Sends a use request for one item with -1, then closes the Hud menu.
 */
package unnamed;

final class ItemTask implements Action2 {
	private final short itemId;

	ItemTask(short itemId) {
		this.itemId = itemId;
	}

	public final void execute() {
		ServerPacketWriter.getInstance().useItem(itemId, -1);
		Hud.getInstance().menu.close();
	}
}
