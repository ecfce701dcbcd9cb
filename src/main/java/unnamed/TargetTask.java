/*
 * Sends action 1 against the stored target with the current map's id, then closes the menu.
 */
package unnamed;

import main.Display2;

final class TargetTask implements Action2 {
	private final int targetId;

	TargetTask(int targetId) {
		this.targetId = targetId;
	}

	public final void execute() {
		ServerPacketWriter.getInstance().sendAction(Display2.map.info.id, this.targetId, 1);
		Display2.closeMenu();
	}
}
