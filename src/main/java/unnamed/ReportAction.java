package unnamed;

final class ReportAction implements Action2 {
    private final Message item;

    ReportAction(final Message item) {
        this.item = item;
    }

    public final void execute() {
        // With no target the item is used with id -1.
        if (Session.target != null) {
        	GameEngine.getInstance().useItem(this.item.itemId, Session.target.id);
        	// Prints the item and target ids to the console.
        	System.out.print(this.item.itemId + " " + Session.target.id + "\n");
        	return;
        }
        GameEngine.getInstance().useItem(this.item.itemId, -1);
    }

}
