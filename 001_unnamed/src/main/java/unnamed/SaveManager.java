/*
 * Writes and reads game state with DataOutputStream and DataInputStream, one RMS record per store.
 * The profile store holds two ints, the last slot and character used by the menu. Each slot store
 * holds the player's stats, capacities, level, label and frag records. Every method shares the
 * static store field and closes it in the try and again in finally, ignoring errors from the
 * second close. Failures are swallowed, so callers see no error and fields not yet read keep their
 * earlier values.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Persists the profile and the five player slots in RMS. Each record store holds one record. The
 * profile's store is deleted before it is rewritten; a slot's record is replaced in place.
 */
public final class SaveManager {
    private static RecordStore store = null;

    static void saveProfile() {
        // The profile store is removed first so the one opened below starts empty and ends with a
        // single record.
        deleteProfile();

        try {
            store = RecordStore.openRecordStore("PROFILE", true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(MenuScreen.savedSlot);
            dos.writeInt(MenuScreen.savedCharacter);
            store.addRecord(bos.toByteArray(), 0, bos.toByteArray().length);
            store.closeRecordStore();
        } catch (Exception e) {
            // On any write failure the store is deleted again, so no partial profile remains and
            // loadProfile later leaves the defaults in place.
            deleteProfile();
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }

    static void savePlayerSlot(int slot) {
        // Slots 0 to 4 map to PLAYER_SLOT_1 to PLAYER_SLOT_5.
        String key = "";
        if (slot == 0) {
            key = "PLAYER_SLOT_1";
        }

        if (slot == 1) {
            key = "PLAYER_SLOT_2";
        }

        if (slot == 2) {
            key = "PLAYER_SLOT_3";
        }

        if (slot == 3) {
            key = "PLAYER_SLOT_4";
        }

        if (slot == 4) {
            key = "PLAYER_SLOT_5";
        }

        try {
            store = RecordStore.openRecordStore(key, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            // Record layout: for each of the 7 stat indices, four ints and then three upgrade
            // ints; then food, water, extra, variant, level, the label as modified UTF-8, two frag
            // pairs and frags. loadPlayerSlot reads exactly this order, so any change must be made
            // in both.
            for (int i = 0; i < 7; i++) {
                dos.writeInt(Game.currentStats[i]);
                dos.writeInt(Game.extraStats[i]);
                dos.writeInt(Game.costStats[i]);
                dos.writeInt(Game.prices[i]);

                for (int k = 0; k < 3; k++) {
                    dos.writeInt(Game.upgrades[i][k]);
                }
            }

            dos.writeInt(Game.foodCapacity);
            dos.writeInt(Game.waterCapacity);
            dos.writeInt(Game.getExtra());
            dos.writeInt(Game.getVariant());
            dos.writeInt(Game.level);
            dos.writeUTF(Game.getLabel());

            for (int i = 0; i < 2; i++) {
                dos.writeInt(Game.recordFrags[i][0]);
                dos.writeInt(Game.recordFrags[i][1]);
            }

            dos.writeInt(Game.frags);
            // The old save stays until the new one is written over it, so a failed write keeps it.
            if (store.getNumRecords() == 0) {
                store.addRecord(bos.toByteArray(), 0, bos.toByteArray().length);
            } else {
                // Each slot store holds one record, so the first id from the enumeration is the
                // one to replace.
                store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), bos.toByteArray(), 0,
                        bos.toByteArray().length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }

    public static void loadProfile() {
        try {
            // Opening without create fails when no profile has been saved; the exception is
            // swallowed and savedSlot and savedCharacter keep their values.
            store = RecordStore.openRecordStore("PROFILE", false);
            RecordEnumeration re = store.enumerateRecords(null, null, false);
            int firstRecord = re.nextRecordId();
            byte[] data = store.getRecord(firstRecord);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            MenuScreen.savedSlot = dis.readInt();
            MenuScreen.savedCharacter = dis.readInt();
            store.closeRecordStore();
        } catch (Exception e) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }

    public static void loadPlayerSlot(int slot) {
        try {
            String key = slot == 4 ? "PLAYER_SLOT_5"
                    : slot == 3 ? "PLAYER_SLOT_4"
                    : slot == 2 ? "PLAYER_SLOT_3"
                    : slot == 1 ? "PLAYER_SLOT_2"
                    : slot == 0 ? "PLAYER_SLOT_1" : "";

            store = RecordStore.openRecordStore(key, false);
            RecordEnumeration re = store.enumerateRecords(null, null, false);
            int firstRecord = re.nextRecordId();
            byte[] data = store.getRecord(firstRecord);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

            // Fields are assigned as they are read, so a short or corrupt record leaves the
            // earlier fields loaded and the later ones unchanged.
            for (int i = 0; i < 7; i++) {
                Game.currentStats[i] = dis.readInt();
                Game.extraStats[i] = dis.readInt();
                Game.costStats[i] = dis.readInt();
                Game.prices[i] = dis.readInt();

                for (int k = 0; k < 3; k++) {
                    Game.upgrades[i][k] = dis.readInt();
                }
            }

            Game.foodCapacity = dis.readInt();
            Game.waterCapacity = dis.readInt();
            Game.setExtra(dis.readInt());
            Game.setVariant(dis.readInt());
            Game.level = dis.readInt();
            Game.setLabel(dis.readUTF());

            for (int i = 0; i < 2; i++) {
                Game.recordFrags[i][0] = dis.readInt();
                Game.recordFrags[i][1] = dis.readInt();
            }

            Game.frags = dis.readInt();
            store.closeRecordStore();
        } catch (Exception e) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }

        System.out.println("sme tu a nacitavame");
        // Runs even when loading failed, using whatever variant Game already holds.
        Resources.loadPlayerAnimations(Game.getVariant());
    }

    private static void deleteProfile() {
        try {
            // Deleting a store that does not exist throws, and the exception is ignored here as in
            // deletePlayerSlot.
            RecordStore.deleteRecordStore("PROFILE");
        } catch (Exception e) {
        }
    }

    static void deletePlayerSlot(int slot) {
        try {
            String key = slot == 4 ? "PLAYER_SLOT_5"
                    : slot == 3 ? "PLAYER_SLOT_4"
                    : slot == 2 ? "PLAYER_SLOT_3"
                    : slot == 1 ? "PLAYER_SLOT_2"
                    : slot == 0 ? "PLAYER_SLOT_1" : "";

            RecordStore.deleteRecordStore(key);
        } catch (Exception e) {
        }
    }
}
