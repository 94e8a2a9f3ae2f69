/*
 * Drives the HUD of one started game through GameScreen's static state, reading private fields by
 * reflection to check popup texts, bonus rows, message layout, rendering and the timer bar. Every
 * test shares that game and those static fields, so a test sees what earlier ones left. For that
 * reason the text counts are compared with a value read first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameScreenTest {
    private static Game game;

    @BeforeClass
    public static void start() throws Exception {
        GameScreenTest.game = Emulator.game();
    }

    /**
     * Size of GameScreen's static floating-text list, so a test can count what a call adds.
     */
    private static int texts() throws Exception {
        return ((Vector)Emulator.field(GameScreen.class, "floatingTexts")).size();
    }

    private static Rect bounds(String label) throws Exception {
        return ((TextItem)Emulator.field(GameScreen.class, label)).bounds;
    }

    @Test
    public void aBetterRankIsAnnouncedOnce() throws Exception {
        int before = GameScreenTest.texts();
        // Rank rows fall from row 0 to row 9, so row 9 holds the lowest score that ranks and row 8
        // the next one up.
        int lowest = Game.resources.lookupInt(9, 0);
        GameScreenTest.game.screen.setScore(lowest + 1);
        // A second score within the same rank must not announce it again, so only one text is
        // added by the two calls.
        GameScreenTest.game.screen.setScore(lowest + 2);
        assertEquals(before + 1, GameScreenTest.texts());
        GameScreenTest.game.screen.setScore(Game.resources.lookupInt(8, 0) + 1);
        assertEquals(before + 2, GameScreenTest.texts());
    }

    @Test
    public void zeroPointsAddNoPopup() throws Exception {
        int before = GameScreenTest.texts();
        Object stack = Emulator.field(GameScreen.class, "textStackY");
        // A zero amount must leave both the list and the text stack height untouched.
        GameScreen.addPopupText(0, "+0");
        assertEquals(before, GameScreenTest.texts());
        assertEquals(stack, Emulator.field(GameScreen.class, "textStackY"));
    }

    @Test
    public void bonusRowsFreeWhenTheirTextsExpire() throws Exception {
        GameScreen.addBonusText("ONE", -1);
        GameScreen.addBonusText("TWO", -1);
        assertEquals(2, Emulator.field(GameScreen.class, "bonusStack"));
        // One frame longer than a text lives.
        Game.frameTime = 4 << 16;
        // 4 << 16 is four seconds in 16.16, the unit Emulator.frames uses. One render both ages
        // and removes texts, so after it the row count and the list are empty.
        GameScreenTest.game.screen.render(Image.createImage(176, 220).getGraphics());
        assertEquals(0, Emulator.field(GameScreen.class, "bonusStack"));
        assertEquals(0, GameScreenTest.texts());
    }

    @Test
    public void messagesSitInTheMiddleWithTheSubLabelBelowOrResultsAbove() throws Exception {
        GameScreenTest.game.screen.showMessage("LEVEL", 2, true);
        Rect center = GameScreenTest.bounds("centerLabel");
        Rect sub = GameScreenTest.bounds("subLabel");
        // With true, the centre label sits at half the free height and width, and the sub label 4
        // px under it.
        assertEquals(ClipStack.screenHeight - center.height >> 1, center.y);
        assertEquals(ClipStack.screenWidth - center.width >> 1, center.x);
        assertEquals(center.y + center.height + 4, sub.y);
        GameScreenTest.game.screen.showMessage("LEVEL", 2, false);
        // With false, the centre label drops by its own height plus 4, into the place the sub
        // label had.
        assertEquals((ClipStack.screenHeight - center.height >> 1) + center.height + 4, center.y);
        GameScreenTest.game.screen.showResult(3, true);
        // A result puts the sub label 4 px above the centre label instead.
        assertEquals(center.y - sub.height - 4, sub.y);
    }

    @Test
    public void floatingTextsShowInTheirColourOverTheHud() throws Exception {
        GameScreen.addCenterText("RANK", 0xff00ff);
        // Zero frame time keeps the new text alive through the render.
        Game.frameTime = 0;
        Image image = Image.createImage(ClipStack.screenWidth, ClipStack.screenHeight);
        GameScreenTest.game.screen.render(image.getGraphics());
        int[] pixels = new int[ClipStack.screenWidth * ClipStack.screenHeight];
        image.getRGB(pixels, 0, ClipStack.screenWidth, 0, 0, ClipStack.screenWidth, ClipStack.screenHeight);
        int magenta = 0;
        int white = 0;
        int i;
        for (i = 0; i < pixels.length; ++i) {
            // getRGB gives ARGB, so the drawn 0xff00ff reads back as 0xffff00ff.
            magenta += pixels[i] == 0xffff00ff ? 1 : 0;
            white += pixels[i] == 0xffffffff ? 1 : 0;
        }
        assertTrue(magenta > 0);
        // The clock and the score.
        assertTrue(white > 0);
    }

    @Test
    public void theTimerBarKeepsOneMoreThanItsMax() throws Exception {
        GameScreen.setTimerMax(10);
        assertEquals(11, ((Bar)Emulator.field(GameScreen.class, "timerBar")).max);
    }
}
