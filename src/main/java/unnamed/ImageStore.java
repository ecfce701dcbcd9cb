package unnamed;

import java.util.Hashtable;

/**
 * Images loaded by name, kept until the game returns to the title.
 */
public final class ImageStore {
    /**
     * Being static, its entries last as long as the class unless they are removed.
     */
    public static Hashtable cache = new Hashtable();
}
