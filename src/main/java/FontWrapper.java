/*
 * Gives text metrics and drawing for two styles by forwarding to Game.resources. Style 0 passes 0
 * as the style argument and style 1 passes -1. Any other style reports zero height and width and
 * draws nothing. Every instance starts at style 0.
 */
import javax.microedition.lcdui.Graphics;

public final class FontWrapper {
    public int style;

    public FontWrapper(String name, int size) {
        this.style = 0;
    }

    public final short getHeight() {
        short h = 0;
        if (this.style == 0) {
            h = (short) Game.resources.plainHeight;
        } else if (this.style == 1) {
            h = (short) Game.resources.boldHeight;
        }
        return h;
    }

    public final short getWidth(String text) {
        short w = 0;
        if (this.style == 0) {
            w = (short) Game.resources.widthOf(text, 0);
        } else if (this.style == 1) {
            w = (short) Game.resources.widthOf(text, -1);
        }
        return w;
    }

    public final void drawString(Graphics g, String text, int x, int y) {
        if (this.style == 0) {
            Game.resources.draw(g, text, x, y, 0, 12, 0, 0);
            return;
        }
        if (this.style == 1) {
            Game.resources.draw(g, text, x, y, -1, 0, 0, 0);
        }
    }
}
