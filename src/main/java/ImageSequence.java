import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One named run of frames from an image set: each frame is a rectangle of one of the set's files.
 */
public final class ImageSequence {
    /**
     * File names in the order first used; images holds each one's Image at the same index, or
     * null while it is not loaded.
     */
    public Vector  names;
    public Image[] images;
    /**
     * The slot in names of each frame's file, or null when one file serves all frames.
     */
    public byte[]  frames;
    public int     count;
    /**
     * The frame that updateAll steps through and resetAll rewinds.
     */
    public int     current;
    /**
     * Eight per frame: x, y, width and height in the file, then the left, right, top and bottom
     * margins around it.
     */
    private short[] rects;

    /**
     * The set's flags were read by the loader already; a sequence keeps none of them.
     */
    public final void init(byte flags, int frameCount, int fileCount) {
        this.count = frameCount;
        this.names = new Vector();
        this.images = new Image[fileCount];
        this.frames = fileCount > 1 ? new byte[frameCount] : null;
        this.rects = new short[frameCount << 3];
        this.current = 0;
    }

    public final void addName(String name) {
        if (!this.names.contains(name)) {
            this.names.addElement(name);
        }
    }

    public final int indexOf(String name) {
        return this.names.indexOf(name);
    }

    public final void setFrame(int frame, short x, short y, short w, short h, short l, short r, short t, short b) {
        int k = frame << 3;
        this.rects[k] = x;
        this.rects[k + 1] = y;
        this.rects[k + 2] = w;
        this.rects[k + 3] = h;
        this.rects[k + 4] = l;
        this.rects[k + 5] = r;
        this.rects[k + 6] = t;
        this.rects[k + 7] = b;
    }

    /**
     * The frame's width with its margins: 40 px with margins 2 and 3 gives 45.
     */
    public final int frameWidth(int frame) {
        int k = frame << 3;
        return this.rects[k + 4] + this.rects[k + 2] + this.rects[k + 5];
    }

    /**
     * Draws the frame with its margins' top-left corner at (x, y); a frame whose file is not
     * loaded draws nothing.
     */
    public final void drawFrame(Graphics g, int frame, int x, int y) {
        Image image = this.images[this.frames != null ? this.frames[frame] : 0];
        if (image == null) {
            return;
        }
        int k = frame << 3;
        g.drawRegion(image, this.rects[k], this.rects[k + 1], this.rects[k + 2], this.rects[k + 3],
                     Sprite.TRANS_NONE, x + this.rects[k + 4], y + this.rects[k + 6],
                     Graphics.TOP | Graphics.LEFT);
    }

    public final void update() {
        this.current = (this.current + 1) % this.count;
    }

    public final void reset() {
        this.current = 0;
    }
}
