/*
 * Drives the running Game through eating, running out of health and demo play. Before each test a
 * new game starts the way fire restarts one after the result, with every spawn slot and the pool
 * emptied. Tests then run frames and check score, health, popups, phase and the result text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class EatTest {
    private static Game game;

    @BeforeClass
    public static void start() throws Exception {
        EatTest.game = Emulator.game();
    }

    /**
     * Fire is held for one frame only, which Game.frame reads from bit 16 of view.keys to restart.
     */
    private static void fire() {
        Game.View view = EatTest.game.view;
        view.keyPressed(view.getKeyCode(Canvas.FIRE));
        Emulator.frames(EatTest.game, 1, 100);
        view.keyReleased(view.getKeyCode(Canvas.FIRE));
    }

    /**
     * A new game, as fire starts one after the result, with no units and no pool entries.
     */
    @Before
    public void newGame() {
        GameScreen.demoMode = false;
        // setPhase(3) sets pending to 1, and clearing it meets frame's restart condition of phase
        // 3, pending 0 and fire held.
        GameScreen.state.setPhase(3);
        GameScreen.state.pending = 0;
        EatTest.fire();
        int index;
        // Empties all 100 slots so the only units are those a test adds.
        for (index = 0; index < 100; ++index) {
            GameScreen.state.spawnSlots[index] = null;
        }
        GameState.spawner.init();
    }

    @Test
    public void touchingAUnitEatsIt() throws Exception {
        int entry = PlayTest.entry(2, (ClipStack.screenWidth >> 1) + 20);
        // One frame runs tick and its pool step, which the test expects to fill a slot for the
        // loop below to find.
        Emulator.frames(EatTest.game, 1, 0);
        int slot = 0;
        while (GameScreen.state.spawnSlots[slot] == null) {
            ++slot;
        }
        Unit barracuda = GameScreen.state.spawnSlots[slot];
        // Set on the player with no horizontal speed, its distance stays below the summed radii,
        // so the next tick eats it.
        barracuda.position[0] = GameState.player.position[0];
        barracuda.position[1] = GameState.player.position[1];
        barracuda.velocity[0] = 0;
        // 30 s is below the player's 60 s cap, so the eaten unit's 4 s adds without clamping.
        GameState.player.health = FixedParser.parse("30");
        int score = GameScreen.state.score;
        Vector texts = (Vector)Emulator.field(GameScreen.class, "floatingTexts");
        int popups = texts.size();
        Emulator.frames(EatTest.game, 1, 100);
        assertEquals(score + 80, GameScreen.state.score);
        assertEquals(FixedParser.parse("30") - Game.frameTime + Unit.unitStats[3][3], GameState.player.health);
        assertEquals(slot, Unit.spawnIndex);
        assertNull(GameScreen.state.spawnSlots[slot]);
        assertEquals(0, PlayTest.managed(entry)[4]);
        assertEquals(FixedParser.parse("90"), PlayTest.managed(entry)[6]);
        assertEquals(popups + 1, texts.size());
        // 80 points: two fifths of the way along the first colour blend.
        TextSprite popup = (TextSprite)texts.lastElement();
        assertEquals(WaveBackground.blendColor(80 * 65536 / 200, -16732161, -16711936), popup.color);
    }

    @Test
    public void outOfHealthShowsTheResultAndFirePlaysAgain() throws Exception {
        GameState state = GameScreen.state;
        // One 16.16 unit of health runs out in a frame: tick sets phase 3 and pending 1, then
        // frame shows the result and clears pending.
        GameState.player.health = 1;
        Emulator.frames(EatTest.game, 1, 100);
        assertEquals(3, state.phase);
        assertEquals(0, state.pending);
        assertEquals(0, GameState.player.health);
        Object result = Emulator.field(Emulator.field(GameScreen.class, "centerLabel"), TextItem.class, "text");
        assertTrue(((String)result).endsWith(GameState.rankName(11)));
        assertEquals(Boolean.TRUE, Emulator.field(EatTest.game.screen, GameScreen.class, "showSub"));
        // tick returns at once in phase 3, so elapsedMs stands still.
        int elapsed = state.elapsedMs;
        Emulator.frames(EatTest.game, 5, 100);
        assertEquals(elapsed, state.elapsedMs);
        EatTest.fire();
        assertNotSame(state, GameScreen.state);
        assertEquals(0, GameScreen.state.phase);
        assertEquals(0, GameScreen.state.score);
        // startLevel gives full health, then the same frame's tick takes one frame's time off.
        assertEquals(Unit.unitStats[0][3] - Game.frameTime, GameState.player.health);
    }

    @Test
    public void demoPlayEndsOnceItPasses12500Points() {
        GameScreen.demoMode = true;
        // A zero frame time keeps tick from draining health, so only the score can end play.
        Game.frameTime = 0;
        GameScreen.state.score = 12500;
        EatTest.game.screen.update();
        assertTrue(GameScreen.state.phase != 3);
        GameScreen.state.score = 12501;
        EatTest.game.screen.update();
        assertEquals(3, GameScreen.state.phase);
        assertEquals(0, GameState.player.health);
        GameScreen.state.pending = 0;
        EatTest.game.screen.update();
        assertEquals(0, GameScreen.state.pending);
    }
}
