/*
 * Runnable that appends an imported page through FileImportScanner, passing the page's two split
 * flags and the file's import properties and statistics. It records any error on the scanner.
 */
package scanclient.gui.model;

import java.util.Map;

import scanclient.model.Page;

import daltetec.scanning.FileImportInfo;
import daltetec.scanning.ScanError;

/**
 * Task which calls {@link FileImportScanner#fireImageAppended}.
 */
class ImageAppendTask implements Runnable {

    final Page page;
    final Map splitMap;
    final FileImportInfo curFileII;
    final /* outer */ FileImportScanner owner;

    ImageAppendTask(FileImportScanner owner, Page page, Map splitMap, FileImportInfo curFileII) {
        this.owner = owner;
        this.page = page;
        this.splitMap = splitMap;
        this.curFileII = curFileII;
    }

    @Override
    public void run() {
        try {
            // The flags come from the Boolean pair stored for this page in splitMap; a missing
            // entry or a null element throws, which is recorded as ScanError.EXCEPTION.
            ScanError err =  owner.fireImageAppended(page,
                ((Boolean[])splitMap.get(page))[0], ((Boolean[])splitMap.get(page))[1],
                curFileII.properties, true, curFileII.statsItem);
            if (err != ScanError.NONE)
                owner.setError(err);
        } catch (Exception e) {
            owner.setError(ScanError.EXCEPTION);
        }
    }
}
