package unnamed;

/** A server menu's go-to entry (type 7): its own point is the pending one when it runs. */
final class GoToAction implements Action2 {
    private final int x;
    private final int y;

    GoToAction(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void execute() {
        // The pending point is set first, so the scroll task that follows uses this entry's point.
        Session.pendingX = x;
        Session.pendingY = y;
        new ScrollToTask().execute();
    }
}
