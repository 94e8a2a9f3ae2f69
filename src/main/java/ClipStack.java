/**
 * Keeps one global clip rectangle, set to the full screen by setScreen. pushClip copies the
 * current clip into the next clipStack slot and narrows clip to its intersection with the given
 * rectangle. popClip restores the most recent saved copy, and does nothing when nothing has been
 * pushed. Each push must be matched by a pop so that the caller's clip comes back.
 */
public abstract class ClipStack {

    public static Rect clip;
    public static int screenWidth;
    public static int screenHeight;
    private static int stackSize = 0;
    private static int maxClips = 5;
    public static Rect[] clipStack = new Rect[5];

    public static void setScreen(int width, int height) {
        clip = new Rect(0, 0, width, height);
        screenWidth = width;
        screenHeight = height;
    }

    public static void pushClip(Rect r) {
        clipStack[stackSize].x = clip.x;
        clipStack[stackSize].y = clip.y;
        clipStack[stackSize].width = clip.width;
        clipStack[stackSize].height = clip.height;
        int right  = r.x         + r.width;
        int bot    = r.y         + r.height;
        int cRight = clip.x      + clip.width;
        int cBot   = clip.y      + clip.height;
        clip.x     = r.x   > clip.x ? r.x : clip.x;
        clip.y     = r.y   > clip.y ? r.y : clip.y;
        // Clip (0,0,240,320) pushed with (10,20,300,50) gives x 10, y 20, width min(310,240)-10 =
        // 230 and height min(70,320)-20 = 50; rectangles that don't overlap give a zero or
        // negative size.
        clip.width  = (short) ((right < cRight ? right : cRight) - clip.x);
        clip.height = (short) ((bot   < cBot ? bot : cBot)       - clip.y);
        stackSize++;
    }

    public static void popClip() {
        if (stackSize > 0) {
            stackSize--;
            clip.x = clipStack[stackSize].x;
            clip.y = clipStack[stackSize].y;
            clip.width = clipStack[stackSize].width;
            clip.height = clipStack[stackSize].height;
        }
    }
}
