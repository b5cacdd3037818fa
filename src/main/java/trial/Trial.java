/*
 * Starts the game on a MenuCanvas in its logo state and puts any screen it is handed on the
 * display. The static instance lets other screens swap the screen or exit.
 */
package trial;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.MenuCanvas;

/*
  The MIDlet: starts with the logo and shows the screens it is handed.
 */
public class Trial extends MIDlet {
    // The running MIDlet, for the screens that go back to the menu.
    public static Trial instance;

    protected void startApp() {
        // A resumed MIDlet keeps the screen it had.
        if (instance != this) {
            instance = this;
            setScreen(new MenuCanvas(this, MenuCanvas.STATE_LOGO));
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void setScreen(Displayable screen) {
        Display.getDisplay(this).setCurrent(screen);
    }

    public void exit() {
        // exit calls destroyApp itself because MIDP's notifyDestroyed does not call it.
        destroyApp(true);
        notifyDestroyed();
    }
}
