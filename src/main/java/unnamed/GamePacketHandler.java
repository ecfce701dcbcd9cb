package unnamed;

import main.GameMidlet;

/**
 * Client side handling of the battle packets:
 * - Packet 20: battle start
 * - Packet 21: row update for one player
 * - Packet 37: battle result
 * - Packet 49: ignored
 * - Packet 51: per-player values
 * - Packet 60: attack effect
 * - Packet 62: full board update
 * - Packet 65: animated cell change
 * - Packet 100: move selection
 */
public final class GamePacketHandler implements PacketListener {

    public static GamePacketHandler instance;

    public final void onPacket(Packet packet) {
        try {
            // ---- Packet 2: join answer (room, seat, owner, players) ----
            if (packet.command == 2) {
                Battle.join(packet.data);
                return;
            }
            if (!Battle.matches(packet.data.readByte(), packet.data.readByte())) {
                return;
            }
            BattleScreen view;
            byte battlerIndex;

            switch (packet.command) {

                // ---- Packet 60: attack effect ----
                // Shows a visual effect traveling from attacker to target
                case 60:
                    byte attackerIndex = packet.data.readByte();
                    byte targetIndex = packet.data.readByte();
                    int damage = packet.data.readInt();

                    view = BattleScreen.instance;
                    {
                        if (damage != 0) {
                            Actor attacker = (Battler) Battle.players.elementAt(attackerIndex);
                            Actor target = (Battler) Battle.players.elementAt(targetIndex);
                            ActionItem item = new ActionItem(attacker.u, attacker.v);
                            item.lastValue = (short) damage;
                            item.flags = GameUtil.randomInt(3);
                            item.slotX = GameUtil.angleOf(target.u - attacker.u, -(target.v - attacker.v));
                            item.x = (byte) GameUtil.randomChoice(-1, 1);
                            item.slotHeight = GameUtil.normalizeAngle(item.slotX + item.x * 90);
                            int tx = 10 * GameUtil.cos(item.slotHeight) >> 10;
                            int ty = -(10 * GameUtil.sin(item.slotHeight)) >> 10;
                            item.posX = (short) target.u;
                            item.posY = (short) target.v;
                            item.u = attacker.u + tx;
                            item.v = attacker.v + ty;
                            item.flags = 0;
                            item.kind = (byte) (GameUtil.randomInt(4) + 2);
                            item.y = (short) (8 + GameUtil.randomInt(5));
                            view.effects.addElement(item);
                        }
                    }
                    return;

                // ---- Packet 49: ignored ----
                case 49:
                    return;

                // ---- Packet 65: cell change, animated when the cell really changed ----
                case 65:
                    byte moverId = packet.data.readByte();
                    byte oldX = packet.data.readByte();
                    byte newX = packet.data.readByte();
                    byte y = packet.data.readByte();

                    if (oldX == newX || y <= 0) {
                        break;
                    }

                    BattleScreen.instance.board[moverId][newX] = y;

                    view = BattleScreen.instance;

                    if (oldX != newX) {
                        view.moverIndex = moverId;
                        view.fromCell = oldX;
                        view.toCell = newX;
                        view.animating = true;
                        view.animTicks = 3;
                    }
                    return;

                // ---- Packet 62: full board update ----
                case 62:
                    byte turnCounter = packet.data.readByte();
                    BattleScreen.instance.turn = turnCounter;

                    for (int i = 0; i < Battle.players.size(); i++) {
                        for (int cell = 0; cell < 6; cell++) {
                            BattleScreen.instance.board[i][cell] = packet.data.readByte();
                        }
                    }

                    BattleScreen.instance.refresh();
                    return;

                // ---- Packet 20: battle start ----
                case 20:
                    byte firstTurn = packet.data.readByte();
                    BattleScreen.instance.turn = firstTurn;

                    view = BattleScreen.instance;
                    view.init();

                    main.Display2.refreshScreen();
                    view.layout();
                    Battle.reset();

                    view.targets.removeAllElements();
                    view.clearSelection();

                    for (int i = 0; i < Battle.players.size(); i++) {
                        if (((Battler) Battle.players.elementAt(i)).id != Battle.ownerId) {
                            view.targets.addElement(new StringBuffer().append(i).toString());
                        }
                    }

                    if (GameMidlet.player.id != Battle.ownerId) {
                        view.showCommands();
                    } else {
                        view.rightCommand = null;
                        view.centerCommand = null;
                    }

                    Battle.waiting = false;
                    Battle.running = true;
                    Battle.turn = firstTurn;
                    Battle.startTime = main.Display2.getTime();
                    return;

                // ---- Packet 21: row update for one player ----
                case 21:
                    battlerIndex = packet.data.readByte();

                    if (battlerIndex == -1) {
                        BattleScreen.instance.showCommands();
                        BattleScreen.instance.pickingTarget = false;
                    } else if (battlerIndex != 0xFFFFFFFF) {
                        for (int i = 0; i < 6; i++) {
                            BattleScreen.instance.board[battlerIndex][i] = packet.data.readByte();
                        }
                        BattleScreen.instance.refreshRow(battlerIndex);
                    }
                    return;

                // ---- Packet 37: battle result ----
                case 37:
                {
                    byte[] result = new byte[3];
                    for (int i = 0; i < 3; i++) {
                        result[i] = packet.data.readByte();
                    }
                    BattleScreen.instance.showResult(result);
                    Battle.finish();
                    return;
                }

                // ---- Packet 51: one value per player ----
                case 51:
                {
                    int[] scores = new int[Battle.players.size()];
                    for (int i = 0; i < scores.length; i++) {
                        scores[i] = packet.data.readInt();
                    }
                    BattleScreen.instance.setScores(scores);
                    return;
                }

                // ---- Packet 100: move selection ----
                case 100:
                    byte moveToSelect = packet.data.readByte();
                    view = BattleScreen.instance;
                    view.selectMove(moveToSelect);
                    return;

                // ---- Default: unhandled packet ----
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
