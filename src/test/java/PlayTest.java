/*
 * Plays the started game frame by frame to test movement and the spawner. Entries added to the
 * spawner's pool wake, spawn units into the 100 unit slots, hold and release them, and end. Each
 * test starts from an empty unit table and a re-initialised spawner, then runs frames with a
 * chosen frame time. managed(entry) exposes the entry's int row, whose columns the tests read by
 * index.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    private static Game game;

    @BeforeClass
    public static void start() throws Exception {
        PlayTest.game = Emulator.game();
    }

    /**
     * No units and no pool entries but those a test adds; the frames that follow take no time.
     */
    @Before
    public void emptyPool() {
        int index;
        for (index = 0; index < 100; ++index) {
            // Clearing the slots leaves the spawner's old entries, so init follows. One zero-time
            // frame then runs the game with nothing in it.
            GameScreen.state.spawnSlots[index] = null;
        }
        GameState.spawner.init();
        Emulator.frames(PlayTest.game, 1, 0);
    }

    private static void hold(int action, int frames) {
        Game.View view = PlayTest.game.view;
        // The key stays down for the whole run of 100 ms frames and is released afterwards.
        view.keyPressed(view.getKeyCode(action));
        Emulator.frames(PlayTest.game, frames, 100);
        view.keyReleased(view.getKeyCode(action));
    }

    /**
     * A pool entry of the type dx pixels right of the view's centre, level with the player.
     */
    static int entry(int type, int dx) {
        // Screen pixels become world units by << 12, and TileMap.scrollX is the world x at the
        // view's centre, as the steering test shows when it matches scrollX to the player's x.
        GameState.spawner.addUnit(type, TileMap.scrollX + (dx << 12), GameState.player.position[1]);
        // addUnit appends, so the new entry is the last one counted.
        return GameState.spawner.entryCount - 1;
    }

    static int[] managed(int entry) {
        return GameState.spawner.managed[entry];
    }

    @Test
    public void keysSteerThePlayerTheBoundsStopItAndTheViewFollows() {
        Unit player = GameState.player;
        player.health = FixedParser.parse("60");
        int x = player.position[0];
        PlayTest.hold(Canvas.RIGHT, 10);
        // Ten 100 ms frames, one second in all, move the player 96 px (96 << 12 world units),
        // within 40 units.
        assertEquals(x + (96 << 12), player.position[0], 40);
        assertEquals(player.position[0], TileMap.scrollX);
        // player.x holds the negated scroll in pixels.
        assertEquals(-(TileMap.scrollX >> 12), player.x);
        PlayTest.hold(Canvas.LEFT, 30);
        // The left bound, 16300 * 21, stops the player's left edge.
        int left = player.position[0] - (player.radius << 12);
        // The check allows up to one 100 ms step, a tenth of 96 px, beyond the bound.
        assertTrue(left >= 342300 && left < 342300 + (96 << 12) / 10);
        int y = player.position[1];
        PlayTest.hold(Canvas.DOWN, 10);
        assertEquals(y + (96 << 12), player.position[1], 40);
        assertEquals(-(TileMap.scrollY >> 12), player.y);
    }

    @Test
    public void entriesWakeJustOutsideTheView() {
        // Half the width puts an entry at the view's edge: +20 px is just outside it, -40 px
        // inside, and +100 px further out.
        int width = ClipStack.screenWidth >> 1;
        int woken = PlayTest.entry(2, width + 20);
        int seen = PlayTest.entry(2, width - 40);
        int far = PlayTest.entry(2, width + 100);
        Emulator.frames(PlayTest.game, 1, 0);
        // Just outside, the entry's column 3 becomes 1 and it spawns one unit, counted in column
        // 4.
        assertEquals(1, PlayTest.managed(woken)[4]);
        assertEquals(1, PlayTest.managed(woken)[3]);
        // In view: active, with nothing spawned.
        assertEquals(0, PlayTest.managed(seen)[4]);
        assertEquals(1, PlayTest.managed(seen)[3]);
        // Further out, the entry keeps 2 in column 3 and spawns nothing.
        assertEquals(2, PlayTest.managed(far)[3]);
        assertEquals(0, PlayTest.managed(far)[4]);
    }

    @Test
    public void aHeldCountSpawnsOnce() {
        int held = PlayTest.entry(2, (ClipStack.screenWidth >> 1) + 20);
        // Two holds come before the entry wakes. The one frame then spawns two units and uses the
        // holds up.
        GameState.spawner.incrementHold(held);
        GameState.spawner.incrementHold(held);
        Emulator.frames(PlayTest.game, 1, 0);
        assertEquals(2, PlayTest.managed(held)[4]);
        assertEquals(0, PlayTest.managed(held)[5]);
    }

    @Test
    public void theLastUnitReleasedSetsTheWaitOrFinishesTheEntry() {
        int tuna = PlayTest.entry(2, (ClipStack.screenWidth >> 1) + 20);
        int mine = PlayTest.entry(22, (ClipStack.screenWidth >> 1) + 30);
        Emulator.frames(PlayTest.game, 1, 0);
        // Each entry loses its only unit. The tuna entry gets 90 in 16.16 in column 6, and the
        // type 22 entry gets 3 in column 3.
        GameState.spawner.releaseUnit(tuna);
        GameState.spawner.releaseUnit(mine);
        assertEquals(FixedParser.parse("90"), PlayTest.managed(tuna)[6]);
        assertEquals(3, PlayTest.managed(mine)[3]);
    }

    @Test
    public void aSchoolFollowsItsSlotAndFreesItWhenItsUnitsLeave() {
        int school = PlayTest.entry(14, (ClipStack.screenWidth >> 1) + 20);
        Emulator.frames(PlayTest.game, 1, 0);
        int count = PlayTest.managed(school)[4];
        assertTrue(count >= 3);
        int slot = 0;
        // Finds the spawner slot whose first column names this entry; a freed slot holds -1 there.
        while (GameState.spawner.slots[slot][0] != school) {
            ++slot;
        }
        // The entry moves far right, and with it the slot's aim point.
        PlayTest.managed(school)[1] += 400 << 12;
        // One 100 ms frame lets the units steer toward the moved aim point, so each gets a
        // rightward velocity.
        Emulator.frames(PlayTest.game, 1, 100);
        int index;
        for (index = 0; index < 100; ++index) {
            Unit unit = GameScreen.state.spawnSlots[index];
            if (unit != null) {
                assertTrue(unit.velocity[0] > 0);
                // 1000 px to the right puts every unit far past the view.
                unit.position[0] += 1000 << 12;
            }
        }
        // Out of awakeBounds: each unit is held for the entry and released.
        Emulator.frames(PlayTest.game, 1, 0);
        for (index = 0; index < 100; ++index) {
            assertNull(GameScreen.state.spawnSlots[index]);
        }
        // The units move from column 4 to column 5: spawned drops to 0 and held takes their count.
        assertEquals(0, PlayTest.managed(school)[4]);
        assertEquals(count, PlayTest.managed(school)[5]);
        // The slot is freed only on the frame after its units leave.
        Emulator.frames(PlayTest.game, 1, 0);
        assertEquals(-1, GameState.spawner.slots[slot][0]);
    }

    @Test
    public void aGroupSpreadsAroundItsEntry() throws Exception {
        Field random = GameState.class.getDeclaredField("random");
        random.setAccessible(true);
        // A fixed seed makes the spread positions the same on every run.
        random.set(null, new Random(1));
        int sardines = PlayTest.entry(13, (ClipStack.screenWidth >> 1) + 20);
        Emulator.frames(PlayTest.game, 1, 0);
        int spread = 0;
        int index;
        for (index = 0; index < 100; ++index) {
            Unit unit = GameScreen.state.spawnSlots[index];
            // A unit counts as spread when it stands more than 1 px from the entry's x.
            if (unit != null && Math.abs(unit.position[0] - PlayTest.managed(sardines)[1]) > 1 << 12) {
                ++spread;
            }
        }
        assertTrue(spread > 0);
    }

    @Test
    public void aFullPoolSpawnsOnlyWhatFits() {
        int index;
        for (index = 0; index < 98; ++index) {
            // 98 units fill all but two of the 100 slots, each 4000 px right of the view so it
            // stays away from the entry.
            GameScreen.state.allocUnit().setup(2, TileMap.scrollX + (4000 << 12), 0, -1, -1);
        }
        int sardines = PlayTest.entry(13, (ClipStack.screenWidth >> 1) + 20);
        Emulator.frames(PlayTest.game, 1, 0);
        // The group spawns only the two units there is room for.
        assertEquals(2, PlayTest.managed(sardines)[4]);
        // The timed window opens with all 100 units taken.
        while (GameScreen.state.allocUnit() != null) {
        }
        // The view's second bound at the surface line and a frame time of 20 open the timed
        // window. process then runs with no free slot, and the test passes if it returns without
        // throwing.
        GameScreen.state.viewBounds[1] = WaveBackground.surfaceY;
        Game.frameTime = FixedParser.parse("20");
        GameState.spawner.process();
    }
}
