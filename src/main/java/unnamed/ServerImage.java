package unnamed;

import javax.microedition.lcdui.Image;

/** An image sent by the server under an id; id -1 stands for one that has not arrived. */
public final class ServerImage {
    /**
     * A short, so -1 never collides with a positive id.
     */
    public short id;
    public Image image;

    public ServerImage(short id, Image image) {
        this.id = id;
        this.image = image;
    }
}
