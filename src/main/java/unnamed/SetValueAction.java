/*
 * Action that stores its slot's id in Armory.selectedId when type is 2, and in Projectile.stage
 * for any other type.
 */
package unnamed;

final class SetValueAction implements Action2
{
    SetValueAction(byte b, Slot item)
    {
        type = b;
        this.item = item;
    }

    public final void execute()
    {
        if(type == 2) Armory.selectedId = item.id;
        else Projectile.stage = item.id;
    }

    private final byte type;
    private final Slot item;
}
