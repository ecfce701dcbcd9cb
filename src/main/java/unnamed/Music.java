/*
 * Loads PNG images from /img through a name-keyed cache in ImageStore.cache, and plays one MIDI
 * tune at a time from /snd; openPack and begin forward to open, and closePack, end and release
 * forward to close.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Images by name from the resource packs (/img/name.png), and the music by name (/snd/name.mid).
 * Images are cached by name in ImageStore, so opening and closing a pack needs no work.
 */
public final class Music {
    private static Player player;

    public static void open(String name) {
    }

    public static void openPack(String name) {
        open(name);
    }

    public static void begin(String name) {
        open(name);
    }

    public static void close() {
    }

    public static void closePack() {
        close();
    }

    public static void end() {
        close();
    }

    public static void release() {
        close();
    }

    public static Image loadImage(String name) {
        // A cache hit skips decoding; a failed load returns null and caches nothing, so a later
        // call tries again.
        Image image = (Image) ImageStore.cache.get(name);
        if (image == null) {
            try {
                image = Image.createImage("/img/" + name + ".png");
                ImageStore.cache.put(name, image);
            } catch (IOException e) {
                return null;
            }
        }
        return image;
    }

    public static Image getImage(String name) {
        return loadImage(name);
    }

    public static void play(String name) {
        try {
            // The previous tune is closed first, so at most one player is held.
            if (player != null) {
                player.close();
            }
            player = Manager.createPlayer(GameUtil.getResourceStream("/snd/" + name + ".mid"), "audio/midi");
            player.start();
        } catch (Exception e) {
            // Any failure, such as a missing file or no MIDI support, leaves no player and plays
            // no sound.
            player = null;
        }
    }
}
