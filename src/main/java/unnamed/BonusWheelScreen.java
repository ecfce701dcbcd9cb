/*
 * Runs a bonus wheel drawn as the left half of a circle whose centre sits on the right screen
 * edge. The player arms it with the spin command and holds key 5 to swing a pointer from 90 toward
 * 270 degrees. On release the charge is sent to the server, and showRewards then starts a spin
 * whose speed grows with that charge. update slows the wheel until its dots sit on 30-degree
 * steps, places the rewards at 150, 180 and 210 degrees, and reveals them half a second apart.
 * Once all three have landed, the claim command credits them to the player; paint draws from the
 * same angle and timing fields.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.Display2;

public final class BonusWheelScreen extends BaseScreen {
  private static BonusWheelScreen instance;
  private Image barImage;
  private Image dotImage;
  private Image wheelImage;
  private Image spokeImage;
  private FrameImage sparkSprite;
  private int radius;
  // wheel rotation in 1/20 degree units (7200 = full turn)
  private int angleOffset;
  /**
   * Degrees between neighbouring dots; 30 gives sectorCount 12.
   */
  private int sectorAngle;
  /**
   * Current speed, subtracted from angleOffset each frame; zero means the wheel is still.
   */
  private int spinTicks;
  /**
   * Pointer direction in degrees: 90 points straight up at rest, and 270 points straight down at
   * full charge.
   */
  private int pointerAngle;
  private int sectorCount;
  /**
   * pointerAngle captured at release; the charge sent to the server and the spin speed both use
   * resultAngle - 90.
   */
  private int resultAngle;
  private Point3 center;
  /**
   * True from showRewards until spinTicks reaches zero, so the stop handling in update runs once
   * per spin.
   */
  private boolean spinning;
  private boolean resultShown;
  /**
   * Set by the spin command; holding key 5 charges the pointer only while this is true.
   */
  private boolean armed = false;
  /**
   * Kept updating and painted underneath the wheel, and shown again on claim.
   */
  private BaseScreen returnScreen;
  private short returnCode;
  /**
   * Left commands whose ids 0, 1 and 2 are the action values handled by handleSoftKey.
   */
  private MenuItem idleState;
  private MenuItem spinState;
  private MenuItem jackpotState;
  private Vector rewards = new Vector();
  /**
   * When the wheel stopped, in tenths of a second; reward reveal times count from here.
   */
  private long spinStartTime = 0L;
  /**
   * One flag per reward slot; all three set switches the command to claim.
   */
  private boolean[] landed;
  private Vector sparks;

  /**
   * Creates the wheel on first use; later calls reuse it with its state, which is why claim resets
   * that state.
   */
  public static BonusWheelScreen getInstance() {
    if (instance == null) {
      return instance = new BonusWheelScreen();
    }
    return instance;
  }

  /**
   * Clearing key 5 keeps a press carried over from the previous screen from starting a charge.
   */
  public final void open(BaseScreen screen, short code) {
    returnScreen = screen;
    returnCode = code;
    Display2.keys[5] = false;
    super.show();
  }

  public final void handleSoftKey(int action, int arg) {
    switch (action) {
      // Spin command only arms the wheel; charging happens in update2.
      case 0:
        armed = true;
        break;
      case 1:
        break;
      // Claim returns to the previous screen and resets the result state for the next visit. The
      // rewards are credited to the local player only at this point.
      case 2:
        returnScreen.show();
        BonusWheelScreen self = this;
        resultShown = false;
        self.leftCommand = self.idleState;
        for (int idx = 0; idx < 3; ++idx) {
          self.landed[idx] = false;
        }
        self.sparks.removeAllElements();
        applyRewards(self.rewards, GameMidlet.player, 0);
        break;
    }
  }

  public BonusWheelScreen() {
    Music.play(Text.bonusMusic);
    this.barImage = Music.loadImage("c");
    this.wheelImage = Music.loadImage("sq");
    this.spokeImage = Music.loadImage("q");
    this.sparkSprite = FrameImage.load("st", 11 * Layout.scale, 11 * Layout.scale);
    this.dotImage = Music.loadImage("cb");
    Music.release();
    if (Display2.screenWidth < 200) {
      this.radius = 80;
    } else {
      this.radius = 90;
    }
    // With the centre on the right edge, only the left half of the wheel is on screen.
    this.center = new Point3(Display2.screenWidth, Display2.screenHeight / 2);
    this.sectorAngle = 30;
    this.sectorCount = 360 / this.sectorAngle;
    this.idleState = new MenuItem(Text.spinLabel, 0);
    this.spinState = new MenuItem(Text.stopLabel, 1);
    this.jackpotState = new MenuItem(Text.claimLabel, 2);
    this.leftCommand = this.idleState;
    // Resting pointer: 90 points up because sin is negated for screen y.
    this.pointerAngle = 90;
    this.landed = new boolean[3];
    this.sparks = new Vector();
  }

  /**
   * Credits each reward to battler and queues floating feedback. Each text reward pushes delay 20
   * later before its text is queued, so with delay 0, gold then xp appear at 20 and 40. Type 1
   * shows a cropped catalog image at the current delay and adds no text; other types add nothing.
   */
  private static void applyRewards(Vector rewards, Battler battler, int delay) {
    for (int idx = 0; idx < rewards.size(); ++idx) {
      Reward reward = (Reward)rewards.elementAt(idx);
      String text = "";
      switch (reward.type) {
        case 1:
          CatalogEntry entry = Catalog.getEntry(reward.catalogId);
          FrameData frame = Catalog.frames[entry.frameIndex];
          Display2.addFloatingImage(0, battler.posX, battler.posY - 50,
              GameUtil.cropImage(frame.x * Layout.scale, frame.y * Layout.scale, frame.width * Layout.scale, frame.height * Layout.scale, Catalog.getImage(frame.sheetId).image), delay);
          break;
        case 2:
          text = new StringBuffer().append("+").append(reward.gold).append(Text.goldUnit).toString();
          battler.setGold(battler.getMoney() + reward.gold);
          delay += 20;
          break;
        case 3:
          text = new StringBuffer().append("+").append(reward.xp).append(" xp").toString();
          battler.setXp(battler.xp + reward.xp);
          delay += 20;
          break;
        case 4:
          text = new StringBuffer().append("+").append(reward.stat).append(Text.statUnit).toString();
          // Type 4 rewards go to currency slot 2.
          battler.currencies[2] += reward.stat;
          delay += 20;
          break;
      }
      if (!text.equals("")) {
        Display2.addFloatingText(text, battler.posX, battler.posY - 50, 1, delay);
      }
    }
  }

  /**
   * Runs each frame, with the underlying screen updated first.
   */
  public final void update() {
    this.returnScreen.update();
    if (this.spinTicks > 0) {
      // Units are 1/20 degree. One addition of 7200 suffices because a charged spin starts at no
      // more than 280 (100 + 270 - 90).
      this.angleOffset -= this.spinTicks;
      if (this.angleOffset < 0) {
        this.angleOffset += 7200;
      }
      // slow down, then stop once a sector boundary is reached
      if (this.spinTicks < 10) {
        // Crawling at 9 units per frame cannot skip the 20-unit span of a whole degree, so a
        // multiple of 30 degrees is always hit.
        if (this.angleOffset / 20 % 30 == 0) {
          this.spinTicks = 0;
        }
      } else {
        this.spinTicks--;
      }
      // Every 8th frame, a spark burst starts at a random dot, using the same base + index * 30
      // angle as paint.
      if (Display2.frameCount % 8 == 4) {
        int randomSector = GameUtil.randomInt(this.sectorCount);
        int angle = this.angleOffset / 20;
        int angleAtPointer;
        if ((angleAtPointer = angle + randomSector * this.sectorAngle) > 360) {
          angleAtPointer -= 360;
        }
        int angleIdx = GameUtil.normalizeAngle(angleAtPointer);
        // The >> 10 scales the trig values down to pixels; y is negated because screen y grows
        // downward.
        int dx = this.radius * GameUtil.cos(angleIdx) >> 10;
        int dy = -(this.radius * GameUtil.sin(angleIdx)) >> 10;
        this.spawnSparks(this.center.x + dx, this.center.y + dy);
      }
    } else if (this.spinning) {
      BonusWheelScreen self = this;
      this.spinning = false;
      self.resultShown = true;
      self.armed = false;
      self.spinStartTime = System.currentTimeMillis() / 100L;
      for (int i = 0; i < self.rewards.size(); ++i) {
        Reward reward = (Reward)self.rewards.elementAt(i);
        int angle;
        if (i == 0) {
          angle = 150;
        } else {
          if (i == 1) {
            angle = 180;
          } else {
            angle = 210;
          }
        }
        int angleIdx = GameUtil.normalizeAngle(angle);
        int dx = self.radius * GameUtil.cos(angleIdx) >> 10;
        int dy = -(self.radius * GameUtil.sin(angleIdx)) >> 10;
        reward.posX = self.center.x + dx;
        reward.posY = self.center.y + dy;
      }
    }
    // While the stop command shows, switch to claim only once all three slots have landed.
    if (this.leftCommand == this.spinState) {
      int landedCount = 0;
      for (int idx = 0; idx < this.landed.length; ++idx) {
        if (this.landed[idx]) {
          landedCount++;
        }
      }
      if (landedCount == 3) {
        this.leftCommand = this.jackpotState;
      }
    }
    for (int i = 0; i < this.sparks.size(); ++i) {
      ActionItem spark = (ActionItem)this.sparks.elementAt(i);
      ActionItem current = spark;
      spark.particleX += current.slotX;
      // Subtracting the sign steps x speed toward zero and stops at ±1, e.g. 5, 4, 3, 2, 1.
      if (current.slotX > 1 || current.slotX < -1) {
        current.slotX -= current.slotX / GameUtil.absValue(current.slotX);
      }
      // y speed grows by one each frame, so sparks rise, then fall.
      current.particleY += current.slotHeight;
      current.slotHeight++;
      current.flags++;
      // flags counts age; removal shifts later elements down, so --i revisits the same index.
      if (current.flags > 20) {
        this.sparks.removeElement(current);
        --i;
      }
    }
    if (this.resultShown) {
      // each reward lands half a second after the previous one
      for (int i = 0; i < this.rewards.size(); ++i) {
        // Elapsed is in tenths, so reward i lands once more than (i + 1) * 5 have passed, and its
        // burst fires once.
        if (!this.landed[i] && System.currentTimeMillis() / 100L - this.spinStartTime > (i + 1) * 5) {
          this.landed[i] = true;
          Reward reward = (Reward)this.rewards.elementAt(i);
          this.spawnSparks(reward.posX, reward.posY);
        }
      }
    }
  }

  /**
   * Adds ten sparks at (x, y): even k move left and odd k right, each with a random sideways speed
   * and a random upward start speed.
   */
  private void spawnSparks(int x, int y) {
    for (int k = 0; k < 10; ++k) {
      int dir = 1;
      if (k % 2 == 0) {
        dir = -1;
      }
      ActionItem spark;
      (spark = new ActionItem(x, y)).flags = 0;
      spark.slotX = dir * (GameUtil.randomInt(80) / 10);
      spark.slotHeight = -GameUtil.randomInt(70) / 10;
      this.sparks.addElement(spark);
    }
  }

  /**
   * Handles the charge gesture until results show; with touch input (mode 1), a held or released
   * pointer is mapped onto key 5.
   */
  public final void update2() {
    if (!this.resultShown) {
      if (Display2.inputMode == 1) {
        if (Display2.pointerHeld) {
          Display2.keys[5] = true;
        }
        if (Display2.pointerReleased) {
          Display2.keyReleased[5] = true;
        }
      }
      // While armed and idle, holding raises the pointer 3 degrees a frame up to 270, so 20 frames
      // reach 150; otherwise it sinks back to 90.
      if (Display2.keys[5] && !this.spinning && this.armed) {
        if (this.pointerAngle < 270) {
          this.pointerAngle += 3;
        }
      } else {
        if (this.pointerAngle > 90) {
          this.pointerAngle -= 3;
        }
      }
      // Releasing above 90 sends the charge resultAngle - 90, e.g. 60 for 150. The flag is cleared
      // in every case, so one release acts once.
      if (Display2.keyReleased[5]) {
        if (this.pointerAngle > 90) {
          BonusWheelScreen self = this;
          if (!self.spinning && self.armed) {
            self.resultAngle = self.pointerAngle;
            ServerPacketWriter.getInstance().setSpinResult(self.returnCode, self.resultAngle - 90);
            Display2.closeScreen();
          }
        }
        Display2.keyReleased[5] = false;
      }
    }
    super.update2();
  }

  /**
   * Another battler's rewards are credited at once, with text delayed 120 more, and an id not on
   * the map is ignored. For the local player, rewards wait for claim and the wheel spins at 100 +
   * charge, e.g. 160 for a charge of 60.
   */
  public final void showRewards(int battleId, int delay, Vector rewards) {
    if (battleId != GameMidlet.player.id) {
      Battler battler;
      if ((battler = MapData.findBattler(battleId)) != null) {
        applyRewards(rewards, battler, delay + 100 + 20);
      }
    } else {
      // The stop command enables the landed-count check in update.
      this.leftCommand = this.spinState;
      this.rewards = rewards;
      this.spinTicks = 100 + (this.resultAngle - 90);
      this.spinning = true;
      Display2.closeMenu();
    }
  }

  public final void paint(Graphics graphics) {
    // The previous screen and overlays are drawn first, so the wheel sits on top.
    this.returnScreen.paintOverlay(graphics);
    Display2.paintOverlays(graphics);
    int base = this.angleOffset / 20;
    for (int idx = 0; idx < this.sectorCount; ++idx) {
      int angle;
      if ((angle = base + idx * this.sectorAngle) > 360) {
        angle -= 360;
      }
      // Only dots in the 82..278 window, the on-screen side of the edge-mounted centre plus a
      // small margin, are drawn.
      if (angle >= 82 && angle <= 278) {
        int angleIdx = GameUtil.normalizeAngle(angle);
        int dx = this.radius * GameUtil.cos(angleIdx) >> 10;
        int dy = -(this.radius * GameUtil.sin(angleIdx)) >> 10;
        graphics.drawImage(this.dotImage, this.center.x + dx, this.center.y + dy, 3);
      }
    }
    if (this.resultShown) {
      Graphics gfx = graphics;
      BonusWheelScreen self = this;
      for (int idx = 0; idx < self.rewards.size(); ++idx) {
        // Uses the same threshold as update, so each reward appears when it lands.
        if (System.currentTimeMillis() / 100L - self.spinStartTime > (idx + 1) * 5) {
          Reward reward = (Reward)self.rewards.elementAt(idx);
          switch (reward.type) {
            case 1:
              Catalog.getEntry(reward.catalogId).draw(gfx, reward.posX, reward.posY, 3);
              Display2.textRenderer.drawText(gfx, reward.label, reward.posX - 17, reward.posY - 7, 1);
              break;
            case 2:
              Display2.textRenderer.drawText(gfx, Text.goldUnit, reward.posX, reward.posY - Layout.lineHeight / 2, 2);
              Display2.textRenderer.drawText(gfx, new StringBuffer().append(reward.gold).toString(), reward.posX - 17, reward.posY - 8, 1);
              break;
            case 3:
              Display2.textRenderer.drawText(gfx, "xp", reward.posX, reward.posY - Layout.lineHeight / 2, 2);
              Display2.textRenderer.drawText(gfx, new StringBuffer().append(reward.xp).toString(), reward.posX - 17, reward.posY - 8, 1);
              break;
            case 4:
              Display2.textRenderer.drawText(gfx, Text.statUnit, reward.posX, reward.posY - Layout.lineHeight / 2, 2);
              Display2.textRenderer.drawText(gfx, new StringBuffer().append(reward.stat).toString(), reward.posX - 17, reward.posY - 8, 1);
              break;
          }
        }
      }
    }
    int shown = 0;
    for (int s2 = 0; s2 < this.sectorCount; ++s2) {
      int angle2;
      if ((angle2 = base + s2 * this.sectorAngle) > 360) {
        angle2 -= 360;
      }
      if (angle2 >= 82 && angle2 <= 278) {
        int angleIdx = GameUtil.normalizeAngle(angle2);
        int dx = this.radius * GameUtil.cos(angleIdx) >> 10;
        int dy = -(this.radius * GameUtil.sin(angleIdx)) >> 10;
        long elapsed = System.currentTimeMillis() / 100L - this.spinStartTime;
        // In the 150..210 window, shown counts hidden spokes, so each spoke vanishes as its reward
        // appears: 150 after 5 tenths, 180 after 10 and 210 after 15.
        if (!this.resultShown || angle2 < 150 || angle2 > 210 || (elapsed <= (shown + 1) * 5 && elapsed > (shown + 1) * 5 - 5)) {
          graphics.drawImage(this.spokeImage, this.center.x + dx, this.center.y + dy, 3);
        } else {
          ++shown;
        }
        graphics.drawImage(this.barImage, this.center.x + dx, this.center.y + dy, 3);
      }
    }
    // Hub halves: the 64x62 region is anchored bottom-right at the centre, then its transform-1
    // copy is anchored top-right below it.
    graphics.drawRegion(this.wheelImage, 0, 0, 64, 62, 0, this.center.x, this.center.y, 40);
    graphics.drawRegion(this.wheelImage, 0, 0, 64, 62, 1, this.center.x, this.center.y, 24);
    Graphics gfx = graphics;
    BonusWheelScreen self = this;
    int pointerIdx = GameUtil.normalizeAngle(self.pointerAngle);
    // Pointer tip lies radius/3 + 2 px out along pointerAngle (32 px for radius 90), and its base
    // corners lie 6 px to each side at right angles.
    int pointerX = (self.radius / 3 + 2) * GameUtil.cos(pointerIdx) >> 10;
    int pointerY = -((self.radius / 3 + 2) * GameUtil.sin(pointerIdx)) >> 10;
    int rightAngle;
    if ((rightAngle = self.pointerAngle + 90) > 360) {
      rightAngle -= 360;
    }
    int rightIdx = GameUtil.normalizeAngle(rightAngle);
    int rightX = 6 * GameUtil.cos(rightIdx) >> 10;
    int rightY = -(6 * GameUtil.sin(rightIdx)) >> 10;
    int leftAngle;
    if ((leftAngle = self.pointerAngle - 90) < 0) {
      leftAngle += 360;
    }
    int leftIdx = GameUtil.normalizeAngle(leftAngle);
    int leftX = 6 * GameUtil.cos(leftIdx) >> 10;
    int leftY = -(6 * GameUtil.sin(leftIdx)) >> 10;
    gfx.setColor(14483456);
    gfx.fillTriangle(self.center.x + pointerX, self.center.y + pointerY, self.center.x + rightX, self.center.y + rightY, self.center.x + leftX, self.center.y + leftY);
    // A 12 px disc covers the pointer's base.
    gfx.fillRoundRect(self.center.x - 6, self.center.y - 6, 12, 12, 12, 12);
    if (this.resultShown || this.spinTicks > 0) {
      this.drawSparks(graphics);
    }
    super.paint(graphics);
  }

  private void drawSparks(Graphics graphics) {
    for (int i = 0; i < this.sparks.size(); ++i) {
      ActionItem spark = (ActionItem)this.sparks.elementAt(i);
      // Frame index is age / 5, so a spark steps through frames 0 to 4 over its 21 frames.
      this.sparkSprite.drawFrame(spark.flags / 5, spark.particleX, spark.particleY, 0, 3, graphics);
    }
  }
}
