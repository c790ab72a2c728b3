// Stand-in for the J2ME runtime on Android: walks the ids of a record store.
package javax.microedition.rms;

public interface RecordEnumeration {
    int numRecords();

    int nextRecordId() throws InvalidRecordIDException;
}
