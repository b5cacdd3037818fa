/*
 * Full-screen canvas for a level. It paints a black 176 by 208 screen with the level's name and a
 * Back label. The right soft key puts a new MenuCanvas in STATE_BOOT_DONE on the shared Trial.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

import trial.Trial;

/*
  The level being played: shows which one, and the right soft key goes back to the menu.
 */
public class GameLevel extends FullCanvas {
    private byte level;

    public GameLevel(byte level) {
        this.level = level;
    }

    public void paint(Graphics graphics) {
        Assets assets = Assets.getInstance();
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 176, 208);
        // Game level 0 is the tutorial; menu level 1 is game level 4.
        String name = "Tutorial";
        if (level != 0) {
            // Level 4 reads "Level 1" and level 5 reads "Level 2". Any other non-zero level also
            // shows level - 3, which gives 0 or less for levels 1 to 3.
            name = "Level " + (level - 3);
        }
        TextRenderer.draw(graphics, assets.font, name, 176 / 2, 75,
                          Graphics.TOP | Graphics.HCENTER, false);
        TextRenderer.draw(graphics, assets.font, "Back", 176 - 5,
                          208 - assets.font.getHeight() - 5,
                          Graphics.RIGHT | Graphics.TOP, false);
    }

    public void keyPressed(int key) {
        if (key == -7) { // right soft key
            Trial.instance.setScreen(new MenuCanvas(Trial.instance, MenuCanvas.STATE_BOOT_DONE));
        }
    }
}
