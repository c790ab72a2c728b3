// Stand-in for the J2ME runtime on Android: an object that hands out its controls.
package javax.microedition.media;

public interface Controllable {
    Control getControl(String controlType);

    Control[] getControls();
}
