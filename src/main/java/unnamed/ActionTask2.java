/*
 * Menu action that sends an item request to the server and then closes the menu: types 2 and 3
 * transfer the item, and any other type applies it.
 */
package unnamed;

import main.Display2;

/**
 * Inventory-related action dispatch.
 */
final class ActionTask2 implements Action2 {
	private final int actionType;
	private final int value;
	private final ItemStack item;

	
	ActionTask2(int actionType, int value, ItemStack item) {
		this.actionType = actionType;
		this.value = value;
		this.item = item;
	}

	public final void execute() {
		if (this.actionType == 2) {
			ServerPacketWriter.getInstance().transferItem(1, this.value, this.item.itemId);
		} else if (this.actionType == 3) {
			ServerPacketWriter.getInstance().transferItem(0, this.value, this.item.itemId);
		} else {
			// The type is narrowed to a byte, so type 5 is sent as (byte) 5.
			ServerPacketWriter.getInstance().applyItem(this.item.itemId, (byte) this.actionType);
		}

		Display2.closeMenu();
	}
}
