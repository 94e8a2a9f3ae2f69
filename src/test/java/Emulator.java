import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator with no window, as org.microemu.app.Headless does, so that lcdui works.
 */
final class Emulator {

    static void start() {
        Headless.main(new String[0]);
    }

    /**
     * The game as the emulator starts it, with its frame loop stopped so that a test runs the
     * frames itself.
     */
    static Game game() throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "Game" });
        Game game = (Game)MIDletBridge.getCurrentMIDlet();
        game.destroyApp(true);
        Thread.sleep(200);
        return game;
    }

    /**
     * Runs count frames of ms milliseconds each.
     */
    static void frames(Game game, int count, int ms) {
        Game.frameTime = (ms << 16) / 1000;
        for (int i = 0; i < count; ++i) {
            game.frame();
        }
    }

    /**
     * A private static field's value.
     */
    static Object field(Class type, String name) throws Exception {
        return Emulator.field(null, type, name);
    }

    static Object field(Object owner, Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
