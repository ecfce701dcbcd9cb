/*
 * Action that switches the midlet to screen 8, disconnects the network client, releases resources,
 * and clears the popup, dialog, image cache and drawing state.
 */
package unnamed;

import main.Display2;
import main.GameMidlet;

final class ReturnToMenuAction implements Action2
{
    public final void execute()
    {
        GameMidlet.screenId = 8;

        Display2.popup = null;

        NetworkClient.getInstance().disconnect();

        ResourceManager.getInstance().release();

        Display2.dialog = null;

        ImageStore.cache.clear();

        Draw.reset();
    }
}
