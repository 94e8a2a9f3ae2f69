/*
 * Checks the 16.16 fixed-point helpers: parsing decimal text, a sine whose full turn is 0x1000000,
 * and formatting to four places.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedParserTest {

    @Test
    public void parsesDecimalsTo16Dot16() {
        // 0.65 × 65536 is 42598.4, so the parse drops the fraction below one unit.
        assertEquals(42598, FixedParser.parse("0.65"));
        assertEquals(-81920, FixedParser.parse("-1.25"));
        assertEquals(90 << 16, FixedParser.parse("90"));
    }

    @Test
    public void sineTakesAFullTurnAs0x1000000() {
        assertEquals(0, FixedParser.sin(0));
        assertEquals(65536, FixedParser.sin(0x400000));
        assertEquals(-65536, FixedParser.sin(0xc00000));
    }

    @Test
    public void formatsFourDecimals() {
        assertEquals("0.5056", FixedParser.format(33136));
        assertEquals("-1.2500", FixedParser.format(-81920));
    }
}
