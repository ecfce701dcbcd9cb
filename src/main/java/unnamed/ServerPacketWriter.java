package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The instance is created lazily without synchronization.
 */
public final class ServerPacketWriter extends PacketBase {
  public static ServerPacketWriter getInstance() {
    if (instance == null) {
      instance = new ServerPacketWriter();
    }
    return instance;
  }

  public final void sendLogin() {
    // Login, mode, string, ack and cancel packets skip the room and seat bytes that writeHeader
    // adds.
    beginPacket((byte) 0x6);
    endPacket();
  }

  public final void sendMode(byte type) {
    beginPacket((byte) 0x7);
    writeArg(type);
    endPacket();
  }

  public final void sendValue(int i) {
    try {
      // Write errors are ignored here and in the other senders, and endPacket runs regardless.
      // writeByte keeps the low 8 bits, so 300 goes out as 44.
      writeHeader((byte) 0x38);
      link.out.writeByte(i);
    } catch (Exception e) {
    }
    endPacket();
  }

  public final void sendStringPacket(byte value, byte code, String text) {
    beginPacket((byte) 0x8);
    try {
      link.out.writeByte(value);
      link.out.writeByte(code);
      link.out.writeUTF(text);
    } catch (IOException e) {
    }

    endPacket();
  }

  public final void sendAck() {
    beginPacket((byte) 0x1c);
    endPacket();
  }

  public final void sendCancel() {
    beginPacket((byte) -18);
    endPacket();
  }

  /**
   * The length prefix is one byte, so lengths above 255 wrap.
   */
  public final void sendByteArray(byte[] bytes) {
    try {
      writeHeader((byte) 0x15);
      link.out.writeByte(bytes.length);
      for (int i = 0; i < bytes.length; i++) {
        link.out.write(bytes[i]);
      }
    } catch (Exception e) {
    }
    endPacket();
  }

  public final void sendRefresh() {
    try {
      writeHeader((byte) 0x31);
    } catch (Exception e) {
    }
    endPacket();
  }

  /**
   * Packets built through this carry the room id and seat id right after the command byte.
   */
  public final void writeHeader(byte i) throws IOException {
    super.beginPacket(i);
    link.out.writeByte(RoomInfo.roomId);
    link.out.writeByte(RoomInfo.seatId);
  }

  public final void sendQuit() {
    try {
      writeHeader((byte) 0x35);
    } catch (Exception e) {
    }
    endPacket();
  }

  public final void sendSingleByte(byte value) {
    try {
      // Command 0x15 is shared by this, sendByteArray, sendTwoBytes and sendItemUses with
      // different payloads.
      writeHeader((byte) 0x15);
      link.out.writeByte(value);
    } catch (Exception e) {
    }
    endPacket();
  }

  public final void sendIntsWithByte(int[] values, byte extra) {
    try {
      writeHeader((byte) 0x40);
      for (int i = 0; i < values.length; i++) {
        link.out.writeByte(values[i]);
      }
      link.out.writeByte(extra);
    } catch (Exception e) {
    }
    endPacket();
  }

  /**
   * Reads exactly 10 slots. Types [1,1,0,2] send v0 v1 -1 v3. A -1 closes a run when the type
   * changes or an empty slot follows, and a final run has no closing -1.
   */
  public final void sendSlots(SlotInfo[] slots) {
    try {
      writeHeader((byte) 0x41);
      byte lastType = -1;
      for (int i = 0; i < 10; i++) {
        if (slots[i].type != 0) {
          if (slots[i].type != lastType && lastType != -1) {
            link.out.writeByte(-1);
          }
          lastType = slots[i].type;
          link.out.writeByte(slots[i].value);
        } else if (lastType != -1) {
          link.out.writeByte(-1);
          lastType = -1;
        }
      }
    } catch (Exception e) {
    }
    endPacket();
  }

  public final void sendSixInts(int[] values) {
    try {
      writeHeader((byte) 0x43);
      // Entries equal to -1 are skipped, so the payload is 0 to 6 bytes.
      for (int i = 0; i < 6; i++) {
        if (values[i] != -1) link.out.writeByte(values[i]);
      }
    } catch (Exception e) {}
    endPacket();
  }

  public final void sendIntsWithCount(int[] values, int count) {
    try {
      writeHeader((byte) 0x44);
      link.out.writeByte(count);
      // The count byte is sent as given, not as the number of values written. Writing stops at the
      // first -1 or after 5.
      for (int i = 0; i < 5 && values[i] != -1; i++) {
        link.out.writeByte(values[i]);
      }
    } catch (Exception e) {
    }
    endPacket();
  }

  public final void sendName(String name) {
    try {
      writeHeader((byte) 0x9);
      link.out.writeUTF(name);
    } catch (IOException e) {
    }
    endPacket();
  }

  public final void sendFlag(boolean flag) {
    try {
      writeHeader((byte) 0x10);
      link.out.writeBoolean(flag);
    } catch (IOException e) {
    }
    endPacket();
  }

  public final void sendIntValue(int value) {
    try {
      writeHeader((byte) 0x13);
      link.out.writeInt(value);
    } catch (IOException e) {
    }
    endPacket();
  }

  public final void sendText(String text) {
    try {
      writeHeader((byte) 0x12);
      link.out.writeUTF(text);
    } catch (IOException e) {
    }
    endPacket();
  }

  public final void sendCount(int value) {
    try {
      writeHeader((byte) 0xb);
      link.out.writeInt(value);
    } catch (IOException e) {
    }
    endPacket();
  }

  /**
   * Sends (i<<3)+j for each enabled cell, so row 2 column 5 gives 21. Flags are cleared as they
   * are sent, so a repeat call sends only cells enabled since.
   */
  public final void sendChangedCells(ActionItem[][] grid) {
    try {
      writeHeader((byte) 0x40);
      for (int i = 0; i < 8; i++) {
        for (int j = 0; j < 8; j++) {
          if (grid[i][j].enabled) {
            grid[i][j].enabled = false;
            link.out.writeByte((i << 3) + j);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    endPacket();
  }

  public final void sendTwoBytes(int first, int second) {
    try {
      writeHeader((byte) 0x15);
      link.out.writeByte(first);
      link.out.writeByte(second);
    } catch (IOException e) {
      e.printStackTrace();
    }
    endPacket();
  }

  /**
   * Sends the same bytes as sendRefresh and sendRestart.
   */
  public final void sendSync() {
    try {
      writeHeader((byte) 0x31);
    } catch (IOException e) {
      e.printStackTrace();
    }
    endPacket();
  }

  public final void sendReset() {
    try {
      writeHeader((byte) 0x18);
    } catch (IOException e) {
      e.printStackTrace();
    }
    endPacket();
  }

  public final void sendItemUses(Vector itemUses) {
    try {
      writeHeader((byte) 0x15);
      if (itemUses.size() > 0) {
        for (int i = 0; i < itemUses.size(); i++) {
          // Each use's value is zeroed once written.
          ItemUse entry = (ItemUse) itemUses.elementAt(i);
          link.out.writeByte(entry.value);
          entry.value = 0;
        }
      }
    } catch (Exception ex) {}
    endPacket();
  }

  public final void sendBytePair(byte value, byte code) {
    try {
      writeHeader((byte) 0x41);
      link.out.writeByte(value);
      link.out.writeByte(code);
    } catch (Exception e) {
    }
    endPacket();
  }

  public final void sendRestart() {
    try {
      writeHeader((byte) 0x31);
    } catch (Exception e) {
    }
    endPacket();
  }

  private static ServerPacketWriter instance;
}
