package unnamed;

final class Delay20Action implements Action2 {

    private final Action2 next;

    Delay20Action(Action2 next) {
        this.next = next;
    }

    public final void execute() {
        Timing.getInstance().delay(20);
        this.next.execute();
    }
}
