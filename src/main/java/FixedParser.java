/**
 * 16.16 fixed point from and to decimal text, and a sine where a full turn is 0x1000000.
 */
public final class FixedParser {

    /**
     * "0.65" gives 42598 and "-1.25" gives -81920; fraction digits past 1/65536 are cut off.
     */
    public static int parse(String text) {
        boolean negative = text.charAt(0) == '-';
        if (negative) {
            text = text.substring(1);
        }
        int dot = text.indexOf('.');
        int value = Integer.parseInt(dot < 0 ? text : text.substring(0, dot)) << 16;
        if (dot >= 0) {
            long scale = 1;
            int i;
            for (i = dot + 1; i < text.length(); ++i) {
                scale *= 10;
            }
            value += (int)((Long.parseLong(text.substring(dot + 1)) << 16) / scale);
        }
        return negative ? -value : value;
    }

    /**
     * A quarter turn, 0x400000, gives 65536.
     */
    public static int sin(int angle) {
        return (int)(Math.sin(angle * Math.PI / 0x800000) * 65536);
    }

    /**
     * Four decimals, cut off: 33136 gives "0.5056" and -81920 gives "-1.2500".
     */
    public static String format(int value) {
        StringBuffer text = new StringBuffer();
        if (value < 0) {
            text.append('-');
            value = -value;
        }
        String fraction = "" + (10000 + (int)(((long)(value & 0xffff) * 10000) >> 16));
        return text.append(value >> 16).append('.').append(fraction.substring(1)).toString();
    }
}
