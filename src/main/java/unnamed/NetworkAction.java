/*
 * An Action2 that sends one card-action packet with the card id, slot and count fixed when it is
 * built.
 */
package unnamed;

final class NetworkAction implements Action2 {

	private final int cardId;
	private final int slot;
	private final int count;

	NetworkAction(final int cardId, final int slot, final int count) {
		this.cardId = cardId;
		this.slot = slot;
		this.count = count;
	}

	public final void execute() {
		ServerPacketWriter.getInstance().sendCardAction(cardId, slot, count);
	}

}
