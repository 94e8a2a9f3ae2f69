import java.util.Random;

/**
 * The play state of one game: clock, score, keys, the 100 creature slots and their draw lanes, and
 * the world rectangles (x, y, width, height) that the spawn pool reads. It moves the player and the
 * creatures each frame.
 */
final class GameState {
    public static Unit     player;
    public static UnitPool spawner;
    /**
     * Caches that unloadLevel drops; this version fills none of them.
     */
    public static Object   frameCache;
    public static Object   imageCache;
    public static Object   soundCache;
    private static Random  random         = new Random();
    /**
     * The player's speed in world units per second: 96 pixels.
     */
    private static int     playerSpeed    = 96 << 12;
    /**
     * 3 once the player is out of health; pending is then 1 until the result is shown.
     */
    public int             phase;
    public int             score;
    public int             elapsedMs;
    /**
     * Held keys: up 1, down 2, left 4, right 8.
     */
    public int             keys;
    public int             pending;
    /**
     * Milliseconds played, which the spawn pool's waits count in; unlike elapsedMs it goes on
     * across levels.
     */
    public int             playedMs;
    public Unit[]          spawnSlots     = new Unit[100];
    public Unit[][]        fishLanes      = new Unit[6][100];
    public int[]           laneCounts     = new int[6];
    /**
     * The view; where pool entries wake; where they and their units stay awake.
     */
    public int[]           viewBounds     = new int[4];
    public int[]           wakeBounds     = new int[4];
    public int[]           awakeBounds    = new int[4];
    private int[]          target         = new int[2];

    public GameState() {
        UnitPool.world = this;
        GameState.spawner = new UnitPool();
    }

    public final void tick() {
        if (this.phase == 3) {
            return;
        }
        // Rounded, so a frame of 30 ms counts 30 again.
        int ms = (int)((Game.frameTime * 1000L + 32768) >> 16);
        this.elapsedMs += ms;
        this.playedMs += ms;
        Unit player = GameState.player;
        int keys = this.keys;
        player.velocity[0] = (keys & 8) != 0 ? GameState.playerSpeed : (keys & 4) != 0 ? -GameState.playerSpeed : 0;
        player.velocity[1] = (keys & 2) != 0 ? GameState.playerSpeed : (keys & 1) != 0 ? -GameState.playerSpeed : 0;
        this.target[0] = player.position[0] + (int)((long)player.velocity[0] * Game.frameTime >> 16);
        this.target[1] = player.position[1] + (int)((long)player.velocity[1] * Game.frameTime >> 16);
        if (GameScreen.worldView.moveWithCollision(player.position, this.target, player.radius << 12, player.radius << 12)) {
            player.position[0] = this.target[0];
            player.position[1] = this.target[1];
        }
        // The view centres on the player as far as the map allows.
        TileMap.scrollX = player.position[0] < 0 ? 0 : player.position[0] > TileMap.cameraMaxX ? TileMap.cameraMaxX : player.position[0];
        TileMap.scrollY = player.position[1] < 0 ? 0 : player.position[1] > TileMap.cameraMaxY ? TileMap.cameraMaxY : player.position[1];
        // WaveBackground reads the view's offset from the player: the waves drift against it and
        // the surface band sits at the top of the view while it is at the surface.
        player.x = -(TileMap.scrollX >> 12);
        player.y = -(TileMap.scrollY >> 12);
        player.health -= Game.frameTime;
        if (player.health <= 0) {
            player.health = 0;
            this.setPhase(3);
        }
        this.setView(this.viewBounds, 0);
        this.setView(this.wakeBounds, 48);
        this.setView(this.awakeBounds, 160);
        GameState.spawner.process();
        int lane;
        for (lane = 0; lane < 6; ++lane) {
            this.laneCounts[lane] = 0;
        }
        this.fishLanes[0][this.laneCounts[0]++] = player;
        int index;
        for (index = 0; index < 100; ++index) {
            Unit unit = this.spawnSlots[index];
            if (unit == null) {
                continue;
            }
            this.steer(unit);
            unit.position[0] += (int)((long)unit.velocity[0] * Game.frameTime >> 16);
            unit.position[1] += (int)((long)unit.velocity[1] * Game.frameTime >> 16);
            int dx = (unit.position[0] - player.position[0]) >> 12;
            int dy = (unit.position[1] - player.position[1]) >> 12;
            int reach = unit.radius + player.radius;
            if (dx * dx + dy * dy < reach * reach) {
                // Eaten: its points score with a popup where it was, and its health feeds the player.
                this.score += Unit.unitStats[unit.type][0];
                Unit.spawnIndex = index;
                GameScreen.addPopupText(Unit.unitStats[unit.type][0], "+" + Unit.unitStats[unit.type][0]);
                player.health += unit.health;
                if (player.health > Unit.unitStats[0][3]) {
                    player.health = Unit.unitStats[0][3];
                }
                this.remove(index);
            }
            else if (!Unit.inRange(unit.position[0], unit.position[1], this.awakeBounds)) {
                // Left the area: its entry holds it back to spawn again when the player returns.
                if (unit.poolIdx != -1) {
                    GameState.spawner.incrementHold(unit.poolIdx);
                }
                this.remove(index);
            }
            else {
                lane = Unit.unitStats[unit.type][4];
                this.fishLanes[lane][this.laneCounts[lane]++] = unit;
            }
        }
    }

    /**
     * A school's unit heads for its place on a ring around the slot's aim point: delay spaces the
     * units around the ring and angle sets how far out, 16 to 31 pixels.
     */
    private void steer(Unit unit) {
        if (unit.slotIdx == -1) {
            return;
        }
        int[] slot = GameState.spawner.slots[unit.slotIdx];
        int ring = 16 + (unit.angle >> 20);
        this.target[0] = slot[2] + ring * FixedParser.sin(unit.delay + 0x400000) / 16 - unit.position[0];
        this.target[1] = slot[3] + ring * FixedParser.sin(unit.delay) / 16 - unit.position[1];
        FixedMath.normalizeVector(unit.velocity, this.target);
        int speed = Unit.unitStats[unit.type][2];
        unit.velocity[0] = unit.velocity[0] * speed >> 4;
        unit.velocity[1] = unit.velocity[1] * speed >> 4;
    }

    private void remove(int index) {
        Unit unit = this.spawnSlots[index];
        if (unit.poolIdx == -1) {
            GameState.spawner.decrementSpawn();
        }
        else {
            GameState.spawner.releaseUnit(unit.poolIdx);
        }
        this.spawnSlots[index] = null;
    }

    /**
     * The view in world units, grown by margin pixels on every side.
     */
    private void setView(int[] rect, int margin) {
        rect[0] = TileMap.scrollX - ((ClipStack.screenWidth >> 1) + margin << 12);
        rect[1] = TileMap.scrollY - ((ClipStack.screenHeight >> 1) + margin << 12);
        rect[2] = ClipStack.screenWidth + (margin << 1) << 12;
        rect[3] = ClipStack.screenHeight + (margin << 1) << 12;
    }

    public final void setPhase(int phase) {
        this.phase = phase;
        if (phase == 3) {
            this.pending = 1;
        }
    }

    public final void resetLevel() {
        this.phase = 0;
        this.score = 0;
        this.elapsedMs = 0;
        this.pending = 0;
    }

    /**
     * A new unit in the first free slot, or null when all 100 are taken.
     */
    public final Unit allocUnit() {
        int index;
        for (index = 0; index < 100; ++index) {
            if (this.spawnSlots[index] == null) {
                this.spawnSlots[index] = new Unit();
                return this.spawnSlots[index];
            }
        }
        return null;
    }

    /**
     * min to max, both included.
     */
    public static int randomRange(int min, int max) {
        return min + GameState.random.nextInt(max - min + 1);
    }

    /**
     * 0 up to a full turn, 0x1000000.
     */
    public static int randomAngle() {
        return GameState.random.nextInt() & 0xffffff;
    }

    public static String rankName(int rank) {
        return rank > 10 ? "-" : Game.resources.getString(11) + " " + rank;
    }
}
