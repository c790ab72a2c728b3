// Stand-in for the J2ME runtime on Android: the type enumerateRecords takes (callers pass null).
package javax.microedition.rms;

/**
 * Empty here; J2ME declares compare.
 */
public interface RecordComparator {
}
