/*
 * Action that asks the midlet instance to open the URL given at construction.
 */
package unnamed;

import main.GameMidlet;

final class OpenUrlAction implements Action2
{
    OpenUrlAction(String s)
    {
        url = s;
    }

    public final void execute()
    {
        GameMidlet.instance.openUrl(url);
    }

    private final String url;
}
