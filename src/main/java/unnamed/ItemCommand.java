/*
 * Action that hands its stored slot to Session.openItem when executed.
 */
package unnamed;

final class ItemCommand implements Action2 {
  final private Slot item;

  ItemCommand(Slot item) {
    this.item = item;
  }

  public final void execute() {
    Session.openItem(item);
  }
}
