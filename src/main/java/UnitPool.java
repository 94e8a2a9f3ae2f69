/**
 * Keeps up to 450 placed spawn entries, each a ten-int row in managed, and turns them into live
 * units taken from world as the view moves. process must run every frame: it updates entries,
 * refreshes the eight group slots that give grouped spawns a swaying aim point, and runs a
 * separate timed ambient spawner. Each entry moves between waiting (2), active (1) and retired (3)
 * states, and releaseUnit and incrementHold report back from outside about its units. The static
 * world starts null, so it must be assigned before process, addUnit or spawning run.
 */
final class UnitPool {
    private static int timeScale;
    private static int invTimeScale;
    public static GameState world;
    /**
     * One row per entry type, indexed by managed[i][0]: [0] unit type for Unit.setup (-1 spawns
     * nothing), [2] and [3] count range, [4] scatter radius, [5] swayTable row (0 means no group
     * slot), [6] minimum Unit.currentLevel, [7] wait after the group dies (-1 retires the entry).
     */
    private static int[][] typeTable;
    /**
     * Row layout read by computeAim: [0] and [1] X and Y sway amplitude, [4] and [5] X and Y
     * angular rate.
     */
    public static int[][] swayTable;
    /**
     * Entry row: [0] type, [1] and [2] position, [3] state, [4] live unit count, [5] held count,
     * [6] remaining wait in 16.16, [7] playedMs at last update, [8] last rolled count, [9] cleared
     * when the group ends.
     */
    public int[][] managed;
    public int entryCount;
    private int nextUpdate;
    /**
     * Slot row: [0] managed index or -1 when free, [1] sway row, [2] and [3] aim point, [4] units
     * requested, [5] live fraction in 16.16, [6] sway time accumulator.
     */
    public int[][] slots;
    /**
     * Ambient units currently counted; capped at 4 by process and lowered only through
     * decrementSpawn.
     */
    private int activeCount;
    private int spawnTimer;
    private boolean spawnWindow;

    public final void init() {
        // managed rows are not cleared here; addUnit overwrites all ten fields of each row it
        // reuses.
        entryCount = 0;
        nextUpdate = 0;
        for (int i = 0; i < 8; i++) {
            slots[i][0] = -1;
        }
        activeCount = 0;
        spawnWindow = false;
        // 1310720 is 20.0 in 16.16, so the first ambient window opens after that much accumulated
        // frameTime.
        spawnTimer = 1310720;
    }

    public final void process() {
        int i;
        // Above 100 entries, only 100 are updated per call, resuming where the last call stopped
        // and wrapping at entryCount, so the cost per frame stays bounded.
        if (entryCount > 100) {
            int n = nextUpdate;
            for (i = 0; i < 100; i++) {
                updateUnit(n);
                n++;
                if (n >= entryCount) {
                    n = 0;
                }
            }
            nextUpdate = n;
        } else {
            for (i = 0; i < entryCount; i++) {
                updateUnit(i);
            }
        }
        for (i = 0; i < 8; i++) {
            // A slot is released once its entry has no live units left; otherwise its aim point
            // advances along its sway.
            if (this.slots[i][0] != -1) {
                if (this.slots[i][0] >= 450) {
                    break;
                }
                if (this.managed[this.slots[i][0]][4] <= 0) {
                    this.slots[i][0] = -1;
                } else {
                    this.computeAim(i);
                }
            }
        }
        // The timer alternates between a closed period of 16.0 to 20.0 and an open window of 3.0
        // to 4.0, in 16.16 frameTime units.
        this.spawnTimer -= Game.frameTime;
        if (this.spawnTimer <= 0) {
            if (this.spawnWindow) {
                this.spawnWindow = false;
                this.spawnTimer = GameState.randomRange(1048576, 1310720);
            } else {
                this.spawnWindow = true;
                this.spawnTimer = GameState.randomRange(196608, 262144);
            }
        }
        if (this.spawnWindow && this.activeCount < 4) {
            // No ambient spawn happens while viewBounds[1] is past WaveBackground.surfaceY.
            if (world.viewBounds[1] > WaveBackground.surfaceY) {
                return;
            }
            Unit alloc = world.allocUnit();
            if (alloc == null) {
                return;
            }
            i = world.viewBounds[0] + GameState.randomRange(0, world.viewBounds[2]);
            // Places the new unit one viewBounds width further in the player's direction of
            // travel.
            if (GameState.player.velocity[0] >= 0) {
                i = i + world.viewBounds[2];
            } else {
                i = i - world.viewBounds[2];
            }
            alloc.setup(10, i, WaveBackground.surfaceY, -1, -1);
            // About one spawn in ten is shifted 4.0 (262144) lower in y and launched, with its
            // vertical velocity then zeroed.
            if (GameState.randomRange(0, 100) < 10) {
                int[] pos = alloc.position;
                pos[1] = pos[1] - 262144;
                alloc.launch();
                alloc.velocity[1] = 0;
            }
            this.activeCount++;
        }
    }

    /**
     * The caller must keep entryCount below 450; entries start in state 2 with no live units and
     * no wait.
     */
    public final void addUnit(int type, int x, int y) {
        int idx = entryCount;
        entryCount = idx + 1;
        int[] p = managed[idx];
        p[0] = type;
        p[1] = x;
        p[2] = y;
        p[3] = 2;
        p[4] = 0;
        p[5] = 0;
        p[6] = 0;
        p[7] = world.playedMs;
        p[8] = 0;
        p[9] = 0;
    }

    private void updateUnit(int idx) {
        if (idx < 0 || idx >= 450) {
            return;
        } else {
            int state;
            int[] p = managed[idx];
            // Milliseconds since the last update, times 66 into the wait's 16.16 seconds in [6];
            // the stamp is updated first so skipped frames are not counted twice.
            int elapsed = (world.playedMs - p[7]) * 66;
            p[7] = world.playedMs;
            int type = p[0];
            // Type 0 marks an empty row and state 3 a retired entry; neither is processed further.
            if (type == 0 || (state = p[3]) == 3) {
                return;
            }
            // Entries whose type needs a higher level stay dormant, but their timestamp has
            // already been refreshed, so no time builds up for them.
            if (Unit.currentLevel < typeTable[type][6]) {
                return;
            }
            int px = p[1];
            int py = p[2];
            if (state == 1) {
                // An active entry goes back to waiting once it leaves the awakeBounds area.
                if (!Unit.inRange(px, py, world.awakeBounds)) {
                    p[3] = 2;
                    return;
                }
            } else if (state == 2) {
                int wait = p[6];
                // Example: a wait of 90.0 (5898240) with 1000 ms between updates loses 66000,
                // roughly 1.0 per second, and is clamped at zero.
                if (wait > 0) {
                    int i = wait - elapsed;
                    if (i < 0) {
                        i = 0;
                    }
                    p[6] = i;
                } else {
                    if (Unit.inRange(px, py, world.wakeBounds)) {
                        // Spawns only when none of its units are alive and the point is outside
                        // viewBounds; the entry becomes active either way.
                        if (p[4] == 0 && !Unit.inRange(px, py, world.viewBounds)) {
                            spawnUnits(type, px, py, idx);
                        }
                        p[3] = 1;
                    }
                }
            }
        }
    }

    private void spawnUnits(int src, int sx, int sy, int poolIdx) {
        // These source types never produce units here, even if their typeTable row is filled.
        if (src <= 0 || src >= 35 || src == 34 || src == 24 || src == 32 || src == 25 || src == 33 || src == 26 || src == 27 || src == 28 || src == 29 || src == 30 || src == 31 || src == 19 || src == 20) {
            return;
        }
        int[] t = typeTable[src];
        int unitType = t[0];
        int countA = t[2];
        int countB = t[3];
        int spread = t[4];
        int flag = t[5];
        if (unitType < 0 || t[0] == -1) {
            return;
        }

        // The count comes first from the held count in [5], which is consumed. Otherwise a random
        // roll is made when the range allows more than one. In every other case it is 1.
        int count = 1;
        if (managed[poolIdx][5] > 0) {
            count = managed[poolIdx][5];
            managed[poolIdx][5] = 0;
        } else if (countB > 1) {
            count = GameState.randomRange(countA, countB);
            managed[poolIdx][8] = count;
        }
        if (count <= 0) {
            return;
        }

        int slotIdx = -1;
        int baseTicks = 0;
        int slotDelta = 0;
        if (flag != 0) {
            // The first free slot of eight is claimed. If all are taken, slotIdx stays -1, so
            // these units get no random angle or delay.
            if (poolIdx >= 0 && poolIdx < 450 && count > 0) {
                for (int s = 0; s < 8; s++) {
                    if (slots[s][0] == -1) {
                        slots[s][0] = poolIdx;
                        int t2 = managed[poolIdx][0];
                        // This reads column [5] of the entry's own type, the same value as flag,
                        // since src came from managed[poolIdx][0].
                        slots[s][1] = typeTable[t2][5];
                        slots[s][4] = count;
                        slots[s][6] = 0;
                        // computeAim runs before any unit exists, so it sets the live fraction to
                        // 0; the next line resets it to 1.0.
                        computeAim(s);
                        slots[s][5] = 65536;
                        slotIdx = s;
                        break;
                    }
                }
            }
            baseTicks = 0;
            // Delays spread evenly over 16777216, a full turn for these angles, since sin(a +
            // 4194304) yields the cosine. Example: count 4 gives delays 0, 4194304, 8388608 and
            // 12582912.
            slotDelta = 16777216 / count;
        }

        for (int i = 0; i < count; i++) {
            Unit u = world.allocUnit();
            // Failed allocations are skipped, so managed[poolIdx][4] can end up below the
            // requested count.
            if (u == null) {
                continue;
            }
            int roll = GameState.randomRange(0, spread);
            int fx = GameState.randomAngle();

            // The offset is polar: a random distance below spread along a random angle, with
            // cosine for x and sine for y.
            int rx = sx + fixedMul(roll, FixedParser.sin(fx + 4194304));
            int ry = sy + fixedMul(roll, FixedParser.sin(fx));
            // Fall back to the source point when the offset lands blocked or inside viewBounds.
            if (GameScreen.worldView.isBlocked(rx, ry)) {
                rx = sx;
                ry = sy;
            }
            if (Unit.inRange(rx, ry, world.viewBounds)) {
                rx = sx;
                ry = sy;
            }
            int[] stats = Unit.unitStats[unitType];
            // Unless stats[9] has bit 1 or bit 8 set, a unit cannot keep a y at or below surfaceY
            // and goes back to the source y.
            if ((stats[9] & 9) == 0 && ry <= WaveBackground.surfaceY) {
                ry = sy;
            }

            if (src == 34) {
                ry = WaveBackground.surfaceY - 262144;
            }
            u.setup(unitType, rx, ry, poolIdx, slotIdx);
            managed[poolIdx][4]++;
            if (slotIdx != -1) {
                u.angle = GameState.randomAngle();
                u.delay = baseTicks;
                baseTicks += slotDelta;
            }
        }
    }

    // 16.16 fixed-point multiply; the sign is decided by bit 27 of a ^ b
    private int fixedMul(int a, int b) {
        if (((a ^ b) & 0x8000000) != 0) {
            return -(int) ((long) -a * b >> 16);
        } else {
            // Example: 0.5 times 2.0 is 32768 times 131072 equals 2^32, and shifted right 16 that
            // gives 65536, which is 1.0.
            return (int) ((long) a * b >> 16);
        }
    }

    public final void releaseUnit(int poolIdx) {
        if (poolIdx < 0 || poolIdx >= 450) {
            return;
        }
        int[] p = managed[poolIdx];
        // Extra releases are ignored, so the live count never goes below zero.
        if (p[4] <= 0) {
            return;
        }
        p[4]--;
        // When the last unit is gone and no count is held, the entry either retires or gets its
        // wait. The wait only counts down after updateUnit puts the entry back to state 2, which
        // happens when it leaves awakeBounds.
        if (p[4] <= 0 && p[5] == 0) {
            int type = p[0];
            int w = typeTable[type][7];
            if (w == -1) {
                p[3] = 3;
            } else {
                p[6] = w;
            }
            p[9] = 0;
        }
    }

    public final void incrementHold(int poolIdx) {
        if (poolIdx < 0 || poolIdx >= 450) {
            return;
        }
        // A held count fixes the size of the next spawn and stops releaseUnit from starting a wait
        // or retiring the entry.
        managed[poolIdx][5]++;
    }


    public final void decrementSpawn() {
        if (activeCount <= 0) {
            return;
        }
        activeCount--;
    }

    public final int getState(int poolIdx) {
        if (poolIdx < 0 || poolIdx >= 450) {
            // Out-of-range indexes return 0, which is not one of the states 1 to 3.
            return 0;
        }
        return managed[poolIdx][3];
    }

    private void computeAim(int slot) {
        if (slot < 0 || slot >= 8) {
            return;
        }
        int[] s = slots[slot];
        // Callers pass only occupied slots, whose s[4] was set from a positive count, so the
        // division below has a nonzero divisor.
        int poolIdx = s[0];
        int[] m = managed[poolIdx];
        int ts = s[6];
        int[] w = swayTable[s[1]];
        // Each angle is rate times elapsed time, masked to 24 bits so that it wraps once per full
        // turn.
        int angX = FixedParser.sin(fixedMul(w[4], ts) & 0xffffff);
        int angY = FixedParser.sin(fixedMul(w[5], ts) & 0xffffff);
        s[2] = m[1] + fixedMul(angX, w[0]);
        s[3] = m[2] + fixedMul(angY, w[1]);
        // Time advances after the aim is computed, so the first call samples time 0 and gives the
        // entry's own position.
        s[6] = s[6] + Game.frameTime;

        // Example: 3 of 4 units alive gives (3 << 16) / 4 = 49152, which is 0.75.
        s[5] = (int)((((long)m[4]) << 16) / s[4]);
    }

    static {
        FixedParser.parse("-1.25");
        FixedParser.parse("-0.3");
        FixedParser.parse("-0.5");
        FixedParser.parse("-1.5");
        FixedParser.parse("-0.3");
        FixedParser.parse("-0.5");
        timeScale = FixedParser.parse("2");
        // timeScale is 2.0 (131072), so this gives 2^32 / 131072 = 32768, which is 0.5 in 16.16.
        invTimeScale = (int)(0x100000000L / timeScale);
        FixedParser.parse("2");
        world = null;
        typeTable = new int[][] {
            {-1, -1, 0, 0, 0, 0, 0, 0},
            {   10,-1,1,1,               524288, 0, 0, FixedParser.parse("90")    },
            {    3,-1,1,1,               524288, 0, 0, FixedParser.parse("90")    },
            {    8,-1,1,1,               524288, 0, 0, FixedParser.parse("85")    },
            {    7,-1,1,1,               524288, 0, 1, FixedParser.parse("75")    },
            {    9,-1,1,1,               524288, 0, 0, FixedParser.parse("90")    },
            {   17,-1,1,1,               524288, 0, 0, FixedParser.parse("130")   },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {    1,-1,1,1,               524288, 0, 0, FixedParser.parse("110")   },
            {   12,-1,1,1,               524288, 0, 0, FixedParser.parse("110")   },
            {   13,-1,1,1,               524288, 0, 2, FixedParser.parse("75")    },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {    4,-1, 10, 20,            524288, 4, 0, FixedParser.parse("80")    },
            {    2,-1,3,8,               524288, 1, 0, FixedParser.parse("110")   },
            {    5,-1,1,3,               524288, 2, 2, FixedParser.parse("80")    },
            {    6,-1,1,5,               524288, 3, 0, 1310720      },
            {   13,-1,2,2,               524288, 3, 2, 1966080      },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   14,-1,2,3,               524288, 1, 0, FixedParser.parse("115")   },
            {   11,-1,1,1,               131072, 0, 0, -1                         },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
            {   -1,-1,1,1,                    0, 0, 0, 0                          },
        };
        swayTable = new int[][] {
            {      0,      0,      0,      0,                       0,                       0,      0,      0,      0},
            {0x140000,0x40000,0xc0000,0x90000,FixedParser.parse("30"),FixedParser.parse("23"),0x200000,0x70000,     0},
            {0x3c0000,0x40000,0x60000,0x40000,FixedParser.parse("20"),FixedParser.parse("13"), 0,           0,     0},
            {0x140000,     0,0xc0000,0x90000,FixedParser.parse("60"), 0,                      0,           0,     0},
            {0x0a0000,0x20000,0x20000,0x18000,FixedParser.parse("60"),FixedParser.parse("49"),0x800000,0x4b0000,     0},
        };
    }

    public UnitPool() {
        // These sizes match the hard-coded limits of 450 entries and 8 slots checked throughout.
        managed = new int[450][10];
        slots = new int[8][7];
        init();
    }
}
