import javax.microedition.lcdui.Graphics;

/**
 * A creature or the player. Positions are world units (pixels << 12), velocities world units per
 * second and health 16.16 seconds of life.
 */
final class Unit {
    /**
     * The level being played; pool entries of types for later levels stay asleep.
     */
    public static int     currentLevel   = 1;
    /**
     * The spawn slot of the unit eaten last, where its popup shows.
     */
    public static int     spawnIndex     = 0;
    public static int     lowHealth      = FixedParser.parse("20");
    public static int     criticalHealth = FixedParser.parse("10");
    /**
     * Per type, as SpriteRegistry.frames numbers them: 0 points, 1 radius in pixels, 2 speed in
     * pixels per second, 3 health (the player's at the start; a creature's is what eating it
     * gives), 4 draw lane, 5 to 8 unused, 9 flags (1 flies, 8 floats: either may be above the
     * water line).
     */
    public static int[][] unitStats      = {
        {   0, 24,  0, 3932160, 0, 0, 0, 0, 0, 0 }, // shark, the player: 60 s
        { 200, 10, 20,  327680, 3, 0, 0, 0, 0, 8 }, // swimmer
        {  50, 10, 40,  196608, 2, 0, 0, 0, 0, 0 }, // tuna
        {  80, 12, 48,  262144, 2, 0, 0, 0, 0, 0 }, // barracuda
        {  10,  5, 36,   65536, 1, 0, 0, 0, 0, 0 }, // sardine
        { 120, 14, 56,  262144, 2, 0, 0, 0, 0, 0 }, // sailfish
        {  30,  8,  8,  131072, 2, 0, 0, 0, 0, 0 }, // jellyfish
        {  40,  8, 16,  131072, 1, 0, 0, 0, 0, 0 }, // puffer
        {  20,  6, 24,   65536, 1, 0, 0, 0, 0, 0 }, // tropical fish
        { 100, 10, 12,  262144, 1, 0, 0, 0, 0, 0 }, // anglerfish
        { 100,  8,  0,  131072, 4, 0, 0, 0, 0, 1 }, // bird
        {   0,  8,  0,       0, 4, 0, 0, 0, 0, 0 }, // mine
        { 200, 10, 20,  327680, 3, 0, 0, 0, 0, 8 }, // swimmer
        { 250, 12, 24,  393216, 3, 0, 0, 0, 0, 0 }, // diver
        { 150, 10, 40,  262144, 4, 0, 0, 0, 0, 0 }, // penguin
        { 400, 24,  0,  655360, 5, 0, 0, 0, 0, 8 }, // fishing boat
        { 300, 10, 16,  393216, 3, 0, 0, 0, 0, 8 }, // hunter
        {  60, 10, 12,  196608, 2, 0, 0, 0, 0, 0 }, // blobfish
        { 250, 12, 24,  393216, 3, 0, 0, 0, 0, 0 }, // diver
        {   0,  4,  0,       0, 5, 0, 0, 0, 0, 0 }, // dynamite
        {   0,  4,  0,       0, 5, 0, 0, 0, 0, 0 }, // dynamite
        { 300, 10, 16,  393216, 3, 0, 0, 0, 0, 8 }, // hunter
        { 400, 24,  0,  655360, 5, 0, 0, 0, 0, 8 }, // hunting boat
        { 500,  8,  0,  655360, 5, 0, 0, 0, 0, 0 }, // bonus
        {   0,  8,  0,       0, 5, 0, 0, 0, 0, 8 }, // buoy
    };
    private static int[]  screenPos      = new int[2];
    public int[]          position       = new int[2];
    public int[]          velocity       = new int[2];
    /**
     * A school's unit: angle and delay set its place in the school.
     */
    public int            angle;
    public int            delay;
    public int            health;
    /**
     * For the player, the view's offset in pixels, as WaveBackground reads it.
     */
    public int            x;
    public int            y;
    public int            radius;
    /**
     * [0]: how far below the surface, in pixels, the sea is fully dark.
     */
    public int[]          scales         = { 1024 };
    int                   type;
    int                   poolIdx;
    int                   slotIdx;
    private ActorState    animation      = new ActorState();

    /**
     * Places a unit of the type at world (x, y) for pool entry poolIdx (-1: none) in school slot
     * slotIdx (-1: none). It swims off left or right at its speed; a school's units steer instead.
     */
    public final void setup(int type, int x, int y, int poolIdx, int slotIdx) {
        int[] stats = Unit.unitStats[type];
        this.type = type;
        this.position[0] = x;
        this.position[1] = y;
        this.poolIdx = poolIdx;
        this.slotIdx = slotIdx;
        this.radius = stats[1];
        this.health = stats[3];
        this.velocity[0] = (GameState.randomRange(0, 1) == 0 ? -stats[2] : stats[2]) << 12;
        this.velocity[1] = 0;
        this.animation.frame = SpriteRegistry.frames[type][0];
        this.animation.frameIndex = 0;
        this.animation.timer = 0;
    }

    /**
     * Takes off back towards the view it was placed ahead of: 64 pixels per second against the
     * player's travel, and 48 up.
     */
    public final void launch() {
        this.velocity[0] = GameState.player.velocity[0] >= 0 ? -(64 << 12) : 64 << 12;
        this.velocity[1] = -(48 << 12);
    }

    /**
     * Draws the current frame centred on the unit's screen place, a new frame every eighth of a
     * second.
     */
    public final void render(Graphics g) {
        ImageSequence sequence = this.animation.frame;
        this.animation.timer += Game.frameTime;
        if (this.animation.timer > 8192) {
            this.animation.timer -= 8192;
            this.animation.frameIndex = (this.animation.frameIndex + 1) % sequence.count;
        }
        TileMap.worldToScreen(Unit.screenPos, this.position);
        sequence.drawFrame(g, this.animation.frameIndex, Unit.screenPos[0] - sequence.frameWidth(this.animation.frameIndex) / 2, Unit.screenPos[1] - this.radius);
    }

    /**
     * Whether world point (x, y) lies in rect (x, y, width, height).
     */
    public static boolean inRange(int x, int y, int[] rect) {
        return x >= rect[0] && x < rect[0] + rect[2] && y >= rect[1] && y < rect[1] + rect[3];
    }

    /**
     * Back to the first level with no unit eaten yet.
     */
    public static void reset() {
        Unit.currentLevel = 1;
        Unit.spawnIndex = 0;
    }
}
