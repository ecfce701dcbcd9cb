package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One reward of the bonus wheel: type 1 item (catalogId, label), 2 gold, 3 xp, 4 stat. posX/posY is
 * where it lands on the wheel.
 */
public final class Reward {
    public byte type;
    public short catalogId;
    public String label;
    public int gold;
    public int xp;
    public int stat;
    /**
     * Not read from the packet. Left at 0 here.
     */
    public int posX;
    public int posY;

    /** Reads a count byte and that many rewards: type byte, then short id + UTF label or one int. */
    public static Vector readAll(DataInputStream in) throws IOException {
        Vector rewards = new Vector();
        // Zero or a negative count gives an empty vector.
        byte count = in.readByte();
        for (int i = 0; i < count; i++) {
            Reward reward = new Reward();
            reward.type = in.readByte();
            switch (reward.type) {
                case 1:
                    reward.catalogId = in.readShort();
                    reward.label = in.readUTF();
                    break;
                case 2:
                    reward.gold = in.readInt();
                    break;
                case 3:
                    reward.xp = in.readInt();
                    break;
                // Any type other than 1, 2 or 3 reads one int into stat, not only type 4.
                default:
                    reward.stat = in.readInt();
            }
            rewards.addElement(reward);
        }
        return rewards;
    }
}
