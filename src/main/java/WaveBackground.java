/*
 * Paints a water background from the "wave" sequence of "/background.is". paintWaves fills the
 * screen with a colour blended toward a darker one as player.y grows more negative relative to
 * scales[0], steps the wave frame on a timer, then draws a band and a tiled, parallax-scrolled
 * wave strip at the player's height. paintSky fills from a clamped height down in the same blend,
 * using blendColor's per-channel 16.16 interpolation.
 */
import javax.microedition.lcdui.Graphics;

final class WaveBackground {

    public static int surfaceY = 0;

    private ImageSetLoader imageSet;
    private ImageSequence waveSeq;
    private Unit player;
    /**
     * waveTimer adds up Game.frameTime and steps waveIndex each time it passes wavePeriod.
     */
    private int waveIndex = 0;
    private int waveTimer = 0;
    private static int wavePeriod = 8192;
    private int fadeLevel = 0;
    private int phase = 0;

    public WaveBackground() {
        // A second instance only prints a stack trace and then replaces the first.
        if (WaveBackground.instance != null) {
            try {
                throw new Exception();

            } catch (Exception error) {

                error.printStackTrace();

            }
        }

        WaveBackground.instance = this;

        // Example: with a screen height of 320, (160 - 42) << 12 gives 483328, so surfaceY becomes
        // -483328.
        WaveBackground.surfaceY = -(((ClipStack.screenHeight >> 1) - 42) << 12);
        this.imageSet = new ImageSetLoader("/background.is", true, false);
        this.waveSeq = this.imageSet.getSequence("wave");
        if (this.waveSeq == null) {
            try {
                throw new Exception();

            } catch (Exception error) {

                error.printStackTrace();

            }
        }

    }

    private void drawWaveLayer(Graphics g, ImageSequence seq, int frame, int y, int parallax) {
        int repeat,offset;
        // scroll the strip with the player's x scaled by the 16.16 parallax factor
        int playerX = this.player.x < 0 ? -( - this.player.x << 16) : this.player.x << 16;
        int parallaxFix = ((playerX ^ parallax) & 0x08000000) != 0 ? -(int)(( - playerX) * (long)parallax >> 16) : (int)(playerX * (long)parallax >> 16);
        offset = parallaxFix < 0 ? (-(-parallaxFix >> 16)) : (parallaxFix >> 16);

        // With a 64-wide frame, offset 50 becomes 50 then -14, so the first tile starts left of
        // the screen; the remainder keeps its sign, so negative offsets end between -128 and -64.
        offset %= seq.frameWidth(frame);

        offset -= seq.frameWidth(frame);

        y+=this.player.y;

        // Tiles are spaced frameWidth - 2 apart, so neighbours overlap by two pixels, and three
        // extra tiles cover the leftward shift; a 240-wide screen with 64-wide frames draws 6.
        repeat = (ClipStack.screenWidth / seq.frameWidth(frame)) + 3;

        int i = 0;
        while (i < repeat) {
            seq.drawFrame(g, frame, offset + (i * (seq.frameWidth(frame) - 2)), y);
            ++i; 
        }
    }

    final void paintWaves(Graphics g) {
        this.player = GameState.player;
        int width   = ClipStack.screenWidth;
        int height  = ClipStack.screenHeight;
        this.waveTimer += Game.frameTime;
        // The timer keeps its excess over 8192, and the loops below wrap the index into 0..count -
        // 1, so with 4 frames index 4 becomes 0.
        if (this.waveTimer > wavePeriod) {
            this.waveTimer -= wavePeriod;
            ++this.waveIndex;
            if (0 > this.waveSeq.count - 1) {
                try {
                    throw new Exception();

                } catch (Exception error) {

                    error.printStackTrace();

                }
            }
            while (this.waveIndex < 0) {
                this.waveIndex += this.waveSeq.count;
            }
            while (this.waveIndex > this.waveSeq.count - 1) {
                this.waveIndex -= this.waveSeq.count;
            }
        }

        // With player.y -50 and scales[0] 100 the weight is 32768, halfway between the two
        // colours.
        this.fadeLevel = -65536 * this.player.y / this.player.scales[0];
        this.fadeLevel = this.fadeLevel < 0 ? 0 : (this.fadeLevel > 65536 ? 65536 : this.fadeLevel);
        int normal = 0xff1798cf;
        int deep = 0xff010329;

        g.setColor(blendColor(this.fadeLevel, normal, deep));
        g.fillRect(0, 0, width, height);

        this.phase += Game.frameTime;
        while (this.phase < 0) {
            this.phase += 1048577;
        }
        while (this.phase > 1048576) {
            this.phase -= 1048577;
        }

        g.setColor(0x0088d6ff);

        g.fillRect(0, this.player.y, width, 2 * this.player.radius);
        // The strip lands 2r - r/4 below the player's y, since drawWaveLayer adds player.y; radius
        // 16 gives 28.
        this.drawWaveLayer(g, this.waveSeq, this.waveIndex, (2 * this.player.radius) - (this.player.radius >> 2), FixedParser.parse("0.65"));
    }

    final void paintSky(Graphics g) {            // g - графический контекст
        int c1 = 0xff1798cf;
        int c2 = 0xff010329;

        Unit player = GameState.player;
        this.fadeLevel = -65536 * player.y / player.scales[0];
        this.fadeLevel = this.fadeLevel < 0 ? 0 : (this.fadeLevel > 65536 ? 65536 : this.fadeLevel);

        int c = blendColor(this.fadeLevel, c1, c2) & 1073741823;
        // Clamps the fill's top to 0..192; player.y -100 gives 92.
        int y = (192 + player.y) < 0 ? 0 : ((192 + player.y) > 192 ? 192 : (192 + player.y));
        g.setColor(c);
        g.fillRect(0, y, ClipStack.screenWidth,ClipStack.screenHeight - y);

    }

    /**
     * Interpolates each channel from startColor at blend 0 to endColor at 65536 and returns an
     * opaque colour. The scaled difference is truncated toward zero before the start channel is
     * added back: red 23 to 1 at blend 32768 gives -22 halved to -11, so 12.
     */
    public static final int blendColor(int blend,
                                       int startColor,
                                       int endColor) {
        int fRed    = ((startColor >> 16) & 255);
        int fGreen  = ((startColor >> 8)  & 255);
        int fBlue   = (startColor & 255);


        int tRed    = ((endColor >> 16)   & 255);
        int tGreen  = ((endColor >> 8)    & 255);
        int tBlue   = (endColor & 255);

        fRed   = tRed - fRed;
        fGreen = tGreen - fGreen;
        fBlue  = tBlue - fBlue;

        // channel differences to 16.16 fixed point
        fRed   = fRed < 0 ? -(-fRed << 16) : fRed << 16;
        fGreen = fGreen < 0 ? -(-fGreen << 16) : fGreen << 16;
        fBlue  = fBlue < 0 ? -(-fBlue << 16) : fBlue << 16;

        fRed   = ((fRed ^ blend) & 0x08000000) != 0 ? -(int) ((long) -fRed * blend >> 16) : (int) ((long) fRed * blend >> 16);
        fGreen = ((fGreen ^ blend) & 0x08000000) != 0 ? -(int) ((long) -fGreen * blend >> 16) : (int) ((long) fGreen * blend >> 16);
        fBlue  = ((fBlue ^ blend) & 0x08000000) != 0 ? -(int) ((long) -fBlue * blend >> 16) : (int) ((long) fBlue * blend >> 16);

        fRed = (fRed < 0 ? (-(-fRed >> 16)) : (fRed >> 16)) + ((startColor >> 16) & 255) & 255;
        fGreen = (fGreen < 0 ? (-(-fGreen >> 16)) : (fGreen >> 16)) + ((startColor >> 8) & 255) & 255;
        fBlue = (fBlue < 0 ? (-(-fBlue >> 16)) : (fBlue >> 16)) + (startColor & 255) & 255;
        return 255 << 24 | fRed << 16 | fGreen << 8 | fBlue;
    }

    public static WaveBackground instance = null;

}
