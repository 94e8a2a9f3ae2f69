/*
 * Checks ResourceLoader against the packaged resources: chunk length and data, missing names,
 * inverted-byte strings, string lookup by id, the falling rank table and song switching. The
 * emulator and Game.resources are set up once for the class.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceTest {

    @BeforeClass
    public static void start() {
        Emulator.start();
        Game.resources = new ResourceLoader();
    }

    @Test
    public void readsTheLengthGivenInTheFirstThreeBytes() {
        ResourceReader ranks = Game.resources.get("RANKS");
        // The 44 comes from the chunk's first three bytes, and data is sized to exactly that
        // length.
        assertEquals(44, ranks.size);
        assertEquals(44, ranks.data.length);
        // Little-endian: the column count, 1.
        assertEquals(1, ranks.readInt());
        // A missing name still yields a reader, only with null data.
        assertNull(Game.resources.get("MISSING").data);
        assertNotNull(Game.resources.loadImage("H1"));
    }

    @Test
    public void readStringInvertsEachByteUntilAZero() {
        ResourceReader reader = Game.resources.get("RANKS");
        // 190 and 189 inverted are 65 and 66, 'A' and 'B'. A zero ends each string, and readPos
        // moves past it, so the next call reads 'A'.
        reader.data = new byte[] { (byte)190, (byte)189, 0, (byte)190, 0 };
        reader.readPos = 0;
        assertEquals("AB", reader.readString());
        assertEquals("A", reader.readString());
    }

    @Test
    public void stringsAreFoundByIdInAnyOrder() {
        // Reading 199, then 198, then 199 again shows that a lookup does not depend on earlier
        // reads.
        String critical = Game.resources.getString(199);
        String low = Game.resources.getString(198);
        assertFalse(low.length() == 0);
        assertFalse(low.equals(critical));
        assertEquals(critical, Game.resources.getString(199));
        assertEquals("", Game.resources.getString(0));
    }

    @Test
    public void rankScoresFallFromRankOneToTen() {
        int row;
        for (row = 1; row < 10; ++row) {
            // Each row must score below the row before it, and row 9 must still be positive.
            assertTrue(Game.resources.lookupInt(row - 1, 0) > Game.resources.lookupInt(row, 0));
        }
        assertTrue(Game.resources.lookupInt(9, 0) > 0);
    }

    @Test
    public void aSongPlaysAfterAStoppedOne() {
        MidiPlayer first = new MidiPlayer(Game.resources, "SONG");
        first.play(-1);
        // The stopped first player must not keep the second from becoming the current song.
        first.stop();
        MidiPlayer second = new MidiPlayer(Game.resources, "SONG");
        second.play(-1);
        assertSame(second, Game.resources.currentSong);
    }
}
