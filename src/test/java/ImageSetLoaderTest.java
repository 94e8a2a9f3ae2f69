/*
 * Reads the /test.is image set before each test and checks how its sequences describe frames. It
 * covers sizes with margins, the file slot each frame uses, rectangle-only sequences from set flag
 * 4, and loading that shares one image between sequences naming the same file. The class setup
 * starts the emulator and sets Game.resources before any loader is made.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImageSetLoaderTest {
    private ImageSetLoader set;

    @BeforeClass
    public static void start() {
        Emulator.start();
        Game.resources = new ResourceLoader();
    }

    @Before
    public void read() {
        // A new loader for each test, so a load in one test leaves the next test's images
        // unloaded.
        this.set = new ImageSetLoader("/test.is", false, false);
    }

    @Test
    public void framesKeepTheirRectanglesAndMargins() {
        ImageSequence fish = this.set.getSequence("fish");
        assertEquals(2, fish.count);
        // 10 px wide with margins 1 and 3.
        assertEquals(14, fish.frameWidth(0));
        assertEquals(8, fish.frameWidth(1));
        // Frame flag 4: byte width and height.
        assertEquals(5, this.set.getSequence("tail").frameWidth(0));
        this.set.load();
        Image image = Image.createImage(40, 40);
        fish.drawFrame(image.getGraphics(), 0, 10, 10);
        int[] pixels = new int[2];
        // The frame starts at its left and top margins, (11, 12).
        image.getRGB(pixels, 0, 2, 10, 12, 2, 1);
        assertEquals(0xffffffff, pixels[0]);
        assertEquals(0xffff0000, pixels[1]);
    }

    @Test
    public void eachFrameNamesItsFileSlot() {
        ImageSequence fish = this.set.getSequence("fish");
        // frames maps each frame to an index in the sequence's own names list.
        assertArrayEquals(new byte[] { 0, 1 }, fish.frames);
        assertEquals("test_01.png", fish.names.elementAt(1));
        // Slots count per sequence: tail's only file is its slot 0.
        ImageSequence tail = this.set.getSequence("tail");
        assertEquals(0, tail.frames[0]);
        assertEquals("test_01.png", tail.names.elementAt(0));
    }

    @Test
    public void setFlag4AddsRectangleSequences() {
        ImageSequence hit = this.set.getSequence("hit");
        assertEquals(2, hit.count);
        assertEquals(7, hit.frameWidth(1));
        assertNull(hit.frames);
        assertEquals(0, hit.names.size());
    }

    @Test
    public void loadSharesImagesAndUnloadDropsThem() {
        ImageSequence fish = this.set.getSequence("fish");
        ImageSequence tail = this.set.getSequence("tail");
        assertNull(fish.images[0]);
        this.set.load();
        assertNotNull(fish.images[0]);
        // fish's second frame and tail's only frame name test_01.png, and load gives both the same
        // Image object.
        assertSame(fish.images[1], tail.images[0]);
        // unload clears the slots in both sequences.
        this.set.unload();
        assertNull(fish.images[0]);
        assertNull(tail.images[0]);
    }
}
