/*
 * Loads the stored profile through the Profile singleton when executed.
 */
package unnamed;

final class ResumeAction implements Action2 {
  public final void execute() {
    Profile.getInstance().load();
  }
}
