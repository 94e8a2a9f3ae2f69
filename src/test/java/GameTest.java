/*
 * Runs the game on the headless emulator with its own frame loop, checking the level load and the
 * spawn point. It then checks that 1.5 s of real time advances the clock and lowers health.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.Headless;

public class GameTest {

    @Test
    public void startsTheLevelAndTheClockRuns() throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "Game" });
        assertEquals(1, GameScreen.worldView.tileSetCount);
        assertEquals(GameScreen.worldView.spawnX, GameState.player.position[0]);
        Thread.sleep(1500);
        assertTrue(GameScreen.state.elapsedMs >= 1000);
        assertTrue(GameState.player.health < Unit.unitStats[0][3]);
    }
}
