/*
 * Splits a message into upper-cased words, each its own TextLine in a TextLayout, with a new
 * layout line after every newline. updateLayout sizes the widget from the layout's measured
 * extent, and drawText paints the layout at the widget's position.
 */
import javax.microedition.lcdui.Graphics;

public final class TextWidget extends Widget
{

    private TextLayout layout;
    private boolean visible;

    public TextWidget(int flags, TextRenderer renderer, String msg) {
        int from, to;
        this.visible = true;
        this.layout = new TextLayout();

        this.layout.style = 1 | 128;
        this.layout.lineHeight = renderer.getLineHeight();
        this.layout.wrapped = false;
        from = to = 0;

        while (to < msg.length()) {
            if (this.layout.newLine) {
                this.layout.startLine(this.layout.lines.size());
                this.layout.newLine = false;
            }
            from = to;
            // Adding 1 maps a missing separator from -1 to 0 and points past a found one, so each
            // word keeps its trailing space or newline.
            int whiteSpace = msg.indexOf(' ', from) + 1;
            int newline    = msg.indexOf('\n', from) + 1;
            msg = msg.toUpperCase();
            if (whiteSpace > 0 && (whiteSpace < newline || newline == 0)) {
                to = whiteSpace;

            } else if (newline > 0) {
                to = newline;
                this.layout.newLine = true;

            } else {
                to = msg.length();

            }

            // For "ab cd\nef" the pieces are "AB ", "CD\n" and "EF", and a new line starts after
            // "CD\n".
            String word = msg.substring(from, to);
            TextLine line = new TextLine(renderer, word);
            this.layout.lines.addElement(line);

            if (this.layout.newLine) {
                this.layout.startLine(this.layout.lines.size());
                this.layout.newLine = false;
            }
        }

    }

    public final void updateLayout() {
        this.layout.bounds.x = this.bounds.x;
        this.layout.bounds.y = this.bounds.y;
        this.layout.bounds.width = this.bounds.width;
        this.layout.bounds.height = this.bounds.height;
        this.layout.measure();
        this.bounds.width = this.layout.extent.width;
        this.bounds.height = this.layout.extent.height;
    }

    /**
     * Only the position is copied here, so width and height come from the last updateLayout call.
     */
    public final void drawText(Graphics g) {
        if (this.visible) {
            this.layout.bounds.x = this.bounds.x;
            this.layout.bounds.y = this.bounds.y;
            this.layout.paint(g);
        }
    }

}
