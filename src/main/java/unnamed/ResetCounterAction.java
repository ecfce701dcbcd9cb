package unnamed;

final class ResetCounterAction implements Action2 {

    private CounterPanel owner;

    ResetCounterAction(CounterPanel screen) {
        this.owner = screen;
    }

    public final void execute() {
        owner.count = 0;
    }
}
