/*
 * Fills a rectangle with a vertical gradient from topColor to bottomColor, drawn as bands two
 * pixels tall.
 */
import javax.microedition.lcdui.Graphics;

public final class GradientRenderer {
    public static void fillGradient(Graphics g, int x, int y, int width, int height, int topColor, int bottomColor, boolean unused) {
        // Each channel is held with 8 fractional bits so that the per-band steps keep precision;
        // red is shifted down from bit 16 and blue up from bit 0.
        int red1 = (topColor & 0xFF0000) >> 8;
        int green1 = topColor & 0xFF00;
        int blue1 = (topColor & 0xFF) << 8;
        int red2 = (bottomColor & 0xFF0000) >> 8;
        int green2 = bottomColor & 0xFF00;
        int blue2 = (bottomColor & 0xFF) << 8;
        int redStep = red2 - red1;
        int greenStep = green2 - green1;
        int blueStep = blue2 - blue1;
        int desiredBands = height >> 1;
        if (desiredBands != 0) {
            // Top black and bottom 0xFF0000 at height 10 give 5 bands and redStep 0xFF00/5 =
            // 0x3300. The bands then get reds 0, 51, 102, 153 and 204, so the bottom color itself
            // is not reached.
            redStep /= desiredBands;
            greenStep /= desiredBands;
            blueStep /= desiredBands;
        }

        int curY = y;
        int totalHeight = height + y;
        while (curY < totalHeight - 1) {
            g.setColor(red1 >> 8, green1 >> 8, blue1 >> 8);
            g.fillRect(x, curY, width, 2);
            red1 += redStep;
            green1 += greenStep;
            blue1 += blueStep;
            curY += 2;
        }

        // An odd height leaves one row, which is filled with the next color; height 1 draws just
        // this row, in topColor.
        if (curY == totalHeight - 1) {
            g.setColor(red1 >> 8, green1 >> 8, blue1 >> 8);
            g.fillRect(x, curY, width, 1);
        }
    }
}
