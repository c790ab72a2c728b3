// Stand-in for the J2ME runtime on Android: a record store kept in one file under the app's files dir.
package javax.microedition.rms;

import com.lannonia.droidbridge.app.MIDLetManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class RecordStore {
    private final File file;
    private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
    private int nextId = 1;

    private RecordStore(File file) {
        this.file = file;
    }

    private static File fileOf(String name) {
        return new File(MIDLetManager.getInstance().getActivity().getFilesDir(), "rms_" + name);
    }

    public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
        // Each call makes a new object here, unlike MIDP, which returns the same open store to
        // repeated opens.
        RecordStore store = new RecordStore(fileOf(name));
        if (!store.file.exists()) {
            if (!create) {
                throw new RecordStoreNotFoundException(name);
            }
            store.save();
            return store;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(store.file))) {
            store.nextId = in.readInt();
            for (int n = in.readInt(); n > 0; n--) {
                int id = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                store.records.put(id, data);
            }
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
        return store;
    }

    public static void deleteRecordStore(String name) throws RecordStoreException {
        if (!fileOf(name).delete()) {
            throw new RecordStoreNotFoundException(name);
        }
    }

    // Written beside the store's file, then put in its place, so a failed write leaves the old records.
    private void save() throws RecordStoreException {
        File written = new File(file.getPath() + ".new");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(written))) {
            out.writeInt(nextId);
            out.writeInt(records.size());
            for (Map.Entry<Integer, byte[]> record : records.entrySet()) {
                out.writeInt(record.getKey());
                out.writeInt(record.getValue().length);
                out.write(record.getValue());
            }
        } catch (IOException e) {
            written.delete();
            throw new RecordStoreException(e.toString());
        }
        if (!written.renameTo(file)) {
            throw new RecordStoreException("cannot replace " + file);
        }
    }

    /**
     * Filter, comparator and keepUpdated are ignored in this stub, which gives a fixed snapshot of
     * the ids in ascending order, unlike MIDP, which applies the filter and comparator and can
     * track changes.
     */
    public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) {
        final Integer[] ids = records.keySet().toArray(new Integer[0]);
        return new RecordEnumeration() {
            private int next;

            public int numRecords() {
                return ids.length;
            }

            public int nextRecordId() throws InvalidRecordIDException {
                if (next >= ids.length) {
                    throw new InvalidRecordIDException("no next record");
                }
                return ids[next++];
            }
        };
    }

    public byte[] getRecord(int id) throws InvalidRecordIDException {
        byte[] data = records.get(id);
        if (data == null) {
            throw new InvalidRecordIDException("no record " + id);
        }
        // A record with no data gives an empty array here, where MIDP gives null.
        return data.clone();
    }

    public int addRecord(byte[] data, int offset, int length) throws RecordStoreException {
        int id = nextId++;
        records.put(id, Arrays.copyOfRange(data, offset, offset + length));
        save();
        return id;
    }

    public void setRecord(int id, byte[] data, int offset, int length) throws RecordStoreException {
        if (!records.containsKey(id)) {
            throw new InvalidRecordIDException("no record " + id);
        }
        records.put(id, Arrays.copyOfRange(data, offset, offset + length));
        save();
    }

    public int getNumRecords() {
        return records.size();
    }

    // Every change is already in the file, so closing (once or again) has nothing left to do.
    public void closeRecordStore() {
    }
}
