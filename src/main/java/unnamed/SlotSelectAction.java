/*
 * Sends a slot action with the stored slot and kind, a fixed -1, and the owner's item index as
 * read at execute time.
 */
package unnamed;

final class SlotSelectAction implements Action2 {
  private ItemSlot owner;
  private final int slot;
  private final byte kind;

  SlotSelectAction(ItemSlot owner, int slot, byte kind) {
    this.owner = owner;
    this.slot = slot;
    this.kind = kind;
  }

  public final void execute() {
    ServerPacketWriter.getInstance().performSlotAction(slot, kind, owner.itemIndex, (byte)-1);
  }
}
