/*
 * Base action whose execute and draw do nothing unless overridden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Action {
    public void execute() {
    }

    public void draw(Graphics g) {
    }
}
