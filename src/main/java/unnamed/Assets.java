/*
 * Keeps one shared set of fonts, pictures and flags, made on the first getInstance. startLoading
 * sets progress to 2, and each later update call does one loading step until progress reaches 100.
 * For loading to finish, update must keep being called after startLoading. setStage loads or drops
 * the title picture apart from that.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/*
  Fonts, pictures and settings shared by the screens. Loading goes on one step a drawn frame.
 */
public class Assets {
    private static Assets instance;
    public Font font;
    public Font selectedFont;
    public Image splash;
    public Image titleImage;
    // 0 before loading, 1 once "Loading..." is drawn, 2 when loading starts, 100 when it ends.
    public byte progress;
    public boolean memoryOk;
    public boolean soundOn;
    public boolean settingsReady;

    private Assets() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        selectedFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        memoryOk = true;
    }

    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
        }
        return instance;
    }

    public void startLoading() {
        progress = 2;
    }

    /**
     * Loads the splash picture on the first frame after startLoading, and the saved sound setting
     * on the next, which ends loading. Running out of memory ends it at once.
     */
    public void update() {
        // Before startLoading (progress 0 or 1) and after the end there is nothing to do, so extra
        // calls are harmless.
        if (progress < 2 || progress == 100) {
            return;
        }
        try {
            if (progress == 2) {
                // progress is raised before the load, so if createImage throws, the next call
                // still goes on to the settings step and splash stays null.
                progress = 50;
                splash = Image.createImage("/trial/res/" +
                                           "splash.jpg");
            } else {
                // Set to 100 first, so a failure in the settings step still ends loading but
                // leaves settingsReady false.
                progress = 100;
                SaveData settings = new SaveData();
                soundOn = settings.readSound();
                settings.close();
                settings = null;
                settingsReady = true;
            }
        } catch (OutOfMemoryError e) {
            memoryOk = false;
            progress = 100;
        } catch (Exception e) {
            System.out.println("error when loading: " + e.toString());
        }
    }

    /**
     * Stage 0 loads the title picture for the credits screen; the other stages release it.
     */
    public void setStage(int stage) {
        // Cleared first, so any stage but 0, or a failed load, leaves titleImage null.
        titleImage = null;
        if (stage == 0) {
            try {
                titleImage = Image.createImage("/trial/res/" +
                                               "intro.jpg");
            } catch (Exception e) {
                System.out.println("Cannot load title " + e.toString());
            }
        }
    }
}
