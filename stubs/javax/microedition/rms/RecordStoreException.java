// Stand-in for the J2ME runtime on Android: a record store operation failed.
package javax.microedition.rms;

public class RecordStoreException extends Exception {
    public RecordStoreException(String message) {
        super(message);
    }
}
