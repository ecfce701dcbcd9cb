/*
 * An Action2 that uses the message's item on the selected player, or with target id -1 when no
 * player is selected. The targeted case also prints the item and target ids to the console.
 */
package unnamed;

final class ReportAction implements Action2 {
    private final Message item;

    ReportAction(final Message item) {
        this.item = item;
    }

    public final void execute() {
        if (Session.selectedPlayer != null) {
        	ServerPacketWriter.getInstance().useItem(this.item.itemId, Session.selectedPlayer.id);
        	System.out.print(this.item.itemId + " " + Session.selectedPlayer.id + "\n");
        	return;
        }
        ServerPacketWriter.getInstance().useItem(this.item.itemId, -1);
    }

}
