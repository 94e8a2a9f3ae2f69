/*
 * Splits a string into uppercase word tokens, each a TextItem child of a private FlowLayout set to
 * a screen-wide width, a height that fits its rows and centered rows. A newline forces the next
 * token onto a new row. measure copies this block's bounds into the layout, runs it, and takes
 * back the content size. paint only moves the layout to the current position before painting it,
 * so measure must run first.
 */
import javax.microedition.lcdui.Graphics;

public final class TextBlock extends Component {
    private FlowLayout layout;
    private boolean visible = true;

    public TextBlock(int lineHeight, FontWrapper font, String text) {
        this.layout = new FlowLayout();
        // 0x80: width follows the screen, 0x100: height follows the rows, 0x01: rows centered
        this.layout.flags = 385;
        this.layout.lineSpacing = font.getHeight();

        // Keeps paint from drawing before measure has run layout.
        this.layout.laidOut = false;
        int i = 0;
        int spaceIdx;
        int newlineIdx;
        int endIdx;
        String part;
        while (i < text.length()) {
            if (this.layout.breakPending) {
                this.layout.addBreak(this.layout.children.size());
                this.layout.breakPending = false;
            }
            spaceIdx = text.indexOf(' ', i) + 1;
            newlineIdx = text.indexOf('\n', i) + 1;
            // The indices are found before uppercasing and then used to cut the uppercased text.
            text = text.toUpperCase();
            // Each token keeps its trailing space or newline. "AB CD\nEF" gives "AB ", "CD\n" and
            // "EF", and records a break at child index 2.
            if (spaceIdx > 0 && (spaceIdx < newlineIdx || newlineIdx == 0)) {
                endIdx = spaceIdx;
            } else if (newlineIdx > 0) {
                endIdx = newlineIdx;
                this.layout.breakPending = true;
            } else {
                endIdx = text.length();
            }

            part = text.substring(i, endIdx);
            i = endIdx;
            this.layout.children.addElement(new TextItem(font, part));
            if (this.layout.breakPending) {
                this.layout.addBreak(this.layout.children.size());
                this.layout.breakPending = false;
            }
        }
    }

    public final void measure() {
        this.layout.bounds.x = this.bounds.x;
        this.layout.bounds.y = this.bounds.y;
        this.layout.bounds.width = this.bounds.width;
        this.layout.bounds.height = this.bounds.height;
        this.layout.layout();
        // With flags 0x80 and 0x100 the layout has already shrunk its width to the widest row and
        // set its height to the content height.
        this.bounds.width = this.layout.contentBounds.width;
        this.bounds.height = this.layout.contentBounds.height;
    }

    public final void paint(Graphics g) {
        if (!this.visible) {
            return;
        }

        this.layout.bounds.x = this.bounds.x;
        this.layout.bounds.y = this.bounds.y;
        this.layout.paint(g);
    }
}
