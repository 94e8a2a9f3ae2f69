/*
 * Measures and draws text through GameEngine.assets with one of two fonts chosen by mode: 0 uses
 * the main font, passing 0 as the font argument, and 1 the alternate font, passing -1.
 */
import javax.microedition.lcdui.Graphics;

public final class TextRenderer{

    public int mode = 0;

    public TextRenderer(String prefix, int mode) {
    }

    /**
     * Any mode other than 0 or 1 gives 0 and draws nothing; results are cast to short.
     */
    public final short getLineHeight() {
        short height = 0;
        if (this.mode == 0) {
            height = (short) GameEngine.assets.fontHeight;

        } else if (this.mode == 1) {
            height = (short) GameEngine.assets.altFontHeight;
        }
        return height;
    }

    public final short getTextWidth(String msg) {
        short width = 0;
        if (this.mode == 0) {
            width = (short) GameEngine.assets.measureText(msg, 0);

        } else if (this.mode == 1) {
            width = (short) GameEngine.assets.measureText(msg, -1);

        }
        return width;
    }

    public final void drawText(Graphics g, String msg, int x, int y) {
        if (this.mode == 0) {
            GameEngine.assets.drawText(g, msg, x, y, 0, 8 | 4, 0, 0);
        }
        else if (this.mode == 1) {
            GameEngine.assets.drawText(g, msg, x, y, -1, 0, 0, 0);
        }
    }
}
