package unnamed;

final class Delay50Action implements Action2 {

    private final Action2 next;

    Delay50Action(Action2 next) {
        this.next = next;
    }

    public final void execute() {
        Timing.getInstance().delay(50);
        this.next.execute();
    }
}
