package unnamed;

/**
 * Acts on the current target with the chosen slot, selecting the target unit first for kind 4.
 */
final class OpenProfileAction implements Action2 {

    private GameCanvas screen;
    private final Widget state;
    private final Slot info;

    OpenProfileAction(GameCanvas screen, Widget state, Slot info) {
        this.screen = screen;
        this.state = state;
        this.info = info;
    }

    public final void execute() {
        if (MapData.target != null) {
            if (this.state.kind == 4) {
                GameCanvas.setState(this.screen, (byte) 4, this.info.index);
                this.screen.selectedUnit = (Unit) MapData.target;
                this.screen.selectedUnit.selected = true;
                this.screen.selectedUnit.selectedAt = main.Display2.getTime();
            }
            ServerPacketWriter.getInstance().useSlot(GameCanvas.roomId, ((MapEntity) MapData.target).id, this.info.index);
        }
    }
}
