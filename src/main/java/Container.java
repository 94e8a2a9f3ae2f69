import java.util.Vector;

/**
 * Holds Components laid out inside bounds; their bounds are relative to it.
 */
public abstract class Container {
    public Vector children = new Vector();
    public Rect bounds = new Rect(0, 0, 0, 0);
}
