// Stand-in for the J2ME runtime on Android: a media operation failed.
package javax.microedition.media;

public class MediaException extends Exception {
    public MediaException(String message) {
        super(message);
    }
}
