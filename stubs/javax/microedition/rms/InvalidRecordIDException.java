// Stand-in for the J2ME runtime on Android: no record has the given id.
package javax.microedition.rms;

public class InvalidRecordIDException extends RecordStoreException {
    public InvalidRecordIDException(String message) {
        super(message);
    }
}
