/*
 * Action whose execute does nothing when invoked.
 */
package unnamed;

final class NoOpAction2 implements Action2 {
  public final void execute() {
  }
}
