/*
 * Measures and paints TextBlock and TextItem with the "font" font on a 176 by 220 screen. It
 * checks that newlines split rows, rows stack by font height, the widest row sets the width, and
 * painting keeps inside the bounds. The class setup starts the emulator, sets the screen size and
 * resources, and loads the font before any block is built.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextBlockTest {
    private static FontWrapper font;

    @BeforeClass
    public static void start() {
        Emulator.start();
        ClipStack.setScreen(176, 220);
        Game.resources = new ResourceLoader();
        TextBlockTest.font = new FontWrapper("font", 0);
    }

    private static TextBlock measured(String text) {
        // Every block wraps at 129 px; the single-row check shows the test texts fit in that
        // width, so only newlines start rows.
        TextBlock block = new TextBlock(129, TextBlockTest.font, text);
        block.measure();
        return block;
    }

    @Test
    public void aNewlineStartsARow() {
        int row = TextBlockTest.font.getHeight();
        assertEquals(row, TextBlockTest.measured("AB CD EF").bounds.height);
        TextBlock block = TextBlockTest.measured("AB CD\nEF");
        assertEquals(2 * row, block.bounds.height);
        // The widest row sets the width.
        assertTrue(block.bounds.width < TextBlockTest.measured("AB CD EF").bounds.width);
    }

    @Test
    public void paintsItsRowsWhereTheBoundsAre() {
        ClipStack.clipStack[0] = new Rect(0, 0, 0, 0);
        TextBlock block = TextBlockTest.measured("AB\nCD");
        block.bounds.x = 50;
        block.bounds.y = 60;
        Image image = Image.createImage(176, 220);
        Graphics g = image.getGraphics();
        // The block paints in the Graphics' current colour, so magenta marks its pixels.
        g.setColor(0xff00ff);
        block.paint(g);
        int[] pixels = new int[176 * 220];
        image.getRGB(pixels, 0, 176, 0, 0, 176, 220);
        int inside = 0;
        int outside = 0;
        int i;
        for (i = 0; i < pixels.length; ++i) {
            if (pixels[i] == 0xffff00ff) {
                int x = i % 176;
                int y = i / 176;
                // A pixel is inside when it lies in the half-open box that starts at (50, 60) and
                // has the measured size.
                boolean within = x >= 50 && x < 50 + block.bounds.width && y >= 60 && y < 60 + block.bounds.height;
                inside += within ? 1 : 0;
                outside += within ? 0 : 1;
            }
        }
        assertTrue(inside > 0);
        assertEquals(0, outside);
    }

    @Test
    public void aFontOfAnotherStyleMeasuresNothing() {
        FontWrapper other = new FontWrapper("font", 0);
        other.style = 2;
        // Changing the style after construction is enough for TextItem to measure a width of 0.
        assertEquals(0, new TextItem(other, "AB").bounds.width);
    }
}
