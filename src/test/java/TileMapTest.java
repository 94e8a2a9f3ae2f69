import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class TileMapTest {
    private static TileMap map;

    @BeforeClass
    public static void load() {
        Emulator.start();
        // 160 px wide: map pixel x is world x >> 12 plus 80.
        ClipStack.setScreen(160, 160);
        Game.resources = new ResourceLoader();
        TileMapTest.map = new TileMap();
        TileMapTest.map.loadMap("/testmap.bin");
    }

    private static boolean blocked(int mapX, int mapY) {
        return TileMapTest.map.isBlocked(mapX - 80 << 12, mapY - 80 << 12);
    }

    @Test
    public void runsAndTileFlagsDecideWhatBlocks() {
        // Row 0 is one run of empty cells.
        assertFalse(TileMapTest.blocked(20, 8));
        assertFalse(TileMapTest.blocked(120, 8));
        // Tile 0 blocks in its first quarter only; mirrored, in its last.
        assertTrue(TileMapTest.blocked(3, 24));
        assertFalse(TileMapTest.blocked(7, 24));
        assertFalse(TileMapTest.blocked(19, 24));
        assertTrue(TileMapTest.blocked(31, 24));
        // A run of tile 1 fills the rest of row 1.
        assertTrue(TileMapTest.blocked(40, 24));
        assertTrue(TileMapTest.blocked(124, 24));
        // Past the last row.
        assertTrue(TileMapTest.blocked(40, 40));
    }

    @Test
    public void movesStayWithinTheFixedBounds() {
        int[] from = { 400000, 0 };
        assertTrue(TileMapTest.map.moveWithinBounds(from, new int[] { 342300, 0 }));
        assertFalse(TileMapTest.map.moveWithinBounds(from, new int[] { 342299, 0 }));
        assertFalse(TileMapTest.map.moveWithinBounds(from, new int[] { 15519001, 0 }));
        assertFalse(TileMapTest.map.moveWithinBounds(from, new int[] { 400000, 4704001 }));
        // No upper limit.
        assertTrue(TileMapTest.map.moveWithinBounds(from, new int[] { 400000, -99999999 }));
    }

    @Test
    public void aBlockedMoveTurnsBackFromItsOwnStep() {
        // An accepted move to the right, then a blocked one to the left.
        assertTrue(TileMapTest.map.moveWithCollision(new int[] { 400000, 0 }, new int[] { 500000, 0 }, 4096, 4096));
        assertFalse(TileMapTest.map.moveWithCollision(new int[] { 400000, 0 }, new int[] { 300000, 0 }, 4096, 4096));
        assertTrue(TileMap.lastDelta[0] > 0);
        assertEquals(0, TileMap.lastDelta[1]);
    }
}
