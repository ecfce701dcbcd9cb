package unnamed;

final class ScrollToTask implements Action2 {

    public final void perform() {
        SoundPlayer.getInstance().playAt(Session.pendingX, Session.pendingY);
    }
}
