/**
 * Holds one actor's drawing and behaviour values. The constructor starts it with no frame, scale
 * at 65536, alpha at 6553, and every other field zero or false.
 */
final class ActorState {
    public ImageSequence frame;
    public int        frameIndex;
    public boolean    finished;
    public int        posX;
    public int        scale;
    public int        alpha;
    public int        layer;
    public byte       state;
    public byte       direction;
    public int        timer;

    public ActorState() {
        super();
        this.frame = null;
        this.frameIndex = 0;
        this.finished = false;
        this.posX = 0;
        this.scale = 65536;
        this.alpha = 6553;
        this.layer = 0;
        this.state = 0;
        this.direction = 0;
        this.timer = 0;
    }
}
