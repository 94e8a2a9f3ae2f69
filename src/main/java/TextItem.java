import javax.microedition.lcdui.Graphics;

public final class TextItem extends Component {
    private FontWrapper font;
    private String text;
    private String[] lines = new String[0];
    private boolean visible = true;

    public TextItem(FontWrapper font, String text) {
        this.font = font;
        // font must be set before this call, since setText reads font.style.
        setText(text);
    }

    public final void measure() {
        if (this.font == null) {
            return;
        }
        if (this.lines.length > 1) {
            this.bounds.width = (short) ClipStack.screenWidth;
            // Shifting by 1 doubles the font height, making room for two lines.
            this.bounds.height = (short) (this.font.getHeight() << 1);
            return;
        }
        this.bounds.width = this.font.getWidth(this.text);
        this.bounds.height = this.font.getHeight();
    }

    public final void setText(String text) {
        this.text = text;
        if (this.font.style == 0) {
            this.lines = Game.resources.wrap(text, ClipStack.screenWidth, 0, 0);
        } else if (this.font.style == 1) {
            this.lines = Game.resources.wrap(text, ClipStack.screenWidth, -1, 0);
        }
        measure();
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        if (this.lines.length > 1) {
            this.font.drawString(g, this.lines[0], this.bounds.x + (ClipStack.screenWidth - this.font.getWidth(this.lines[0]) >> 1),
                    this.bounds.y - (this.font.getHeight() >> 1));
            this.font.drawString(g, this.lines[1], this.bounds.x + (ClipStack.screenWidth - this.font.getWidth(this.lines[1]) >> 1),
                    this.bounds.y + (this.font.getHeight() >> 1));
            return;
        }
        this.font.drawString(g, this.text, this.bounds.x, this.bounds.y);
    }
}
