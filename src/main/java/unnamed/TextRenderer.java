/*
 * Sets the font and colour on the Graphics and draws one string; both stay set on the Graphics
 * afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
  Draws the menu's text: white, and the selected item in the highlight colour.
 */
public class TextRenderer {
    public static final int COLOR_TEXT = 0xFFFFFF;
    /**
     * Tests find the highlighted menu row by scanning the screen for this colour.
     */
    public static final int COLOR_SELECTED = 0xFFCC00;

    public static void draw(Graphics graphics, Font font, String text, int x, int y, int anchor,
                            boolean selected) {
        graphics.setFont(font);
        if (selected) {
            graphics.setColor(COLOR_SELECTED);
        } else {
            graphics.setColor(COLOR_TEXT);
        }
        graphics.drawString(text, x, y, anchor);
    }
}
