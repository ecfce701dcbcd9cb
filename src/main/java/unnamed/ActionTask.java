/*
 * Menu action that asks the server writer to play the stored slot's id, then closes the menu.
 */
package unnamed;

import main.Display2;

final class ActionTask implements Action2 {

    ActionTask(Slot slot) {
        this.slot = slot;
    }

    public final void execute() {
        ServerPacketWriter.getInstance().play(slot.id);
        Display2.closeMenu();
    }

    private final Slot slot;
}
