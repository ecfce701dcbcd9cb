package unnamed;

final class Delay100Action implements Action2 {

    private final Action2 next;

    Delay100Action(Action2 next) {
        this.next = next;
    }

    public final void execute() {
        Timing.getInstance().delay(100);
        this.next.execute();
    }
}
