// Stand-in for the J2ME runtime on Android: only Canvas is ever shown, so this holds just the size.
package javax.microedition.lcdui;

public abstract class Displayable {
    public abstract int getWidth();

    public abstract int getHeight();
}
