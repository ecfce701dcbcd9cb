/*
 * Abstract Layout subclass that adds no members of its own; HistoryListView extends it.
 */
package unnamed;

public abstract class BaseComponent extends Layout
{
}
