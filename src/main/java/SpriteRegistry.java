/**
 * Maps six image-set files to 25 sprite kinds. loadGroup copies the named sequences for every kind
 * in a group out of an image-set loader into frames. indexOfFrame turns an action id into the
 * position of that action's sequence in a kind's row. frameGroups and frameNames rows line up
 * entry for entry, so that position indexes frames[kind] directly.
 */
final class SpriteRegistry {
    /**
     * One row per kind 0..24. Each row is filled by loadFrames in frameNames order and stays null
     * until its group is loaded.
     */
    public static ImageSequence[][] frames      = new ImageSequence[25][];
    /**
     * Image-set files indexed by group. GameScreen builds its loaders from these.
     */
    public static String[] imagePaths = { "/shark.is", "/smallfish.is", "/bigfish.is", "/people.is", "/misc.is",
                                         "/bonus.is" };
    /**
     * Kinds loaded from each of the six image sets. Each of the 25 kinds appears in exactly one
     * group.
     */
    private static int[][] groupIndices      = { { 0 }, { 9, 7, 4, 8 }, { 3, 17, 6, 5, 2 }, { 1, 12, 13, 16, 21, 22, 24 },
                                                 { 10, 11, 14, 15, 18, 20, 19 }, { 23 } };
    /**
     * Action ids for each kind, in the same order and with the same length as its frameNames row.
     * For example, kind 7's row {2, 7, 9, 18} puts action 9 at position 2.
     */
    private static int[][] frameGroups       = { { 2, 4, 5, 6, 7, 11 }, { 2, 7 }, { 2, 7 }, { 2, 7 }, { 2 }, { 2, 7 },
                                                 { 2, 7 }, { 2, 7, 9, 18 }, { 2, 16, 17 }, { 2, 7, 9 }, { 8, 1 }, { 1 }, { 2, 7 }, { 2, 9, 7, 14 },
                                                 { 2, 7 }, { 1 }, { 1, 10, 7, 2 }, { 2, 7 }, { 2 }, { 1 }, { 1 }, { 1, 10, 9, 7, 2 }, { 1 }, { 1 }, { 1 } };
    /**
     * Sequence names fetched from the image set. A repeated name, such as shark-swim three times
     * for kind 0, lets several actions share one sequence.
     */
    private static String[][] frameNames   = { { "shark-swim", "shark-bite", "shark-swim", "shark-swim",
                                                    "shark-death", "shark-wrestle" }, { "swimmermale-swim", "swimmermale-struck" },
                                                 { "tuna-swim", "tuna-damage" }, { "barracuda-swim", "barracuda-damage" }, { "sardine-swim" },
                                                 { "sailfish-swim", "sailfish-damage" }, { "jellyfish-swim", "jellyfish-death" }, { "puffer-swim",
                                                                                                                                       "puffer-damage",
                                                                                                                                       "puffer-puff",
                                                                                                                                       "puffer-puffswim" },
                                                 { "tropical1-swim", "tropical2-swim", "tropical3-swim" }, { "anglerfish-swim", "anglerfish-damage",
                                                                                                                "anglerfish-attack" }, { "bird1-fly", "bird-float" },
                                                 { "mine-swim" }, { "swimmermale-swim", "swimmermale-struck" }, { "diverknife-swim", "diverknife-swim",
                                                                                                                     "diverknife-struck", "diverknife-tanks" }, { "penguin-anim-swim", "penguin-anim-struck" }, { "fishingboat-static" }, { "hunter-static",
                                                                                                                                                                                                                                                        "hunter-fall",
                                                                                                                                                                                                                                                        "hunter-struck",
                                                                                                                                                                                                                                                        "hunter-treadwater" },
                                                 { "blobfish-swim", "blobfish-damage" }, { "diverknife-swim" }, { "dynamite-static" }, { "dynamite-static" },
                                                 { "hunter-static", "hunter-fall", "hunter-throw", "hunter-struck", "hunter-treadwater" },
                                                 { "huntingboat-static" }, { "bonus" }, { "buoy" } };

    public SpriteRegistry() {
        super();
    }

    /**
     * An out-of-range kind only prints a stack trace, and the array access that follows then
     * throws. Each call replaces the kind's row with a fresh array of sequences looked up by name.
     */
    private static void loadFrames(int imageIndex, ImageSetLoader imgSet, boolean intermediate) {
        if(imageIndex < 0 || imageIndex >= 25) {
            try {
                throw new Exception();
            }
            catch(Exception error) {
                error.printStackTrace();
            }
        }
        int count = SpriteRegistry.frameNames[imageIndex].length;
        SpriteRegistry.frames[imageIndex] = new ImageSequence[count];
        int index;
        for(index = 0; index < count; ++index) {
            SpriteRegistry.frames[imageIndex][index] = imgSet.getSequence(SpriteRegistry.frameNames[imageIndex][index]);
        }
    }

    /**
     * Loads every kind listed for the group into frames. The range check for 0..5 only prints a
     * trace.
     */
    public static void loadGroup(int groupIndex, ImageSetLoader imgSet) {
        if(groupIndex < 0 || groupIndex >= 6) {
            try {
                throw new Exception();
            }
            catch(Exception error) {
                error.printStackTrace();
            }
        }
        int[] members = SpriteRegistry.groupIndices[groupIndex];
        int count = members.length;
        int index;
        for(index = 0; index < count; ++index) {
            SpriteRegistry.loadFrames(members[index], imgSet, false);
        }
    }

    /**
     * Linear search of the kind's action ids that returns the first matching position, or -1 if
     * the kind has no such action. For example, indexOfFrame(7, 9) returns 2, which selects
     * frames[7][2].
     */
    public static int indexOfFrame(int frameId, int groupId) {
        if(frameId < 0 || frameId >= 25) {
            try {
                throw new Exception();
            }
            catch(Exception error) {
                error.printStackTrace();
            }
        }
        int[] groups = SpriteRegistry.frameGroups[frameId];
        int count = SpriteRegistry.frameGroups[frameId].length;
        int index;
        for(index = 0; index < count; ++index) {
            if(groups[index] == groupId) {
                return index;
            }
        }

        return -1;
    }
}
