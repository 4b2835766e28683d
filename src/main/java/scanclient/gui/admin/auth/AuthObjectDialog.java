package scanclient.gui.admin.auth;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.model.AbstractUuidEntity;

import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.ErrorHandler;

/**
 * Diese Klasse dient als Elternklasse für alle Dialoge zum Bearbeiten von Objekten.
 * 
 * Sie hat mehrere abstrakte Methoden, die in den Subklassen zu implementieren sind.
 */
public abstract class AuthObjectDialog<T extends AbstractUuidEntity> extends DialogEx {
    private static Logger logger = Logger.getLogger(AuthObjectDialog.class);

    /** Diese Programm-Variable wird auf true gesetzt, wenn der Dialog durch den OK-Button verlassen wird */
    public boolean OK = false;
    
    protected boolean newObjectMode = false;
    protected boolean multiObjectMode = false;
    
    protected boolean saveToServer = true;

    /**
     * Der Konstruktor der Klasse
     * @param owner
     * @param l
     */
    public AuthObjectDialog(Window owner, boolean l) {
        super(owner, l);
    }
    
    /**
     * Diese Methode muss von den Subklassen implementiert werden und liefert den OK-Button,
     * damit dessen Text gesetzt werden kann, wenn die Objekte auf dem Server gespeichert werden.
     * 
     * @return der OK-Button oder null
     */
    protected abstract JButton getOKButton();
    
    /**
     * Prüft die Eingaben im Dialog.
     * 
     * @return true, wenn alles ok ist, sonst false
     */
    protected abstract boolean checkDialog();
    
    /**
     * Diese Methode wird zu Beginn der Speicherung aufgerufen. Alle Objekte
     * werden in eine zweite Liste kopiert, damit sie bei einem Fehlschlag wiederhergestellt
     * werden können.
     * 
     * @param objects
     * @return
     */
    protected List<T> backup(List<T> objects) {
        // zum Abspeichern der alten Werte ...
        List<T> backup = new ArrayList<T>(objects.size());
        
        // alle Objekte in der Liste als Sicherungskopie klonen und abspeichern ...
        for (T object : objects) {
            backup.add((T) object.backup());
        }
        
        return backup;
    }
    
    /**
     * Der Aufruf dieser Methode bewirkt, dass die noch unveränderte Liste wiederhergestellt wird. Das
     * heißt, alle Änderungen werden rückgängig gemacht.
     * 
     * @param objects
     * @param backup
     */
    protected void restoreBackup(List<T> objects, List<T> backup) {
        // zurücksetzen der Änderungen ...
        for (int i = 0; i < objects.size(); i++) {
            objects.set(i, backup.get(i));
        }
    }
    
    /**
     * Wird vor der Validierung für jedes Objekt aufgerufen.
     * 
     * @param object
     */
    protected abstract void saveSingleObject(T object);
    
    protected boolean validateAllObjects(List<T> objects) {
        // alle angepassten Objekte prüfen ...
        for (T object : objects) {
            if (!validateSingleObject(object)) {
                return false;
            }
        }
        
        return true;
    }

    protected abstract boolean validateSingleObject(T object);
    
    /**
     * Testet, ob sich ein Objekt gegenüber seiner Sicherungskopie inhaltlich geändert hat.
     * 
     * @param object1 die Sicherungskopie
     * @param object2 das aktuelle Objekt
     * @return true, wenn die Objekte sich geändert haben
     */
    protected abstract boolean isObjectModified(T object1, T object2);

    /**
     * Diese Methode speichert alle veränderten Objekte in der Datenbasis ab.
     * 
     * @param wordList
     * @throws Exception, loggt den Fehler und erzeugt eine entsprechende Fehlermeldung
     */
    protected void saveToServer(List<T> wordList) throws Exception {
        try {
            // Cursor in einen Warte-Cursor ändern ...
            setCursor(AppConfig.waitCursor);            

            // Ans Speichern übergeben ...
            AppConfig.getDataStore().saveList(wordList);
        }
        catch (Exception e) {
            String msg;
            if (multiObjectMode) {
                msg = getTransMsg(messages[7]);
            }
            else {
                msg = getTransMsg(messages[1]);
            }
            ErrorHandler.handleError(this, msg, e);
            throw e;
        }
        finally {
            // wieder den normalen Cursor verwenden ...
            setCursor(AppConfig.defaultCursor);
        }
    }

    /**
     * Diese Methode speichert alle Änderungen in der Datenbasis. 
     * 
     * @param evt
     * @param objects
     */
    protected void handleOKEvent(ActionEvent evt, List<T> objects) {
        // rufe den Check auf ...
        if (!checkDialog()) {
            // Abbruch ...
            return;       
        }
                
        /**
         * Es wird nun versucht, die eben eingetragenen Einträge in der Datenbasis zu speichern.
         * Wenn das misslingt, dann werden alle Änderungen rückgängig gemacht.
         */
        
        // zum Abspeichern der alten Daten ...
        List<T> backup = backup(objects);
        
        // die Sicherungskopie wird zurückgespielt, wenn nicht gespeichert wurde, außer es gab keine Änderungen ...  
        boolean restoreNeeded = true;
        
        try {
            /**
             * Erzeuge eine neue Liste nur mit den Objekten, die geändert wurden. Dadurch spart man sich
             * unnötige Übertragungen zum Server.
             */
            
            // die Objekte aus dem Dialog aktualisieren ...
            for (T object : objects) {
                saveSingleObject(object);
            }                        

            // alle validieren ...
            if (!validateAllObjects(objects)) {
                return;
            }
        
            List<T> modifiedObjects = new ArrayList<T>(objects);
            
            if (!newObjectMode) {        
                // diese Variable enthält nun nur die Objekte, die sich geändert haben oder die neu sind ...
                int count = 0;
                for (Iterator<T> it = modifiedObjects.listIterator(); it.hasNext(); ) {
                    T object2 = it.next();
                    
                    // sollte nie fehlschlagen, sonst IndexOutOfBoundsException
                    List<T> saveList = backup;
                    T object1 = saveList.get(count);
                    
                    // wenn beide Objekte den gleichen Inhalt haben ..
                    try {
                        if (!isObjectModified(object1, object2)) {
                            logger.debug(messages[4] + object2 + messages[2]);
                            it.remove();
                        }
                    }
                    catch (Exception ex) {
                        throw ex;
                    }
                    
                    // zur Kontrolle ...
                    count++;
                }

                // wenn sich nichts geändert hat, gibt es nichts zu speichern ...
                if (modifiedObjects.isEmpty()) {
                    logger.debug(messages[3]);
                    OK = false;
                    restoreNeeded = false;
                    
                    // Dialog auf alle Fälle schließen ...
                    setVisible(false);
                    return;
                }
            }
            
            // Änderungen übertragen ...
            logger.debug(messages[5] + modifiedObjects.size() + messages[6]);
            
            if (AppConfig.isServerMode()) {
                // speichere Änderungen & neue Objekte
                try {
                    // Speichere auf dem Server ab ...
                    saveToServer(modifiedObjects);
                }
                catch (Exception e) {
                    // der Fehler wurde bereits gemeldet, die Änderungen werden zurückgesetzt ...
                    return;
                }
            }
            
            OK = true;
            
            // Dialog auf alle Fälle schließen ...
            setVisible(false);
        }
        finally {
            // reset der Liste, da die Daten nicht in der Datenbasis gespeichert wurden ...
            if (!OK && restoreNeeded) {
                restoreBackup(objects, backup);
            }
        }
    }
    
    /**
     * Diese Methode übersetzt die Dialogobjekte incl. Buttons
     */
    @Override
    public void translate() {
        super.translate();
        
        // Button anpassen ...
        if (saveToServer) {
            JButton okButton = getOKButton();
            if (okButton != null) {
                okButton.setText(getTransMsg(messages[0]));
            }
        }
    }
    
    private static final String[] messages;

    // die Texte liegen XOR-verschlüsselt in zwei Blöcken vor, jeder Teil mit vorangestellter Länge ...
    static {
        String[] decoded = new String[8];
        int count = 0;
        String[] blocks = { "", "" };
        char[] firstLengths = { '\t', '\b' };
        int[] keys = { 93, 85 };
        int[] xorTable = { 33, 16, 19, 126, 6, 22, 18 };
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int partLength = firstLengths[block];
            int pos = 0;
            while (true) {
                char[] chars = data.substring(pos, pos + partLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ (keys[block] ^ xorTable[i % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += partLength;
                if (pos >= data.length()) {
                    break;
                }
                partLength = data.charAt(pos);
                pos++;
            }
        }
        messages = decoded;
    }
}
