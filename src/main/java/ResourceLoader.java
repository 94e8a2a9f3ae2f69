import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Reads the jar's resources, each "/NAME.vth" with its length in the first three bytes, and
 * measures and draws text in the phone's system font: font 0 is plain and -1 bold.
 */
public final class ResourceLoader {
    public MidiPlayer      currentSong;
    public int             plainHeight;
    public int             boldHeight;
    public int             digitWidth;
    public int             cellWidth;
    public int             cellHeight;
    private Font           plain;
    private Font           bold;
    /**
     * The game's texts in the order of their ids, each ending with a 0 byte.
     */
    private ResourceReader strings;
    /**
     * A column count, then the rows of ints: row r is rank r + 1, column 0 the score to beat.
     */
    private ResourceReader ranks;

    public ResourceLoader() {
        this.plain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.plainHeight = this.plain.getHeight();
        this.boldHeight = this.bold.getHeight();
        this.digitWidth = this.plain.charWidth('0');
        this.cellWidth = this.plain.charWidth('W');
        this.cellHeight = this.plainHeight;
        this.strings = this.get("STRINGS");
        this.ranks = this.get("RANKS");
    }

    public final ResourceReader get(String name) {
        return new ResourceReader(name, 0, 0);
    }

    public final Image loadImage(String name) {
        ResourceReader png = this.get(name);
        return Image.createImage(png.data, 0, png.size);
    }

    public final String getString(int id) {
        this.strings.readPos = 0;
        while (id-- > 0) {
            this.strings.readString();
        }
        return this.strings.readString();
    }

    public final int lookupInt(int row, int col) {
        this.ranks.readPos = 0;
        int columns = this.ranks.readInt();
        this.ranks.readPos = (1 + row * columns + col) << 2;
        return this.ranks.readInt();
    }

    private Font fontOf(int font) {
        return font == -1 ? this.bold : this.plain;
    }

    public final int widthOf(String text, int font) {
        return this.fontOf(font).stringWidth(text);
    }

    /**
     * Draws text with its top-left at (x, y) in the current colour, over a black shadow one pixel
     * down and right so it reads on light and dark water alike. The system font has no use for
     * the last three arguments.
     */
    public final void draw(Graphics g, String text, int x, int y, int font, int flags, int arg1, int arg2) {
        int color = g.getColor();
        g.setFont(this.fontOf(font));
        g.setColor(0);
        g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Splits text into lines no wider than width, at newlines and, where a line is too wide, at
     * its last space that helps; a word wider than width keeps a line of its own. A trailing
     * newline starts no further line. The last argument is not used by the system font.
     */
    public final String[] wrap(String text, int width, int font, int flags) {
        Font f = this.fontOf(font);
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            int space;
            while (f.substringWidth(text, start, end - start) > width && (space = text.lastIndexOf(' ', end - 1)) > start) {
                end = space;
            }
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
