/*
 * Draws a text string with a Font, wrapped to the screen width by Game.resources.wrap. A single
 * line is drawn at the bounds origin. Two or more wrapped lines make the label span the full
 * screen width and twice the font height, and only the first two lines are drawn, each centered
 * horizontally. layout recomputes bounds from the wrapped result after every setText.
 */
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Drawable {
    private Font     font;
    private String[] lines    = new String[0];
    private String   text;
    private boolean  visible = true;

    /**
     * setText reads font.alignment before layout's null check, so f must be non-null.
     */
    public TextLabel(Font f, String t) {
        super();
        this.font = f;
        this.setText(t);
    }

    /**
     * Multi-line text takes the full screen width and two font heights. Otherwise the bounds fit
     * the unwrapped text.
     */
    public final void layout() {
        if(this.font == null) {
            return;
        }
        if(this.lines.length > 1) {
            this.bounds.width = (short)ScreenInfo.width;
            this.bounds.height = (short)(this.font.getHeight() << 1);
            return;
        }
        this.bounds.width = this.font.getStringWidth(this.text);
        this.bounds.height = this.font.getHeight();
    }

    public final void setText(String t) {
        this.text = t;
        // Alignment 0 passes 8 where alignment 1 passes 0. Any other alignment keeps the previous
        // lines, though text and bounds still update.
        if(this.font.alignment == 0) {
            this.lines = Game.resources.wrap(t, ScreenInfo.width, 8, 0, 0);
        }
        else if(this.font.alignment == 1) {
            this.lines = Game.resources.wrap(t, ScreenInfo.width, 0, 0, 0);
        }
        this.layout();
    }

    @Override
    public final void draw(Graphics g) {
        if(!this.visible) {
            return;
        }
        // The two lines are centered within the screen width starting at bounds.x, half a font
        // height above and below bounds.y. For example, a 100 px line on a 240 px screen starts 70
        // px right of bounds.x.
        if(this.lines.length > 1) {
            this.font.drawString(g, this.lines[0], this.bounds.x + (ScreenInfo.width - this.font.getStringWidth(this.lines[0])
                                                               >> 1), this.bounds.y - (this.font.getHeight()
                                                                                      >> 1));
            this.font.drawString(g, this.lines[1], this.bounds.x + (ScreenInfo.width - this.font.getStringWidth(this.lines[1])
                                                               >> 1), this.bounds.y + (this.font.getHeight()
                                                       >> 1));
            return;
        }
        this.font.drawString(g, this.text, this.bounds.x, this.bounds.y);
    }
}
