/*
 * Resets the map data when the action runs.
 */
package unnamed;

final class ClearAction implements Action2 {
  public final void execute() {
    MapData.reset();
  }
}
