/*
 * Keeps five settings in the first record of the record store named settings, written as boolean,
 * byte, boolean, byte, boolean in that order. loadSettings reads them back. On any failure it
 * applies defaults and adds a record if the store holds none. saveSettings overwrites record 1
 * with the current fields. Each method opens the store itself and swallows every exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

//settings persistence
public final class SettingsStore
{

    public static boolean sfxOn  = false;
    public static boolean vibrationOn  = false;
    private static boolean hintsOn = false;
    private static int level = 0, volume = 0;
    private static RecordStore store = null;
  
    public static void loadSettings()
    {
        boolean settingsRecordCreated = true;

        try
        {
            store = RecordStore.openRecordStore("settings", false);
            // The enumeration has no filter or order, so the first id it yields is the record
            // read. An empty store throws here, which leads to the defaults.
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            int id = e.nextRecordId();
            byte[] data = store.getRecord(id);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream is = new DataInputStream(bais);
            sfxOn = is.readBoolean();
            volume = is.readByte();
            hintsOn = is.readBoolean();
            level = is.readByte();
            vibrationOn = is.readBoolean();
            store.closeRecordStore();
        }
        
        catch(Exception e2)
        {
            settingsRecordCreated = false;
            // a store that opened but could not be read is closed before it is opened again
            try
            {
                if(store != null)
                    store.closeRecordStore();
            }
            catch(Exception e3)
            {
            }
        }

        // Defaults apply whenever the store is missing, empty or unreadable.
        if(!settingsRecordCreated)
        {
            sfxOn = true;
            volume = 100;
            hintsOn = true;
            level = 100;
            vibrationOn = true;
            
            try
            {
                // Opened with create set to true. A record is added only when the store holds
                // none, so an existing but unreadable record is left as it is.
                store = RecordStore.openRecordStore("settings", true);
                
                if(store.getNumRecords() == 0)
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream os = new DataOutputStream(baos);
                    
                    os.writeBoolean(sfxOn);
                    os.writeByte(volume);
                    os.writeBoolean(hintsOn);
                    os.writeByte(level);
                    os.writeBoolean(vibrationOn);
                    
                    store.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
                }
                
                store.closeRecordStore();
            } catch(Exception e) 
            {
                
            }
        }
    }
    
    public static void saveSettings()
    {
        try
        {
            store = RecordStore.openRecordStore("settings", false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream os = new DataOutputStream(baos);
            
            os.writeBoolean(sfxOn);
            os.writeByte(volume);
            os.writeBoolean(hintsOn);
            os.writeByte(level);
            os.writeBoolean(vibrationOn);
            // Writes record id 1, the id the first addRecord in a new store receives. If the store
            // does not exist, opening fails and nothing is saved.
            store.setRecord(1, baos.toByteArray(), 0, baos.toByteArray().length);
            store.closeRecordStore();
        }
      
        catch(Exception e)
        {}
    }

}
