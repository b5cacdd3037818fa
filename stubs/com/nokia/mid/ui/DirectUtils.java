/*
 * Returns the same Graphics, where Nokia's returns a DirectGraphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/*
  Stands in for the phone's own Nokia UI API, which no registry serves: the Graphics is drawn on
  directly.
 */
public class DirectUtils {

    public static Graphics getDirectGraphics(Graphics graphics) {
        return graphics;
    }
}
