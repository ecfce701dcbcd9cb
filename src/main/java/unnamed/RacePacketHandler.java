/*
 * Applies race packets from the server to the shared Contest and to Display2's dialog, choosing
 * the action by command byte. Each case reads fields in exactly the server's order, so adding or
 * reordering a read shifts every later field. Command 1 starts a race of six contestants, 2 stores
 * the result, 5 records the winner's reward, 8 opens a history list, 9 puts a chat bubble over a
 * visible entity, and 10 fills the summary; any other command is ignored. Any exception, such as a
 * short packet, is printed and the rest of that packet skipped.
 */
package unnamed;

import java.util.Vector;

import main.Display2;

public final class RacePacketHandler implements PacketListener {

    public final void onPacket(Packet packet) {
        byte runnerId;
        try {
            switch (packet.command) {
                case 1:
                    // Subtype 0 carries six contestants with id, kind and position. Any other
                    // subtype is followed by a flag that chooses between new contestants with
                    // paths and new paths for the current runners.
                    byte type = packet.reader.readByte();
                    switch (type) {
                        case 0:
                            Contestant[] parties = new Contestant[6];
                            for (int l = 0; l < 6; l++) {
                                parties[l] = new Contestant();
                                parties[l].reward = 0;
                                parties[l].id = packet.reader.readByte();
                                parties[l].kind = packet.reader.readByte();
                                parties[l].posX = packet.reader.readShort();
                                parties[l].posY = packet.reader.readShort();
                            }

                            short currentIndex = packet.reader.readShort();
                            Contest.getInstance().start(parties, currentIndex, false,
                                    true);
                            break;

                        default:
                            // When the flag is false, six new contestants arrive, each with an id,
                            // an x position and a path. When it is true, only paths arrive, and
                            // they are written onto the runners Contest already holds.
                            boolean isBinary = packet.reader.readBoolean();
                            if (!isBinary) {
                                parties = new Contestant[6];
                                for (int i1 = 0; i1 < 6; i1++) {
                                    parties[i1] = new Contestant();
                                    parties[i1].reward = 0;
                                    parties[i1].id = packet.reader.readByte();
                                    parties[i1].posX = packet.reader.readShort();
                                    // The length is a signed byte, so a value above 127 arrives
                                    // negative; the array allocation then throws and the catch
                                    // below ends this packet.
                                    byte len = packet.reader.readByte();
                                    parties[i1].pathX = new short[len];
                                    parties[i1].pathY = new short[len];
                                    for (int i2 = 0; i2 < len; i2++) {
                                        parties[i1].pathX[i2] = packet.reader.readShort();
                                        parties[i1].pathY[i2] = packet.reader.readShort();
                                    }

                                }

                                currentIndex = packet.reader.readShort();
                                // startTime is stamped locally, so elapsed time counts from when
                                // this packet was handled.
                                Contest.getInstance().duration = packet.reader.readShort();
                                Contest.getInstance().startTime = System.currentTimeMillis();
                                Contest.getInstance().start(parties,
                                        currentIndex, false, false);
                                break;
                            }
                            // Requires Contest.runners to hold at least six entries from an
                            // earlier start; the runners keep all fields other than their paths.
                            for (int k = 0; k < 6; k++) {
                                byte len = packet.reader.readByte();
                                Contest.getInstance().runners[k].pathX = new short[len];
                                Contest.getInstance().runners[k].pathY = new short[len];
                                for (int j2 = 0; j2 < len; j2++) {
                                    Contest.getInstance().runners[k].pathX[j2] = packet.reader.readShort();
                                    Contest.getInstance().runners[k].pathY[j2] = packet.reader.readShort();
                                    Contest.getInstance();
                                }

                            }

                            currentIndex = packet.reader.readShort();
                            Contest.getInstance().duration = packet.reader.readShort();
                            Contest.getInstance().startTime = System.currentTimeMillis();
                            Contest.getInstance().start(null, currentIndex, true
                                    , false);
                            break;
                    }
                    break;

                case 2:
                    short gold = packet.reader.readShort();
                    String message = packet.reader.readUTF();
                    short expAmount = packet.reader.readShort();
                    byte killCount = packet.reader.readByte();
                    byte questValue = packet.reader.readByte();
                    byte deathCount = packet.reader.readByte();
                    Contest state = Contest.getInstance();
                    // Only stores the result and raises hasResult; nothing is shown from here.
                    state.hasResult = true;
                    state.gold = gold;
                    state.message = message;
                    state.exp = expAmount;
                    state.killCount = killCount;
                    state.questValue = questValue;
                    state.deathCount = deathCount;
                    break;

                case 5:
                    runnerId = packet.reader.readByte();
                    int reward = packet.reader.readInt();
                    // The first runner with a matching id gets the reward and becomes winnerIndex.
                    // With no match nothing changes, but the dialog is still closed.
                    for (int j1 = 0; j1 < Contest.getInstance().runners.length; j1++)
                        if (runnerId == Contest.getInstance().runners[j1].id) {
                            Contest.getInstance().runners[j1].reward = reward;
                            Contest.getInstance().winnerIndex = (byte) j1;
                            break;
                        }

                    Display2.closeDialog();
                    break;

                case 8:
                    byte elementCount = packet.reader.readByte();
                    short[] ids = new short[elementCount];
                    String[] names = new String[elementCount];
                    for (int k = 0; k < elementCount; k++) {
                        ids[k] = packet.reader.readShort();
                        names[k] = packet.reader.readUTF();
                    }

                    // A count of zero closes the current dialog instead of opening an empty list.
                    if (elementCount > 0) Display2.currentDialog = new HistoryListView(ids, names);
                    else
                        Display2.closeDialog();
                    break;

                case 9:
                    String text = packet.reader.readUTF();
                    Contest instance = Contest.getInstance();
                    Vector vector = new Vector();
                    // The window starts at the camera x and moves right by a third of the screen
                    // for a spectator or a player who has not joined. With screen width 240 and
                    // camera x 100, a spectator's window is 180 to 420, both ends excluded.
                    int viewX = Camera.getInstance().x;
                    if (instance.spectating || !instance.joined)
                        viewX += Display2.screenWidth / 3;
                    for (int j = 0; j < MapData.entities.size(); j++) {
                        MapEntity magicUnit = (MapEntity) MapData.entities.elementAt(j);
                        if (magicUnit.kind == 9 && magicUnit.tileX * Layout.scale > viewX
                                && magicUnit.tileX * Layout.scale < viewX + Display2.screenWidth)
                            vector.addElement(magicUnit);
                    }
                    // With no candidate the text is dropped; otherwise one entity of kind 9 is
                    // chosen at random, cast to Battler, and given a new bubble.
                    if (vector.size() > 0) {
                        Battler unit = (Battler) vector.elementAt(GameUtil.randomInt(vector.size()));
                        unit.bubble = new ChatBubble(50, text, (byte) 0);
                    }
                    break;

                case 10:
                    Contest.getInstance().summary = new ContestSummary();
                    Contest.getInstance().summary.kind = packet.reader.readByte();
                    Contest.getInstance().summary.title = packet.reader.readUTF();
                    Contest.getInstance();
                    // One byte is read and discarded so the ints that follow stay aligned.
                    packet.reader.readByte();
                    Contest.getInstance().summary.amount = packet.reader.readInt();
                    Contest.getInstance().summary.bonus = packet.reader.readInt();
                    Contest.getInstance().summary.total = packet.reader.readInt();
                    Contest.getInstance().summary.balance = packet.reader.readInt();
                    break;
            }
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static RacePacketHandler instance;
}
