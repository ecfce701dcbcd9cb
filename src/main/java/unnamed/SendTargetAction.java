/*
 * Action that sends the target packet (85) for its monster with action code 2.
 */
package unnamed;

final class SendTargetAction implements Action2 {
  final private Monster target;

  SendTargetAction(Monster monster) {
    target = monster;
  }

  public final void execute() {
    ServerPacketWriter.getInstance().sendTarget(target, 2);
  }
}
