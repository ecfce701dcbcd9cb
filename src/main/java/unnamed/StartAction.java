/*
 * Action that calls Session.start when executed; it holds no state.
 */
package unnamed;

final class StartAction implements Action2
{
    public final void execute()
    {
        Session.start();
    }
}
