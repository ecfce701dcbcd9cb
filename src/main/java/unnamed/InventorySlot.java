/*
 * Menu entry for one inventory item. paint draws the catalog icon centred in a Hud cell with a
 * condition bar under it. onSelect fills the Hud's text lines with condition, name, note and a
 * stat line, but only while the Hud is active and this slot is its selected index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Inventory slot with item icon and a condition bar.
 */
final class InventorySlot extends MenuItem {
	private final ItemStack item;
	private final int slotIndex;
	private final int mode;

	InventorySlot(String label, Action2 action, ItemStack item, int slotIndex, int mode) {
		super(label, action);
		this.item = item;
		this.slotIndex = slotIndex;
		this.mode = mode;
	}

	public final void paint(Graphics gfx, int x, int y) {
		CatalogEntry entry = Catalog.getEntry(this.item.itemId);
		entry.drawIcon(gfx, x + Hud.cellSize / 2, y + Hud.cellSize / 2, 3);
		Metrics.fillRect(x + 3, y + Hud.cellSize - 3 * Layout.pixelScale, Hud.cellSize - 5, 2 * Layout.pixelScale, 1, gfx);
		// The bar shrinks as progress rises: with a cell of 45 the full width is 40, and progress
		// 25 leaves 40 - 25*40/100 = 30 pixels.
		Metrics.fillRect(x + 3, y + Hud.cellSize - 3 * Layout.pixelScale, Hud.cellSize - 5 - (this.item.progress * (Hud.cellSize - 5)) / 100, 2 * Layout.pixelScale, 11907085, gfx);
	}

	public final void onSelect() {
		if (Hud.active && this.slotIndex == Hud.selectedIndex) {
			CatalogEntry entry = Catalog.getEntry(this.item.itemId);
			Hud.clearLines();
			// The condition shown is 100 minus progress, so progress 25 reads 75%.
			Hud.addLine(Text.conditionLabel + (100 - this.item.progress) + "%");
			String prefix = "";
			if (entry.quality == 20) {
				prefix = Text.superiorPrefix;
			} else if (entry.quality == 10) {
				prefix = Text.goodPrefix;
			}

			Hud.addLine(prefix + Catalog.getName(entry));
			if (this.item.note != null && !this.item.note.equals("")) {
				Hud.addLine(this.item.note);
			}

			if (this.mode == 0) {
				Hud.addLine(Text.statLabels[2] + ": " + Catalog.describe(entry));
			} else if (entry.baseId != -2) {
				byte tier;
				if (entry.baseId >= 0) {
					tier = ((Equipment) Catalog.getEntry(entry.baseId)).tier;
				} else {
					tier = ((Equipment) entry).tier;
				}

				Hud.addLine(Text.statLabels[2] + ": " + tier);
			}
		}

	}
}
