/*
 * Opens a confirmation dialog for an item when it is executed. The dialog is titled from the index
 * and carries an ActionTask2 built from the index, the param and the target stack.
 */
package unnamed;

import main.Display2;
import main.GameMidlet;

final class MenuSelectAction implements Action2
{
    private final ItemStack target;
    
    private final int menuId;
    
    private final int index;  
    
    private final int param;  
    
    MenuSelectAction(final ItemStack target, final int menuId, final int index, final int param) {
        this.target = target;
        this.menuId = menuId;
        this.index = index;
        this.param = param;
    }
    
    public final void execute() {
        final CatalogEntry catalog = Catalog.getEntry(this.target.itemId);
        
        // The dialog opens only while menuId matches the active menu. Index 0 is skipped when the
        // item's catalog entry is already owned, so an owned item with index 0 does nothing.
        if (this.menuId == GameMidlet.settings.activeMenuId && (!Catalog.isOwned(catalog.id) || this.index != 0)) {
            Display2.showDialog(Text.titles[this.index], new ActionTask2(this.index, this.param, this.target));
        }
    }
}
