import javax.microedition.lcdui.Graphics;

/**
 * Something drawn on screen inside its bounds; measure sets the size before bounds are read.
 */
public abstract class Component {
    public Rect bounds = new Rect(0, 0, 0, 0);

    public abstract void measure();

    public abstract void paint(Graphics g);
}
