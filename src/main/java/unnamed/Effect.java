package unnamed;

import javax.microedition.lcdui.Graphics;

/** A map-wide effect; stop() lets it run out, deactivate() removes it from the map. */
public abstract class Effect {
    /**
     * stop() only sets this and nothing here clears it. deactivate() removes the effect whatever
     * its value.
     */
    public boolean stopping;

    public void stop() {
        this.stopping = true;
    }

    public void deactivate() {
        MapData.effects.removeElement(this);
    }

    public abstract void update();

    public abstract void draw(Graphics g);
}
