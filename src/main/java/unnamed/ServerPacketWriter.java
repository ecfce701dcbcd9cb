/*
 * Lazily created singleton that builds outgoing packets on the shared connection. Every send
 * follows the same order: open a packet with a command byte, write fields to link.out, then call
 * endPacket. Packets are opened either with beginPacket, or with writeHeader, which also appends
 * RoomInfo.roomId and seatId. Write exceptions are caught (a few are printed), so endPacket still
 * runs after a partial body. Several room commands share one command byte and differ only in their
 * body layout.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ServerPacketWriter extends PacketBase {
  /**
   * Created on the first call; later calls return the same writer.
   */
  public static ServerPacketWriter getInstance() {
    if (instance == null) {
      instance = new ServerPacketWriter();
    }
    return instance;
  }

  /** The account and password of the last login or registration, saved when the server accepts it. */
  public String account;
  public String password;

  /**
   * Command 0x6 with no body and no room header.
   */
  public final void sendLogin() {
    beginPacket((byte) 0x6);
    endPacket();
  }

  /** Login (1): connects to the server of the .jad settings, then sends account and password. */
  public final void submit(String account, String password) {
    // Credentials are stored and the connection is opened before the packet begins, so the fields
    // hold the last attempt whether or not it succeeds.
    this.account = account;
    this.password = password;
    NetworkClient.getInstance().connect();
    beginPacket((byte) 1);
    try {
      // writeUTF sends a two-byte length followed by modified UTF-8 bytes.
      link.out.writeUTF(account);
      link.out.writeUTF(password);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Join (2): asks to join lobby activity 1..5. */
  public final void sendJoin(byte activity) {
    beginPacket((byte) 2);
    writeArg(activity);
    endPacket();
  }

  /** Register (3): connects, then sends account, character name and password. */
  public final void sendRegister(String account, String name, String password) {
    // Same order as submit: store credentials, connect, then send the packet.
    this.account = account;
    this.password = password;
    NetworkClient.getInstance().connect();
    beginPacket((byte) 3);
    try {
      link.out.writeUTF(account);
      link.out.writeUTF(name);
      link.out.writeUTF(password);
    } catch (IOException e) {
    }
    endPacket();
  }

  /**
   * Command 0x7 with a single argument byte; unlike the two-argument sendMode, which uses command
   * 84 and includes a player.
   */
  public final void sendMode(byte type) {
    beginPacket((byte) 0x7);
    writeArg(type);
    endPacket();
  }

  /**
   * writeByte keeps only the low 8 bits, e.g. 300 is sent as 44.
   */
  public final void sendValue(int value) {
    try {
      writeHeader((byte) 0x38);
      link.out.writeByte(value);
    } catch (Exception e) {
    }
    endPacket();
  }

  /**
   * Command 0x8 with two bytes and a UTF string, with no room header.
   */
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

  /**
   * Commands 0x1c here and -18 (0xEE as a byte) below carry no body.
   */
  public final void sendAck() {
    beginPacket((byte) 0x1c);
    endPacket();
  }

  public final void sendCancel() {
    beginPacket((byte) -18);
    endPacket();
  }

  /**
   * Room command 0x15 with a one-byte count followed by the raw bytes.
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

  /**
   * Room command 0x31 with no body; sendSync and sendRestart send the identical packet.
   */
  public final void sendRefresh() {
    try {
      writeHeader((byte) 0x31);
    } catch (Exception e) {
    }
    endPacket();
  }

  /**
   * Opens a room packet: the command byte through the base beginPacket, then roomId and seatId as
   * one byte each; IOException from these writes is left to the caller.
   */
  public final void writeHeader(byte command) throws IOException {
    super.beginPacket(command);
    link.out.writeByte(RoomInfo.roomId);
    link.out.writeByte(RoomInfo.seatId);
  }

  /**
   * Room command 0x35 with no body.
   */
  public final void sendQuit() {
    try {
      writeHeader((byte) 0x35);
    } catch (Exception e) {
    }
    endPacket();
  }

  /**
   * Shares command 0x15 with sendByteArray, sendTwoBytes and sendItemUses, differing from them
   * only in body.
   */
  public final void sendSingleByte(byte value) {
    try {
      writeHeader((byte) 0x15);
      link.out.writeByte(value);
    } catch (Exception e) {
    }
    endPacket();
  }

  /**
   * Each int is cut to its low byte, and extra follows the values; no count is sent.
   */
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
   * Walks exactly 10 slots and writes each non-empty slot's value. A -1 byte separates runs of
   * different types and closes a run when an empty slot follows; e.g. types 1, 1, 2, 0 with values
   * a, b, c write a, b, -1, c, -1. A run that reaches the last slot gets no closing -1.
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

  /**
   * Writes the low byte of each of the first six values, skipping -1 entries, so the body is 0 to
   * 6 bytes with no count.
   */
  public final void sendSixInts(int[] values) {
    try {
      writeHeader((byte) 0x43);
      for (int i = 0; i < 6; i++) {
        if (values[i] != -1) link.out.writeByte(values[i]);
      }
    } catch (Exception e) {}
    endPacket();
  }

  /**
   * count goes first; then up to five values are written, stopping at the first -1.
   */
  public final void sendIntsWithCount(int[] values, int count) {
    try {
      writeHeader((byte) 0x44);
      link.out.writeByte(count);
      for (int i = 0; i < 5 && values[i] != -1; i++) {
        link.out.writeByte(values[i]);
      }
    } catch (Exception e) {
    }
    endPacket();
  }

  /**
   * Room command 0x9 with one UTF string.
   */
  public final void sendName(String name) {
    try {
      writeHeader((byte) 0x9);
      link.out.writeUTF(name);
    } catch (IOException e) {
    }
    endPacket();
  }

  /**
   * Room command 0x10 with one boolean byte.
   */
  public final void sendFlag(boolean flag) {
    try {
      writeHeader((byte) 0x10);
      link.out.writeBoolean(flag);
    } catch (IOException e) {
    }
    endPacket();
  }

  /**
   * Room command 0x13 with one four-byte int; sendCount sends the same layout under 0xb.
   */
  public final void sendIntValue(int value) {
    try {
      writeHeader((byte) 0x13);
      link.out.writeInt(value);
    } catch (IOException e) {
    }
    endPacket();
  }

  /**
   * Room command 0x12 with one UTF string.
   */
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
   * Scans an 8x8 grid row by row and sends each enabled cell as one byte, (i << 3) + j, e.g. row 2
   * column 5 as 21. Each flag is cleared before its byte is written, so the next call sends only
   * cells enabled since. Shares 0x40 with sendIntsWithByte.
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

  /**
   * Room command 0x15 with two low bytes.
   */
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

  public final void sendSync() {
    try {
      writeHeader((byte) 0x31);
    } catch (IOException e) {
      e.printStackTrace();
    }
    endPacket();
  }

  /**
   * Room command 0x18 with no body.
   */
  public final void sendReset() {
    try {
      writeHeader((byte) 0x18);
    } catch (IOException e) {
      e.printStackTrace();
    }
    endPacket();
  }

  /**
   * Sends each entry's value as one byte and then zeroes it; an empty vector yields a packet with
   * only the room header.
   */
  public final void sendItemUses(Vector itemUses) {
    try {
      writeHeader((byte) 0x15);
      if (itemUses.size() > 0) {
        for (int i = 0; i < itemUses.size(); i++) {
          ItemUse entry = (ItemUse) itemUses.elementAt(i);
          link.out.writeByte(entry.value);
          entry.value = 0;
        }
      }
    } catch (Exception ex) {}
    endPacket();
  }

  /**
   * Shares command 0x41 with sendSlots, with a fixed two-byte body.
   */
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

  /** Use item (110): item or skill id on a target id (-1 = none). */
  public final void useItem(int itemId, int targetId) {
    // writeShort keeps the low 16 bits of itemId; the target is a full four-byte int.
    beginPacket((byte) 110);
    try {
      link.out.writeShort(itemId);
      link.out.writeInt(targetId);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Player command (111): command code on a player id. */
  public final void sendCommand(int code, int playerId) {
    beginPacket((byte) 111);
    try {
      link.out.writeByte(code);
      link.out.writeInt(playerId);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Message answer: request 6 (win) or 5 (lose), for a player id. */
  public final void sendRequest(int code, int playerId) {
    // The code argument itself becomes the command byte, narrowed from int.
    beginPacket((byte) code);
    try {
      link.out.writeInt(playerId);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Notification answer (113): notification id, kind, answer (0 accept, 1 decline). */
  public final void answerNotice(int id, int kind, int answer) {
    beginPacket((byte) 113);
    try {
      link.out.writeInt(id);
      link.out.writeByte(kind);
      link.out.writeByte(answer);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Transfer item (114): direction, value, item id. */
  public final void transferItem(int direction, int value, short itemId) {
    beginPacket((byte) 114);
    try {
      link.out.writeByte(direction);
      link.out.writeInt(value);
      link.out.writeShort(itemId);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Apply item (115): item id, action. */
  public final void applyItem(short itemId, byte action) {
    beginPacket((byte) 115);
    try {
      link.out.writeShort(itemId);
      link.out.writeByte(action);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Slot action (116): slot, kind, item index, extra. */
  public final void performSlotAction(int slot, byte kind, int itemIndex, byte extra) {
    beginPacket((byte) 116);
    try {
      link.out.writeByte(slot);
      link.out.writeByte(kind);
      link.out.writeShort(itemIndex);
      link.out.writeByte(extra);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Buy item (117): shop menu id, item id, text. */
  public final void sendItemAction(int menuId, short itemId, String text) {
    beginPacket((byte) 117);
    try {
      link.out.writeInt(menuId);
      link.out.writeShort(itemId);
      link.out.writeUTF(text);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Item amount (118): shop menu id, amount, text. */
  public final void sendItemCount(int menuId, byte amount, String text) {
    beginPacket((byte) 118);
    try {
      link.out.writeInt(menuId);
      link.out.writeByte(amount);
      link.out.writeUTF(text);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Select primary (119). */
  public final void selectPrimary(int value) {
    beginPacket((byte) 119);
    // value is narrowed to a byte before it is written.
    writeArg((byte) value);
    endPacket();
  }

  /** Select secondary (120). */
  public final void selectSecondary(int value) {
    beginPacket((byte) 120);
    writeArg((byte) value);
    endPacket();
  }

  /** Card action (121): card id, slot, count. */
  public final void sendCardAction(int cardId, int slot, int count) {
    beginPacket((byte) 121);
    try {
      link.out.writeInt(cardId);
      link.out.writeByte(slot);
      link.out.writeInt(count);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Map action (122): map id, target id, action. */
  public final void sendAction(int mapId, int targetId, int action) {
    beginPacket((byte) 122);
    try {
      link.out.writeInt(mapId);
      link.out.writeInt(targetId);
      link.out.writeByte(action);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Show result (123): result id. */
  public final void showResult(int resultId) {
    beginPacket((byte) 123);
    try {
      link.out.writeInt(resultId);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Play (124): entry id, argument (-1 none). */
  public final void play(int id) {
    // Delegates with -1 as the argument.
    play(id, -1);
  }

  public final void play(int id, int arg) {
    beginPacket((byte) 124);
    try {
      link.out.writeInt(id);
      link.out.writeInt(arg);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Go to position (125): x, y. */
  public final void playAt(int x, int y) {
    beginPacket((byte) 125);
    try {
      link.out.writeShort(x);
      link.out.writeShort(y);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Navigate (126): screen id. */
  public final void navigate(int screenId) {
    beginPacket((byte) 126);
    writeArg((byte) screenId);
    endPacket();
  }

  /** Race: asks for the history list (answered by packet 8). */
  public final void sendHistoryRequest() {
    // Command 100 with no body.
    beginPacket((byte) 100);
    endPacket();
  }

  /** Bonus wheel: the wheel's code and the strength of the spin (0..180). */
  public final void setSpinResult(short code, int strength) {
    beginPacket((byte) 101);
    try {
      link.out.writeShort(code);
      link.out.writeShort(strength);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Move (90): skill id, target id. */
  public final void send(Move move) {
    beginPacket((byte) 90);
    try {
      link.out.writeShort(move.skillId);
      link.out.writeInt(move.targetId);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Aimed move (91): map id, player x, y, target column, row, target id. */
  public final void sendAt(int mapId, int x, int y, int col, int row, int targetId) {
    // Body is 4 + 4 * 2 + 4 = 16 bytes: an int, four shorts, then an int.
    beginPacket((byte) 91);
    try {
      link.out.writeInt(mapId);
      link.out.writeShort(x);
      link.out.writeShort(y);
      link.out.writeShort(col);
      link.out.writeShort(row);
      link.out.writeInt(targetId);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Town (80): asks for town townId (answered by 61). */
  public final void openTown(int townId) {
    beginPacket((byte) 80);
    try {
      link.out.writeInt(townId);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Town purchase answer (81): the command kind of the confirmation (3..14). */
  public final void sendTownAnswer(byte kind) {
    beginPacket((byte) 81);
    writeArg(kind);
    endPacket();
  }

  /** Town upgrade (82): building index (answered by 90). */
  public final void applyChoice(byte index) {
    beginPacket((byte) 82);
    writeArg(index);
    endPacket();
  }

  /** Town gift (83): player, slot index, item value. */
  public final void sendItem(int player, int slot, int value) {
    beginPacket((byte) 83);
    try {
      link.out.writeInt(player);
      link.out.writeByte(slot);
      link.out.writeInt(value);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Town mode (84): player, mode. */
  public final void sendMode(int player, byte type) {
    // Overload of sendMode under command 84 with a player int, unlike the one-byte 0x7 version.
    beginPacket((byte) 84);
    try {
      link.out.writeInt(player);
      link.out.writeByte(type);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Town target (85): unit id, action. */
  public final void sendTarget(Unit unit, int action) {
    beginPacket((byte) 85);
    try {
      // Only the unit's id is sent, as a four-byte int.
      link.out.writeInt(unit.id);
      link.out.writeByte(action);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Town slot on target (86): room, target id, slot index. */
  public final void useSlot(int room, int targetId, int index) {
    beginPacket((byte) 86);
    try {
      link.out.writeInt(room);
      link.out.writeInt(targetId);
      link.out.writeByte(index);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Town pickup (87): stage, unit id. */
  public final void sendPickup(short stage, int unitId) {
    beginPacket((byte) 87);
    try {
      link.out.writeShort(stage);
      link.out.writeInt(unitId);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Town item use (88): item id, count. */
  public final void useTownItem(short itemId, int count) {
    beginPacket((byte) 88);
    try {
      link.out.writeShort(itemId);
      // count is sent as one byte, keeping its low 8 bits.
      link.out.writeByte(count);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Map (70): the local player's new map position. */
  public final void sendMove(int x, int y) {
    beginPacket((byte) 70);
    try {
      link.out.writeShort(x);
      link.out.writeShort(y);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Map chat (71): one line of text. */
  public final void sendChat(String text) {
    beginPacket((byte) 71);
    try {
      link.out.writeUTF(text);
    } catch (IOException e) {
    }
    endPacket();
  }

  /** Fishing (72): ends the round. */
  public final void sendEnd() {
    beginPacket((byte) 72);
    endPacket();
  }

  /** Fishing (73): the prompt inputs, count then one byte each. */
  public final void sendInputs(byte[] inputs) {
    beginPacket((byte) 73);
    try {
      // The count is one byte, then the whole array follows in a single write.
      link.out.writeByte(inputs.length);
      link.out.write(inputs);
    } catch (IOException e) {
    }
    endPacket();
  }

  /**
   * Holds the singleton; null until getInstance is first called.
   */
  private static ServerPacketWriter instance;
}
