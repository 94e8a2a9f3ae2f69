/**
 * Holds, for 25 animation ids, arrays of ImageSequence objects that are looked up by name from an
 * ImageSetLoader. loadGroup loads every id in one of six groups, and loadAnimation fills
 * animations[id] with one sequence per entry of animationNames[id]. indexOfFrame finds the
 * position of a value within an id's frameCounts row. Any out-of-range id prints a stack trace and
 * then carries on, so the array access that follows throws ArrayIndexOutOfBoundsException.
 */
final class SpriteTable {
    /**
     * Rows start null and are filled only by loadAnimation, so they must be loaded before use.
     */
    public static ImageSequence[][] animations = new ImageSequence[25][];
    public static String[] imagePaths = { "/shark.is", "/smallfish.is", "/bigfish.is", "/people.is", "/misc.is" };

    // animation ids loaded together per group
    private static int[][] groups = {
        { 0 },
        { 9, 7, 4, 8 },
        { 3, 17, 6, 5, 2 },
        { 1, 12, 13, 16, 21, 22, 24 },
        { 10, 11, 14, 15, 18, 20, 19 },
        { 23 }
    };

    /**
     * Each row has the same length as the matching animationNames row, so a position from
     * indexOfFrame also selects animations[animId] at that position.
     */
    private static int[][] frameCounts = {
        { 2, 4, 5, 6, 7, 11 },
        { 2, 7 },
        { 2, 7 },
        { 2, 7 },
        { 2 },
        { 2, 7 },
        { 2, 7 },
        { 2, 7, 9, 18 },
        { 2, 16, 17 },
        { 2, 7, 9 },
        { 8, 1 },
        { 1 },
        { 2, 7 },
        { 2, 9, 7 },
        { 2, 7 },
        { 1 },
        { 1, 10, 7, 2 },
        { 2, 7 },
        { 2 },
        { 1 },
        { 1 },
        { 1, 10, 9, 7, 2 },
        { 1 },
        { 1 },
        { 1 }
    };

    /**
     * Ids may repeat a name; each entry still gets its own getSequence call.
     */
    private static String[][] animationNames = {
        { "shark-swim", "shark-swim", "shark-swim", "shark-swim", "shark-swim", "shark-swim" },
        { "swimmermale-swim", "swimmermale-swim" },
        { "tuna-swim", "tuna-swim" },
        { "barracuda-swim", "barracuda-swim" },
        { "sardine-swim" },
        { "sailfish-swim", "sailfish-swim" },
        { "jellyfish-swim", "jellyfish-swim" },
        { "puffer-swim", "puffer-swim", "puffer-puffswim", "puffer-puffswim" },
        { "tropical1-swim", "tropical2-swim", "tropical3-swim" },
        { "anglerfish-swim", "anglerfish-swim", "anglerfish-swim" },
        { "bird1-fly", "bird-float" },
        { "mine-swim" },
        { "swimmermale-swim", "swimmermale-swim" },
        { "diverknife-swim", "diverknife-swim", "diverknife-swim" },
        { "penguin-anim-swim", "penguin-anim-swim" },
        { "swimmermale-swim" },
        { "swimmermale-swim", "swimmermale-swim", "swimmermale-swim", "swimmermale-swim" },
        { "blobfish-swim", "blobfish-swim" },
        { "diverknife-swim" },
        { "mine-swim" },
        { "mine-swim" },
        { "swimmermale-swim", "swimmermale-swim", "swimmermale-swim", "swimmermale-swim", "swimmermale-swim" },
        { "swimmermale-swim" },
        { "mine-swim" },
        { "mine-swim" }
    };

    public SpriteTable() {}

    private static void loadAnimation(int id, ImageSetLoader loader, boolean load) {
        if (id < 0 || id >= 25) {
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int count = animationNames[id].length;
        // A new array replaces any earlier one, so loading an id twice fetches its sequences
        // again.
        animations[id] = new ImageSequence[count];

        for (int i = 0; i < count; i++) {
            animations[id][i] = loader.getSequence(animationNames[id][i]);
        }
    }

    public static void loadGroup(int groupId, ImageSetLoader loader) {
        if (groupId < 0 || groupId >= 6) {
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Together the six groups list every id from 0 to 24 exactly once, so loading all groups
        // fills every row of animations.
        int[] ids = groups[groupId];
        int len = ids.length;
        for (int i = 0; i < len; i++) {
            loadAnimation(ids[i], loader, false);
        }
    }

    public static int indexOfFrame(int animId, int frame) {
        if (animId < 0 || animId >= 25) {
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int len = frameCounts[animId].length;
        for (int i = 0; i < len; i++) {
            // The first match wins: indexOfFrame(7, 9) gives 2, and indexOfFrame(7, 3) gives -1.
            if (frameCounts[animId][i] == frame) {
                return i;
            }
        }
        return -1;
    }
}
