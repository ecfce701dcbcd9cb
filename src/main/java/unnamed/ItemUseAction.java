/*
 * Action that calls GameCanvas.useItem on its stored slot, with 1 as the second argument.
 */
package unnamed;

final class ItemUseAction implements Action2
{
    private final Slot item;

    ItemUseAction(Slot item)
    {
        this.item = item;
    }

    public final void execute()
    {
        GameCanvas.useItem(item, 1);
    }
}
