/**
 * Normalizes a 16.16 fixed-point vector with integers only, writing the unit vector to vecD and
 * returning the 16.16 length, or zeros when the squared length is below 16384.
 */
public final class FixedMath {
    public static final int normalizeVector(int[] vecD,int[] vect) {
        long x = vect[0];
        long y = vect[1];

        long lenSq = (x * x >> 16) + (y * y >> 16);
        if (lenSq >> 14 == 0L) {
            vecD[1] = 0;
            vecD[0] = 0;
            return 0;
        }

        // integer square root of the squared length
        int rem = (int) (lenSq >> 16);
        int root = 0;
        int bit = 65536;
        do {
            int trial = root + bit;
            root >>= 1;
            if (trial <= rem) {
                rem -= trial;
                root += bit;
            }
        } while ((bit >>= 2) != 0);

        int len = root < rem ? root + 1 : root;
        if (len == 0) {
            vecD[1] = 0;
            vecD[0] = 0;
            return 0;
        }

        // For (3 << 16, 4 << 16), lenSq is 25 << 16, root is 5 and inv is 13107, so vecD gets
        // 39321 and 52428 and 327680 is returned.
        long inv = 65536L / len;
        int length = len << 16;
        vecD[0] = (int) (x * inv >> 16);
        vecD[1] = (int) (y * inv >> 16);
        return length;
    }
}
