/*
 * Unlike Nokia's FullCanvas, this stub defines no soft key constants such as KEY_SOFTKEY2.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/*
  Stands in for the phone's own Nokia UI API, which no registry serves: a Canvas in full-screen
  mode, so that the soft keys reach keyPressed (the right one as -7).
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
