import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: sets the game up on its full-screen canvas, then runs one frame after another on its
 * own thread: keys in, update, score and bars, paint.
 */
public final class Game extends MIDlet implements Runnable {
    public static ResourceLoader resources;
    /**
     * The last frame's length in 16.16 seconds.
     */
    public static int            frameTime;
    GameScreen                   screen;
    View                         view;
    private boolean              running;

    protected void startApp() {
        if (this.view != null) {
            return;
        }
        this.view = new View();
        ClipStack.setScreen(this.view.getWidth(), this.view.getHeight());
        Game.resources = new ResourceLoader();
        GameScreen.font = new FontWrapper("font", 0);
        new WaveBackground();
        GameScreen.init();
        this.screen = new GameScreen();
        this.screen.createLabels();
        this.screen.updateLayout();
        GameScreen.loadImageSets();
        this.startLevel();
        new MidiPlayer(Game.resources, "SONG").play(-1);
        this.running = true;
        Display.getDisplay(this).setCurrent(this.view);
        new Thread(this).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        this.running = false;
    }

    /**
     * Starts the level and puts the player, with full health, at the map's start.
     */
    private void startLevel() {
        this.screen.startLevel();
        GameState.player = new Unit();
        GameState.player.setup(0, GameScreen.worldView.spawnX, GameScreen.worldView.spawnY, -1, -1);
        GameScreen.setTimerMax(GameState.player.health);
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (this.running) {
            long now = System.currentTimeMillis();
            Game.frameTime = (int)(((now - last) << 16) / 1000);
            last = now;
            synchronized (this) {
                this.frame();
            }
            this.view.repaint();
            this.view.serviceRepaints();
            try {
                Thread.sleep(30);
            }
            catch (InterruptedException e) {
            }
        }
    }

    void frame() {
        GameState state = GameScreen.state;
        // Out of health and shown the result: fire plays again, as unloadLevel's comment says.
        if (state.phase == 3 && state.pending == 0 && (this.view.keys & 16) != 0) {
            this.screen.unloadLevel();
            GameScreen.init();
            this.screen.createLabels();
            this.screen.updateLayout();
            this.startLevel();
            state = GameScreen.state;
        }
        state.keys = this.view.keys & 15;
        this.screen.update();
        this.screen.setScore(state.score);
        GameScreen.setTimerProgress(GameState.player.health);
        int rank = Game.rankOf(state.score);
        // From the last rank's score to the next one's, in 16.16; full at rank 1.
        int low = rank > 10 ? 0 : Game.resources.lookupInt(rank - 1, 0);
        int high = rank > 1 ? Game.resources.lookupInt(rank - 2, 0) : low;
        GameScreen.setScoreProgress(high > low ? (int)(((long)(state.score - low) << 16) / (high - low)) : 65536);
        if (state.phase == 3 && state.pending != 0) {
            this.screen.showResult(rank, true);
            state.pending = 0;
        }
    }

    /**
     * The best rank the score beats, 1 to 10, or 11 for none, as GameScreen.setScore ranks it.
     */
    private static int rankOf(int score) {
        int rank = 11;
        while (rank > 1 && score > Game.resources.lookupInt(rank - 2, 0)) {
            --rank;
        }
        return rank;
    }

    /**
     * value in at least digits characters, padded on the left: 42, 5, '0' gives "00042".
     */
    public static String formatNumber(int value, int digits, char pad) {
        StringBuffer text = new StringBuffer().append(value);
        while (text.length() < digits) {
            text.insert(0, pad);
        }
        return text.toString();
    }

    /**
     * Gives memory back before images load.
     */
    public static void refresh() {
        System.gc();
    }

    /**
     * The full-screen canvas: paints the game and keeps the held game keys, up 1, down 2, left
     * 4, right 8 and fire 16.
     */
    final class View extends Canvas {
        int keys;

        View() {
            this.setFullScreenMode(true);
        }

        protected void paint(Graphics g) {
            synchronized (Game.this) {
                Game.this.screen.render(g);
            }
        }

        private int bit(int keyCode) {
            switch (this.getGameAction(keyCode)) {
                case Canvas.UP:
                    return 1;
                case Canvas.DOWN:
                    return 2;
                case Canvas.LEFT:
                    return 4;
                case Canvas.RIGHT:
                    return 8;
                case Canvas.FIRE:
                    return 16;
                default:
                    return 0;
            }
        }

        protected void keyPressed(int keyCode) {
            this.keys |= this.bit(keyCode);
        }

        protected void keyReleased(int keyCode) {
            this.keys &= ~this.bit(keyCode);
        }
    }
}
