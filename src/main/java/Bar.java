import javax.microedition.lcdui.Image;

/**
 * A HUD bar: GameScreen.render fills progress/max of its width.
 */
public final class Bar {
    public Image image;
    public int progress = 0;
    /**
     * 1.0 in 16.16, so a progress given as a fraction fills it; never 0, since render divides by it.
     */
    public int max = 65536;

    public Bar(Image image) {
        this.image = image;
    }
}
