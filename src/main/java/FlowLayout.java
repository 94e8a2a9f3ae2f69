/*
 * Arranges child components in rows from left to right, starting a new row when the next child
 * would pass bounds.width or when its index is a recorded break. layout first measures every child
 * and records each row's width and item count. When flags is nonzero, it makes a second pass that
 * shifts each child by the alignment bits and centers it within its row height. paint draws only
 * after layout has finished. It treats child bounds as offsets inside this container and swaps in
 * an absolute, clipped rectangle for each child's paint call.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FlowLayout extends Container {
    /**
     * Bits read by layout: 0x80 uses the screen width while wrapping and then the widest row, 0x01
     * centers rows, 0x04 spreads items (0x10 to both edges), 0x200 right-aligns, 0x02 and 0x08
     * place rows vertically (0x20 spreads them), 0x100 sets the height to the content height.
     */
    public int flags;
    /**
     * -1 makes each row as tall as its tallest child; any other value is a fixed row pitch, and
     * each child is centered within it.
     */
    public int lineSpacing;
    public Rect contentBounds;
    public boolean laidOut;
    private Rect savedBounds;
    /**
     * Child indices that must start a new row; isBreak scans them linearly, so duplicates are
     * harmless.
     */
    private Vector breaks;
    boolean breakPending;
    private Rect clipBounds;
    private int contentWidth;
    private int contentHeight;

    public FlowLayout() {
        this.breaks = new Vector();
        this.flags = 0;
        this.lineSpacing = -1;
        this.breakPending = false;
        this.contentBounds = new Rect(0, 0, 0, 0);
        this.contentWidth = 0;
        this.contentHeight = 0;
        this.laidOut = true;
        this.clipBounds = new Rect(0, 0, 0, 0);
    }

    public final void addBreak(int idx) {
        this.breaks.addElement(new Integer(idx));
    }

    private boolean isBreak(int idx) {
        for (int i = 0; i < this.breaks.size(); i++) {
            Integer n = (Integer)this.breaks.elementAt(i);
            if (n.intValue() == idx) {
                return true;
            }
        }
        return false;
    }

    public final void layout() {
        // Cleared first so paint draws nothing while positions are being rebuilt; it is set again
        // only at the very end.
        this.laidOut = false;
        this.contentWidth = 0;
        this.contentHeight = 0;

        int n = this.children.size();

        int i = 0;
        while (i < n) {
            Component child = (Component)this.children.elementAt(i);
            child.measure();
            i++;
        }

        int currentX = 0;
        int currentY = 0;
        int itemsInRow = 0;
        Vector rowWidths = new Vector();
        Vector rowItemCounts = new Vector();
        int maxRowWidth = 0;

        if ((this.flags & 0x80) != 0) {
            this.bounds.width = (short) ClipStack.screenWidth;
        }

        short currRowHeight = 0;
        i = 0;
        while (i < n) {
            Component child = (Component)this.children.elementAt(i);
            Rect r = child.bounds;

            // The itemsInRow check keeps an over-wide child on its own row. Example: width 100 and
            // children 40, 40, 40 place the third at 80, where 80+40 > 100, so it wraps and the
            // rows record widths 80 and 40.
            if ((itemsInRow > 0 && currentX + r.width > this.bounds.width) || isBreak(i)) {
                currentY += this.lineSpacing == -1 ? currRowHeight : this.lineSpacing;

                maxRowWidth = maxRowWidth > currentX ? maxRowWidth : currentX;
                rowWidths.addElement(new Integer(currentX));
                rowItemCounts.addElement(new Integer(itemsInRow));
                currentX = 0;
                itemsInRow = 0;
                currRowHeight = 0;
            }

            currRowHeight = currRowHeight > r.height ? currRowHeight : r.height;
            r.x = (short) currentX;
            r.y = (short) currentY;

            currentX += r.width;
            itemsInRow++;

            i++;
        }

        // The last row is never closed inside the loop, so its height, width and count are added
        // here; this leaves rowWidths with exactly one entry per row.
        int contentHeight = currentY + (this.lineSpacing == -1 ? currRowHeight : this.lineSpacing);
        int contentWidth = maxRowWidth > currentX ? maxRowWidth : currentX;
        rowWidths.addElement(new Integer(currentX));
        rowItemCounts.addElement(new Integer(itemsInRow));
        if ((this.flags & 0x80) != 0) {
            this.bounds.width = (short) contentWidth;
        }

        if (this.flags != 0) {
            int rowIdx = 0;
            int totalRows = rowWidths.size();
            int rowItemCount = ((Integer) rowItemCounts.elementAt(0)).intValue();
            int rowWidth = ((Integer) rowWidths.elementAt(0)).intValue();

            int itemInRow = 0;
            short lastY = 0;
            currRowHeight = 0;

            int i2 = 0;
            while (i2 < n) {
                Component child = (Component)this.children.elementAt(i2);
                Rect r = child.bounds;

                // Rows are found again by a change of y or a break index, in the same order as the
                // first pass, so rowIdx indexes rowWidths and rowItemCounts. lastY takes the
                // unshifted y before this child is moved.
                if (lastY != r.y || isBreak(i2)) {
                    lastY = r.y;
                    itemInRow = 0;
                    rowWidth = ((Integer) rowWidths.elementAt(++rowIdx)).intValue();
                    rowItemCount = ((Integer) rowItemCounts.elementAt(rowIdx)).intValue();
                    currRowHeight = 0;
                }

                currRowHeight = currRowHeight > r.height ? currRowHeight : r.height;
                if ((this.flags & 0x01) != 0) {
                    r.x += (this.bounds.width - rowWidth) / 2;
                } else if ((this.flags & 0x04) != 0) {
                    if ((this.flags & 0x10) != 0) {
                        if (rowItemCount > 1) {
                            // Free space 30 with 4 items gives offsets 30*k/3 = 0, 10, 20, 30, so
                            // the last item ends at the right edge. Without 0x10, the offsets are
                            // 30*(k+1)/6 = 5, 10, 15, 20.
                            r.x += (this.bounds.width - rowWidth) * itemInRow / (rowItemCount - 1);
                        } else {
                            r.x += (this.bounds.width - rowWidth) / 2;
                        }
                    } else {
                        r.x += (this.bounds.width - rowWidth) * (itemInRow + 1) / (rowItemCount + 2);
                    }
                } else if ((this.flags & 0x200) != 0) {
                    r.x += this.bounds.width - rowWidth;
                }

                if ((this.flags & 0x02) != 0) {
                    int yOffset = (this.bounds.height - contentHeight) / 2;
                    // Vertical centering only moves rows down, so content taller than the box
                    // stays at the top.
                    if (yOffset > 0) {
                        r.y += yOffset;
                    }
                } else if ((this.flags & 0x08) != 0) {
                    if ((this.flags & 0x20) != 0) {
                        if (totalRows > 1) {
                            r.y += (this.bounds.height - contentHeight) * rowIdx / (totalRows - 1);
                        }
                    } else {
                        r.y += (this.bounds.height - contentHeight) / 2;
                    }
                }

                if (this.lineSpacing != -1 && this.lineSpacing > r.height) {
                    // Shift binds looser than minus, so this adds half of (lineSpacing - height).
                    r.y += this.lineSpacing - r.height >> 1;
                }

                if (this.lineSpacing == -1 && currRowHeight > r.height) {
                    r.y += currRowHeight - r.height >> 1;
                }

                itemInRow++;
                i2++;
            }
        }

        this.contentBounds.x = 0;
        this.contentBounds.y = (short) ((this.flags & 0x02) != 0 ? (this.bounds.height - contentHeight) / 2 : 0);
        // The centered offset is clamped at 0, so contentBounds never starts above the box.
        this.contentBounds.y = 0 > this.contentBounds.y ? (short) 0 : this.contentBounds.y;
        this.contentBounds.width = this.bounds.width;
        this.contentBounds.height = (short) contentHeight;
        if ((this.flags & 0x100) != 0) {
            this.bounds.height = this.contentBounds.height;
        }
        this.laidOut = true;
    }

    public final void paint(Graphics g) {
        if (!this.laidOut) {
            return;
        }
        // Narrows the global clip to this container, and the matching popClip restores it after
        // the children are drawn.
        ClipStack.pushClip(this.bounds);

        for (int i = 0; i < this.children.size(); i++) {
            Component child = (Component)this.children.elementAt(i);

            // The visibility test runs in local coordinates against (0,0,width,height), so
            // children scrolled fully outside are skipped.
            if (child.bounds.x + child.bounds.width > 0 && child.bounds.x < 0 + this.bounds.width && child.bounds.y + child.bounds.height > 0 && child.bounds.y < 0 + this.bounds.height) {
                if (!this.laidOut) {
                    break;
                }
                this.savedBounds = child.bounds;
                this.clipBounds.x = (short)(this.bounds.x + child.bounds.x);
                this.clipBounds.y = (short)(this.bounds.y + child.bounds.y);
                // Only the right and bottom edges are clipped. A child at local x 90, width 40, in
                // a box at x 10, width 100, gets absolute x 100 and width min(140,110)-100 = 10.
                this.clipBounds.width = (short)((this.clipBounds.x + child.bounds.width < this.bounds.x + this.bounds.width) ? (this.clipBounds.x + child.bounds.width) : (this.bounds.x + this.bounds.width));
                this.clipBounds.width -= this.clipBounds.x;
                this.clipBounds.height = (short)((this.clipBounds.y + child.bounds.height < this.bounds.y + this.bounds.height) ? (this.clipBounds.y + child.bounds.height) : (this.bounds.y + this.bounds.height));
                this.clipBounds.height -= this.clipBounds.y;
                // clipBounds is one shared Rect reused for every child, and the original bounds
                // are put back right after painting.
                child.bounds = this.clipBounds;
                child.paint(g);
                child.bounds = this.savedBounds;
            }
        }

        ClipStack.popClip();
    }
}
