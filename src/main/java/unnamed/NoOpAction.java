/*
 * Action whose execute does nothing, for menu entries that need an action object.
 */
package unnamed;

final class NoOpAction implements Action2
{
    public final void execute()
    {
    }
}
