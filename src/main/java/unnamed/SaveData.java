/*
 * Opens the record store when built and keeps record 1 as a byte array in memory. The read methods
 * return that array's entries, and setSound writes the whole array back to record 1. setSound
 * needs the store still open, so it must come before close.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/*
  Settings kept in the record store: one record of the highest level reached, the level to show
  and the sound setting.
 */
public class SaveData {
    private static final String STORE_NAME = "settings";
    private static final byte MAX_LEVEL = 0, LEVEL = 1, SOUND = 2;
    private RecordStore store;
    private byte[] data;

    public SaveData() {
        // A first run starts at level 1 with sound on.
        data = new byte[] {1, 1, 1};
        // If opening fails, data keeps the first-run defaults and store may stay null.
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                // Record ids start at 1, so this is the record that a first run added.
                data = store.getRecord(1);
            }
        } catch (Exception e) {
            System.out.println("error when opening settings: " + e.toString());
        }
    }

    public byte readMaxLevel() {
        return data[MAX_LEVEL];
    }

    public byte readLevel() {
        return data[LEVEL];
    }

    public boolean readSound() {
        return data[SOUND] != 0;
    }

    public void setSound(boolean on) {
        data[SOUND] = (byte) (on ? 1 : 0);
        try {
            store.setRecord(1, data, 0, data.length);
        } catch (Exception e) {
            System.out.println("error when saving settings: " + e.toString());
        }
    }

    public void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
        store = null;
    }
}
