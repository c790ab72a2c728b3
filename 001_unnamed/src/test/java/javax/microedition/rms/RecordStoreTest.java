/*
 * Exercises a record store's life cycle: opening or deleting fails until the store is created,
 * records keep their ids across close and reopen, and deleting makes the store unknown again.
 */
package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.lannonia.droidbridge.J2meRunner;
import com.lannonia.droidbridge.QuietMidlet;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(J2meRunner.class)
public class RecordStoreTest {
    @Test
    public void recordsStayInTheirStoreUntilItIsDeleted() throws Exception {
        QuietMidlet.start();
        assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.openRecordStore("slot", false));
        assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.deleteRecordStore("slot"));
        RecordStore created = RecordStore.openRecordStore("slot", true);
        // Offset 1 and length 2 store {1, 2}, and the first record gets id 1.
        assertEquals(1, created.addRecord(new byte[] { 9, 1, 2 }, 1, 2));
        // getRecord hands out a copy, so writing into it leaves the stored record unchanged.
        created.getRecord(1)[0] = 7;
        assertArrayEquals(new byte[] { 1, 2 }, created.getRecord(1));
        created.closeRecordStore();
        // Closing an already closed store is accepted.
        created.closeRecordStore();

        RecordStore reopened = RecordStore.openRecordStore("slot", false);
        assertArrayEquals(new byte[] { 1, 2 }, reopened.getRecord(1));
        reopened.setRecord(1, new byte[] { 3 }, 0, 1);
        // An empty record is still a record and gets the next id, 2; id 3 was never added.
        assertEquals(2, reopened.addRecord(new byte[0], 0, 0));
        assertThrows(InvalidRecordIDException.class, () -> reopened.getRecord(3));

        RecordStore again = RecordStore.openRecordStore("slot", true);
        // With no filter or comparator, the ids come back here in the order 1, 2.
        RecordEnumeration ids = again.enumerateRecords(null, null, false);
        assertEquals(2, ids.numRecords());
        assertEquals(1, ids.nextRecordId());
        assertEquals(2, ids.nextRecordId());
        assertArrayEquals(new byte[] { 3 }, again.getRecord(1));
        RecordStore.deleteRecordStore("slot");
        assertThrows(RecordStoreNotFoundException.class, () -> RecordStore.openRecordStore("slot", false));
    }
}
