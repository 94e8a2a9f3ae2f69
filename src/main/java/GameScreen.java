/*
 * Runs the in-level screen. It loads sprite image sets and the level map, advances GameState each
 * frame, and draws the background, fish lanes, floating texts and HUD. Nearly all state is static
 * and shared; only the four bar images and showSub belong to the instance. init must create the
 * state, loadImageSets must run before startLevel, and createLabels must run before updateLayout,
 * which positions the labels and fills the timer bar. unloadLevel nulls the state, labels and
 * images, so init, createLabels and updateLayout must run again before the next update or render.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
    /**
     * Shared tile map. Its offsetX/offsetY convert floating-text positions between world and
     * screen each frame.
     */
    public static TileMap       worldView       = new TileMap();
    public static GameState     state;
    /**
     * In demo mode, update ends the run once the score passes 12500, and startLevel clears
     * introDone.
     */
    public static boolean       demoMode;
    public static WaveBackground background      = null;
    private static ImageSetLoader[] imageSets       = null;
    public static FontWrapper   font;
    private Image               bar2Image;
    private Image               bar1Image;
    private Image               hud2Image;
    private Image               hud1Image;
    /**
     * Group numbers used both as indexes into SpriteRegistry.imagePaths and as SpriteRegistry
     * groups. Entry 0 is loaded once in loadImageSets; entries from 1 on load and unload with each
     * level.
     */
    private static int[]        imageSetIndices = { 0, 1, 2, 3, 4, 5 };
    private static TextItem     timerLabel;
    private static TextItem     scoreLabel;
    private static Bar          timerBar;
    private static Bar          scoreBar;
    /**
     * X2, X4 and X8, indexed by the steering direction 0..2 computed in render.
     */
    private static TextItem[]   multiplierLabels = new TextItem[3];
    /**
     * Indexes 0 and 1 are the blinking health warnings; index 2 plus bonusCount is shown steadily
     * once health is zero.
     */
    private static TextItem[]   bonusLabels      = new TextItem[5];
    public static int           bonusCount       = 0;
    private static TextItem     centerLabel;
    private static TextItem     subLabel;
    private boolean             showSub;
    /**
     * Frame time accumulated in phase 3 to blink the sub label. It wraps to 0 after passing 65536.
     */
    private static int          messageTimer     = 0;
    /**
     * Ramp from 0 to 65536. It rises while a multiplier key is held and falls after release; a
     * multiplier label lingers until it reaches 0.
     */
    private static int          steerAmount;
    /**
     * Multiplier shown while the ramp decays. It is -1 at level start.
     */
    private static int          lastDirection;
    /**
     * Toggled every time blinkAccum passes 16384, and gates the two health-warning labels.
     */
    private static boolean      blinkOn          = false;
    private static int          blinkAccum       = 0;
    /**
     * Extra 32 px of vertical offset for each popup or center text added since the last render.
     * Texts created in the same frame therefore stack instead of overlapping.
     */
    private static int          textStackY       = 0;
    /**
     * Number of live centered bonus texts. Each new one is placed 32 px below the last, and render
     * decrements it when one expires.
     */
    private static int          bonusStack       = 0;
    private static int          screenWidth;
    private static int          screenHeight;

    public static boolean       introDone        = false;
    /**
     * Best leaderboard rank announced this level. 11 means no top-10 rank yet, so only an
     * improvement triggers a new announcement.
     */
    private static int          bestRank         = 11;
    /**
     * Whole seconds of elapsed time last formatted. update rebuilds the timer text only when this
     * changes.
     */
    private static int          lastSeconds      = 0;
    private static int          lastScore        = 0;
    /**
     * TextSprite entries that render ages, moves, draws and removes after their lifetime.
     */
    private static Vector       floatingTexts    = new Vector();
    /**
     * Scratch output for TileMap.fillPosition, reused by every popup so none allocates an array.
     */
    private static int[]        tmpPos           = new int[2];

    /**
     * Gives every ClipStack entry a Rect of one cell's size and caches the screen size for layout.
     */
    public GameScreen() {
        int i = 0;
        while(i < ClipStack.clipStack.length) {
            ClipStack.clipStack[i] = new Rect(0, 0, Game.resources.cellWidth, Game.resources.cellHeight);
            ++i;
        }
        GameScreen.screenWidth = ClipStack.screenWidth;
        GameScreen.screenHeight = ClipStack.screenHeight;
    }

    /**
     * Replaces the game state with a fresh GameState and takes the shared WaveBackground instance.
     */
    public static void init() {
        GameScreen.state = new GameState();
        GameScreen.background = WaveBackground.instance;
        // A missing background is only logged; init returns normally and background stays null.
        if(GameScreen.background == null) {
            try {
                throw new Exception();
            }
            catch(Exception error) {
                error.printStackTrace();
                return;
            }
        }
    }

    /**
     * Builds the HUD texts with the shared font, which must already be set. The two bars take
     * whatever hud1Image and bar1Image hold at call time; updateLayout is what loads those images.
     */
    public final void createLabels() {
        GameScreen.timerLabel = new TextItem(GameScreen.font, "0:00");
        GameScreen.scoreLabel = new TextItem(GameScreen.font, "00000");
        GameScreen.timerBar = new Bar(this.hud1Image);
        GameScreen.scoreBar = new Bar(this.bar1Image);
        GameScreen.centerLabel = new TextItem(GameScreen.font, "");
        GameScreen.subLabel = new TextItem(GameScreen.font, "");
        GameScreen.multiplierLabels[0] = new TextItem(GameScreen.font, "X2");
        GameScreen.multiplierLabels[1] = new TextItem(GameScreen.font, "X4");
        GameScreen.multiplierLabels[2] = new TextItem(GameScreen.font, "X8");
        GameScreen.bonusLabels[0] = new TextItem(GameScreen.font, Game.resources.getString(198));
        GameScreen.bonusLabels[1] = new TextItem(GameScreen.font, Game.resources.getString(199));
        // Indexes 2 and 3 take strings 201 and 200, so the array order differs from the string id
        // order.
        GameScreen.bonusLabels[2] = new TextItem(GameScreen.font, Game.resources.getString(201));
        GameScreen.bonusLabels[3] = new TextItem(GameScreen.font, Game.resources.getString(200));
        GameScreen.bonusLabels[4] = new TextItem(GameScreen.font, Game.resources.getString(202));
    }

    /**
     * Fills the timer bar, re-reads the screen size and repositions the labels. Each image is
     * loaded only while null, so repeat calls reuse the loaded images. For example, on a 240x320
     * screen a 60 px bonus label lands at x=(240-60)>>1=90 and y=320/3=106.
     */
    public final void updateLayout() {
        GameScreen.timerBar.progress = GameScreen.timerBar.max;
        GameScreen.screenWidth = ClipStack.screenWidth;
        GameScreen.screenHeight = ClipStack.screenHeight;
        int index;
        for(index = 0; index < 3; ++index) {
            Rect bounds = GameScreen.multiplierLabels[index].bounds;
            bounds.x = ((short)5);
            // Multiplier labels sit at the bottom-left with a 5 px margin. All three share one
            // spot because at most one is drawn.
            bounds.y = ((short)(GameScreen.screenHeight - bounds.height - 5));
        }
        for(index = 0; index < 5; ++index) {
            Rect bounds = GameScreen.bonusLabels[index].bounds;
            bounds.x = ((short)(GameScreen.screenWidth - bounds.width >> 1));
            bounds.y = ((short)(GameScreen.screenHeight / 3));
        }
        if(this.bar2Image == null) {
            this.bar2Image = Game.resources.loadImage("B2");
        }
        if(this.bar1Image == null) {
            this.bar1Image = Game.resources.loadImage("B1");
        }
        if(this.hud2Image == null) {
            this.hud2Image = Game.resources.loadImage("H2");
        }
        if(this.hud1Image == null) {
            this.hud1Image = Game.resources.loadImage("H1");
        }
    }

    /**
     * Builds one loader per entry of imageSetIndices but loads only set 0 here. A failure is
     * printed and setup continues. The sequences of every group are then registered, and sets 1
     * onward are loaded by startLevel. The floating-text list is replaced, which drops any old
     * texts.
     */
    public static void loadImageSets() {
        int count = GameScreen.imageSetIndices.length;
        GameScreen.imageSets = new ImageSetLoader[count];
        int index;
        for(index = 0; index < count; ++index) {
            GameScreen.imageSets[index] = new ImageSetLoader(SpriteRegistry.imagePaths[GameScreen.imageSetIndices[index]], false, false);
        }
        try {
            GameScreen.imageSets[0].load();
        }
        catch(Exception error) {
            System.out.println("Exception loading shark imageset: " + error);
            error.printStackTrace();
        }
        for(index = 0; index < GameScreen.imageSetIndices.length; ++index) {
            SpriteRegistry.loadGroup(GameScreen.imageSetIndices[index], GameScreen.imageSets[index]);
        }
        GameScreen.floatingTexts = new Vector();
    }

    /**
     * Unless the state is in phase 2, this resets the map, rank, HUD counters, score label, level
     * state and units. In every case it then spawns the map objects and loads image sets 1 onward.
     * Set 0 is skipped because loadImageSets loaded it and unloadLevel never unloads it.
     */
    public final void startLevel() {
        if(GameScreen.state.phase != 2) {
            GameScreen.bestRank = 11;
            GameScreen.worldView.loadMap("/level1.bin");
            GameScreen.steerAmount = 0;
            GameScreen.lastDirection = -1;
            GameScreen.textStackY = 0;
            GameScreen.bonusStack = 0;
            GameScreen.scoreLabel.setText(Game.formatNumber(0, 5, '0'));
            GameScreen.state.resetLevel();
            Unit.reset();
            if(GameScreen.demoMode) {
                GameScreen.introDone = false;
            }
            GameScreen.lastScore = 0;
        }
        GameScreen.worldView.spawnObjects();
        int index;
        for(index = 1; index < GameScreen.imageSets.length; ++index) {
            GameScreen.imageSets[index].load();
        }
    }

    /**
     * Unloads per-level image sets, keeping set 0 loaded. It clears the GameState caches and
     * player, and nulls all 100 spawn slots and every slot of the 6 fish lanes before dropping the
     * state. It then drops the labels, bars and bar images.
     */
    public final void unloadLevel() {
        int index;
        for(index = 1; index < GameScreen.imageSets.length; ++index) {
            GameScreen.imageSets[index].unload();
        }
        GameScreen.worldView.releaseImage();
        GameState.frameCache = null;
        GameState.imageCache = null;
        GameState.soundCache = null;
        GameState.player = null;
        for(index = 0; index < 100; ++index) {
            GameScreen.state.spawnSlots[index] = null;
            int lane = 0;
            while(lane < 6) {
                GameScreen.state.fishLanes[lane][index] = null;
                ++lane;
            }
        }
        GameScreen.state = null;
        GameScreen.background = null;
        GameScreen.timerLabel = null;
        GameScreen.scoreLabel = null;
        GameScreen.timerBar = null;
        GameScreen.scoreBar = null;
        GameScreen.centerLabel = null;
        GameScreen.subLabel = null;
        this.bar2Image = null;
        this.bar1Image = null;
        this.hud2Image = null;
        this.hud1Image = null;
    }

    /**
     * Advances game state and map offsets, refreshes the timer text, ends demo runs and drives the
     * HUD blink.
     */
    public final void update() {
        GameScreen.state.tick();
        GameScreen.worldView.updateOffsets();
        // Holds whole elapsed seconds here and minutes only after the division below. For example,
        // elapsedMs 65000 gives 65, so seconds is 5, minutes is 1 and the text is "1:05".
        int minutes = GameScreen.state.elapsedMs / 1000;
        if(GameScreen.lastSeconds != minutes) {
            GameScreen.lastSeconds = minutes;
            int seconds = minutes % 60;
            minutes /= 60;
            GameScreen.timerLabel.setText("" + minutes + ":" + (seconds < 10 ? new StringBuffer().append("0").append(seconds).toString() : new StringBuffer().append("" + seconds).toString()));
        }
        // The phase check sets phase 3 and zeroes the player's health only once per demo run.
        if(GameScreen.demoMode && GameScreen.state.score > 12500 && GameScreen.state.phase != 3) {
            GameScreen.state.setPhase(3);
            GameState.player.health = 0;
        }
        GameScreen.blinkAccum += Game.frameTime;
        // Resetting to 0 rather than subtracting drops the overshoot, so each half-period is a
        // little longer than 16384 of frame time.
        if(GameScreen.blinkAccum > 16384) {
            GameScreen.blinkAccum = 0;
            GameScreen.blinkOn = !GameScreen.blinkOn;
        }
    }

    /**
     * Paints back to front: waves, sky and borders, then each lane's live units, floating texts,
     * the center message, and the HUD. Only the first laneCounts[lane] entries of each lane are
     * drawn.
     */
    public final void render(Graphics graphics) {
        GameScreen.background.paintWaves(graphics);
        GameScreen.background.paintSky(graphics);
        GameScreen.worldView.paintBorders(graphics);
        int lane = 0;
        while(lane < 6) {
            Unit[] fishes = GameScreen.state.fishLanes[lane];
            int count = GameScreen.state.laneCounts[lane];
            int index = 0;
            while(index < count) {
                fishes[index].render(graphics);
                ++index;
            }
            ++lane;
        }
        int textIndex = 0;
        // Each text ages by the frame time and rises one pixel per frame. Texts that are not
        // centered store their position minus the world offset at creation, so adding the current
        // offset keeps them on their world spot while the view scrolls.
        while(textIndex < GameScreen.floatingTexts.size()) {
            TextSprite text = (TextSprite)GameScreen.floatingTexts.elementAt(textIndex);
            text.age += Game.frameTime;
            --text.y;
            if(!text.centered) {
                Rect bounds = text.text.bounds;
                bounds.x = ((short)(GameScreen.worldView.offsetX + text.x - text.text.bounds.width / 2));
                bounds.y = ((short)(GameScreen.worldView.offsetY + text.y - text.text.bounds.height / 2));
            }
            graphics.setColor(text.color);
            text.text.paint(graphics);
            if(text.age > text.lifetime) {
                // Only centered texts with state -1 hold a bonusStack slot, so only they release
                // one.
                if(text.state == -1 && text.centered) {
                    --GameScreen.bonusStack;
                }
                GameScreen.floatingTexts.removeElementAt(textIndex);
                // Removal shifts the later elements down one place. Stepping the index back keeps
                // the next text from being skipped.
                --textIndex;
            }
            ++textIndex;
        }
        // Popups added after this frame stack from the base position again.
        GameScreen.textStackY = 0;
        // The HUD texts below are white.
        graphics.setColor(0xffffff);
        this.renderMessage(graphics);
        if(GameScreen.state.phase != 3) {
            int direction;
            // Key bit 2 selects X2, 4 selects X4 and 8 selects X8. Bit 1, no key or any mix of
            // keys selects nothing.
            switch(GameScreen.state.keys) {
                case 1: {
                    direction = -1;
                    break;
                }
                case 2: {
                    direction = 0;
                    break;
                }
                case 4: {
                    direction = 1;
                    break;
                }
                case 8: {
                    direction = 2;
                    break;
                }
                default: {
                    direction = -1;
                }
            }
            // Ramp the multiplier display by 3.0 (16.16 fixed point) times the frame time
            if(direction >= 0 && GameScreen.steerAmount < 65536) {
                GameScreen.steerAmount += ((Game.frameTime ^ 196608) & 0x8000000) == 0 ? ((int)(196608L * Game.frameTime >> 16)) : -((int)(-196608L * Game.frameTime >> 16));
                // With a frame time of 2048, each frame adds 6144, so the ramp climbs from 0 to
                // the 65536 cap in about 11 frames.
                GameScreen.steerAmount = 65536 < GameScreen.steerAmount ? 65536 : GameScreen.steerAmount;
            }
            else if(direction == -1 && GameScreen.steerAmount > 0) {
                // Falls at the same rate after release. While it stays above zero, the last
                // multiplier keeps being drawn.
                GameScreen.steerAmount -= ((Game.frameTime ^ 196608) & 0x8000000) == 0 ? ((int)(196608L * Game.frameTime >> 16)) : -((int)(-196608L * Game.frameTime >> 16));
                if(GameScreen.steerAmount <= 0) {
                    GameScreen.steerAmount = 0;
                }
                else {
                    direction = GameScreen.lastDirection;
                }
            }
            if(direction != -1) {
                GameScreen.multiplierLabels[direction].paint(graphics);
                GameScreen.lastDirection = direction;
            }
            // The score is drawn to the right of the clock, offset by three digit widths plus the
            // width of "99:99". The clock starts half a digit from the left edge, and both sit at
            // screenHeight>>7 (2 px on a 320 px screen).
            Game.resources.draw(graphics, Game.formatNumber(GameScreen.lastScore, 5, '0'), Game.resources.digitWidth * 3 + Game.resources.widthOf("99:99", 0), GameScreen.screenHeight >> 7, 0, 0, 0, 0);
            int seconds = GameScreen.lastSeconds % 60;
            int minutes = GameScreen.lastSeconds / 60;
            // Formats the time the same way as update does, zero-padding the seconds below 10.
            String timeText = "" + minutes + ":" + (seconds < 10 ? new StringBuffer().append("0").append(seconds).toString() : new StringBuffer().append("" + seconds).toString());
            Game.resources.draw(graphics, timeText, Game.resources.digitWidth >> 1, GameScreen.screenHeight >> 7, 0, 0, 0, 0);
        }
        // Health warnings blink; the labels from index 2 on show once the player is out of health
        statusLabel: {
            // Suppressed only in phase 3 while pending is nonzero.
            if(GameScreen.state.phase != 3 || GameScreen.state.pending == 0) {
                int labelIndex;
                // criticalHealth is tested before lowHealth, so a value below both picks label 1.
                // Health at or above lowHealth shows nothing.
                if(GameState.player.health <= 0) {
                    labelIndex = 2 + GameScreen.bonusCount;
                }
                else if(GameState.player.health < Unit.criticalHealth) {
                    labelIndex = 1;
                }
                else {
                    if(GameState.player.health >= Unit.lowHealth) {
                        break statusLabel;
                    }
                    labelIndex = 0;
                }
                // Labels 0 and 1 are shown only on the blink's on half.
                if(labelIndex >= 2 || GameScreen.blinkOn) {
                    GameScreen.bonusLabels[labelIndex].paint(graphics);
                }
            }
        }
        // Bars sit 10 px from the right edge, timer above score.
        int barX = GameScreen.screenWidth - this.hud1Image.getWidth() - 10;
        int barY = GameScreen.screenHeight >> 6;
        // Draws the full bar frame, then clips the fill image to a width proportional to
        // progress/max. For example, a 80 px fill with progress 30 and max 61 shows 80*30/61=39
        // px.
        graphics.setClip(barX, barY, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.drawImage(this.hud1Image, barX, barY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(barX, barY, this.hud2Image.getWidth() * GameScreen.timerBar.progress / GameScreen.timerBar.max, this.hud2Image.getHeight());
        graphics.drawImage(this.hud2Image, barX, barY, Graphics.TOP | Graphics.LEFT);
        // The score bar sits directly below the timer bar frame.
        barY = (GameScreen.screenHeight >> 6) + this.hud1Image.getHeight();
        graphics.setClip(barX, barY, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.drawImage(this.bar1Image, barX, barY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(barX, barY, this.bar2Image.getWidth() * GameScreen.scoreBar.progress / GameScreen.scoreBar.max, this.bar2Image.getHeight());
        graphics.drawImage(this.bar2Image, barX, barY, Graphics.TOP | Graphics.LEFT);
    }

    public static void setTimerProgress(int progress) {
        GameScreen.timerBar.progress = progress;
    }

    /**
     * Stores max+1, so a max of 0 cannot cause a division by zero in render. It also means
     * progress equal to the given max draws just short of full; for example, 80*60/61 is 78 px.
     */
    public static void setTimerMax(int max) {
        GameScreen.timerBar.max = max + 1;
    }

    public static void setScoreProgress(int progress) {
        GameScreen.scoreBar.progress = progress;
    }

    /**
     * Acts only when the score changes. The rank is one plus the first of the 10 table entries the
     * score strictly beats, or 11 if it beats none. For example, with entries 5000 and 4000, a
     * score of 4500 is rank 2; a score equal to an entry does not beat it. A rank better than any
     * announced this level adds a center text. The score label is always reformatted to five
     * zero-padded digits.
     */
    public final void setScore(int score) {
        if(GameScreen.lastScore != score) {
            GameScreen.lastScore = score;
            int rank = 11;
            int index = 0;
            while(index < 10) {
                if(GameScreen.lastScore > Game.resources.lookupInt(index, 0)) {
                    rank = index + 1;
                    break;
                }
                else {
                    ++index;
                }
            }
            if(rank < GameScreen.bestRank) {
                this.addCenterText(Game.resources.getString(11) + " " + rank + "! " + '\n' + Game.resources.getString(228) + ": " + score, -256);
                GameScreen.bestRank = rank;
            }
            GameScreen.scoreLabel.setText(Game.formatNumber(score, 5, '0'));
            return;
        }
    }

    /**
     * Zero points adds nothing. Points map to a 0..131072 blend: 0 to 200 points fades from the
     * first color to the second, and 200 to 400 fades from the second to the third. For example,
     * 100 points gives 32768, halfway between the first two, and 300 gives 98304, halfway between
     * the last two. The text appears at the position for Unit.spawnIndex, stacked by textStackY
     * and jittered by up to 16 px each way.
     */
    public static void addPopupText(int points, String message) {
        if(points == 0) {
            return;
        }
        TileMap.fillPosition(GameScreen.tmpPos, Unit.spawnIndex);
        int blend = points * 65536 / 200 < 0 ? 0 : points * 65536 / 200 > 131072 ? 131072 : points * 65536 / 200;
        TextSprite text = new TextSprite(GameScreen.font, message, blend < 65536 ? WaveBackground.blendColor(blend, -16732161, -16711936) : WaveBackground.blendColor(blend - 65536, -16711936, -20736), GameScreen.tmpPos[0] - GameScreen.worldView.offsetX + GameState.randomRange(-16, 16), GameScreen.tmpPos[1] + GameScreen.textStackY - GameScreen.worldView.offsetY + GameState.randomRange(-16, 16), false, -1);
        GameScreen.floatingTexts.addElement(text);
        GameScreen.textStackY += 32;
    }

    /**
     * Starts at the screen center, stored minus the world offset like popups, so it also scrolls
     * with the world. It stacks 32 px per call in the same frame.
     */
    public static void addCenterText(String message, int color) {
        TextSprite text = new TextSprite(GameScreen.font, message, color, GameScreen.screenWidth / 2 - GameScreen.worldView.offsetX, GameScreen.screenHeight / 2 + GameScreen.textStackY - GameScreen.worldView.offsetY, false, -1);
        GameScreen.floatingTexts.addElement(text);
        GameScreen.textStackY += 32;
    }

    /**
     * Marked centered, so render never moves it. It sits at a quarter of the screen height plus 32
     * px for each bonus text still alive.
     */
    public static void addBonusText(String message, int color) {
        TextSprite text = new TextSprite(GameScreen.font, message, color, GameScreen.screenWidth / 2, GameScreen.screenHeight / 4 + (GameScreen.bonusStack << 5), true, -1);
        GameScreen.floatingTexts.addElement(text);
        ++GameScreen.bonusStack;
    }

    /**
     * Shows nothing in phase 2. In phase 3, the sub label shows for the first half of each 65536
     * frame-time cycle and hides for the second half.
     */
    private void renderMessage(Graphics graphics) {
        if(GameScreen.state.phase == 2) {
            return;
        }
        GameScreen.centerLabel.paint(graphics);
        if(this.showSub) {
            if(GameScreen.state.phase == 3) {
                GameScreen.messageTimer += Game.frameTime;
                if(GameScreen.messageTimer > 65536) {
                    GameScreen.messageTimer = 0;
                }
                if(GameScreen.messageTimer > 32768) {
                    return;
                }
            }
            GameScreen.subLabel.paint(graphics);
        }
    }

    /**
     * Centers the message on screen. Without a sub line, the message moves down by its height plus
     * 4 px, which is the same y the sub line takes when shown. With a sub line, value is drawn as
     * decimal text below the message.
     */
    public final void showMessage(String message, int value, boolean withSub) {
        GameScreen.centerLabel.setText(message);
        Rect bounds = GameScreen.centerLabel.bounds;
        bounds.x = ((short)(GameScreen.screenWidth - bounds.width >> 1));
        bounds.y = ((short)(GameScreen.screenHeight - bounds.height >> 1));
        this.showSub = withSub;
        if(!withSub) {
            bounds.y = ((short)(bounds.y + (bounds.height + 4)));
        }
        else {
            GameScreen.subLabel.setText(new StringBuffer().append("").append(value).toString());
            bounds = GameScreen.subLabel.bounds;
            bounds.x = ((short)(GameScreen.screenWidth - bounds.width >> 1));
            bounds.y = ((short)(GameScreen.centerLabel.bounds.y + (GameScreen.centerLabel.bounds.height + 4)));
        }
    }

    /**
     * Shows string 228 followed by the rank's name. Unlike showMessage, the sub line, string 222,
     * is placed above the centered result, its height plus 4 px higher.
     */
    public final void showResult(int rank, boolean withSub) {
        GameScreen.centerLabel.setText(new StringBuffer().append(Game.resources.getString(228)).append(":   ").append(GameState.rankName(rank)).toString());
        Rect bounds = GameScreen.centerLabel.bounds;
        bounds.x = ((short)(GameScreen.screenWidth - bounds.width >> 1));
        bounds.y = ((short)(GameScreen.screenHeight - bounds.height >> 1));
        this.showSub = withSub;
        if(withSub) {
            GameScreen.subLabel.setText(Game.resources.getString(222));
            bounds = GameScreen.subLabel.bounds;
            bounds.x = ((short)(GameScreen.screenWidth - bounds.width >> 1));
            bounds.y = ((short)(GameScreen.centerLabel.bounds.y - (bounds.height + 4)));
        }
    }
}
