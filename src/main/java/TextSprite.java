/**
 * Holds a measured text label whose bounds are centred on (x, y), taken as screen coordinates when
 * centered is true and as an offset from the player's position otherwise.
 */
final class TextSprite {

    public TextBlock  text;
    public int        color;
    public int        x;
    public int        y;
    public int        state;

    private int       baseScale = 131072;

    /**
     * Field initializers run in declaration order, so baseScale is already 131072 here and
     * lifetime starts at 196608.
     */
    public int        lifetime  = this.baseScale + 65536;
    public int        age;
    public boolean    centered;

    public TextSprite(FontWrapper font, String message, int color, int x, int y,
                      boolean centered, int flags) {
        this.text = new TextBlock(1 | 128, font, message);
        this.text.measure();
        this.color    = color;
        this.x        = x;
        this.y        = y;
        this.centered = centered;
        this.state    = -1;
        if (this.centered) {
            // A 40-wide text at x 100 gets bounds.x 80.
            this.text.bounds.x = (short) (x - this.text.bounds.width / 2);
            this.text.bounds.y = (short) (y - this.text.bounds.height / 2);
        }
        else {
            this.text.bounds.x = (short) (GameState.player.x + x - this.text.bounds.width / 2);
            this.text.bounds.y = (short) (GameState.player.y + y - this.text.bounds.height / 2);
        }
    }

}
