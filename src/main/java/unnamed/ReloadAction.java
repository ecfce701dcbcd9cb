/*
 * When executed, reloads a stored slot by index: the canvas is cleared first, then that slot's
 * resource and file are loaded.
 */
package unnamed;

final class ReloadAction implements Action2
{
    private int index;
    
    public ReloadAction(final int index) {
        this.index = index;
    }
    
    public final void execute() {
        final Slot slot = (Slot)GameCanvas.slots.elementAt(this.index);
        GameCanvas.clear();
        GameCanvas.load(slot.resourceId, slot.fileName);
    }
}
