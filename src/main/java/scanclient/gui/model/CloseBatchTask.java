/*
 * Runnable that closes the session's batch through FileImportScanner, switches batches and records
 * any error on the scanner. When closing fails with BATCH_COULD_NOT_CLOSE, it also deletes the
 * batch's local copy. It logs a warning if that deletion fails.
 */
package scanclient.gui.model;

import java.io.IOException;

import scanclient.model.Batch;
import scanclient.model.Page;

import daltetec.scanning.ScanError;

/**
 * Task which calls {@link FileImportScanner#fireCloseAndSwitchBatch}.
 */
class CloseBatchTask implements Runnable {

    /**
     * References are captured at construction; the batch and the skipping flag are read from the
     * session only when run executes.
     */
    final ScanBase.ScanSession session;
    final Page page;
    final /* outer */ FileImportScanner owner;

    CloseBatchTask(FileImportScanner owner, ScanBase.ScanSession session, Page page) {
        this.owner = owner;
        this.session = session;
        this.page = page;
    }

    @Override
    public void run() {
        Batch batch = session.getBatch();
        boolean skipping = session.isSkipping();
        ScanError err2 = owner.fireCloseAndSwitchBatch(page, batch, skipping);
        if (err2 != ScanError.NONE) {
            try {
                owner.setError(err2);
                // Any other error is only recorded; deletion happens only for a batch that could
                // not be closed.
                if (err2 != ScanError.BATCH_COULD_NOT_CLOSE)
                    return;
                ScanBase.logger.debug(strings[0]);
                batch.deleteFromLocalFolder();
            } catch (IOException ex) {
                ScanBase.logger.warn(strings[1] + batch.getUuid(), ex);
            }
        }
    }
    private final static String[] strings;
    // Decodes the string table; every block after the first is preceded by its length
    static {
      // Holds the two messages used by run. They are decoded with one key, combined per character
      // with a constant chosen by position modulo 7.
      final String data[] = new String[2];
      int i=0;
      String obs = "";
      final int rm = 72;
      int len = 40;
      int j=-1;
      while (true) {
        j++;
        String block = obs.substring(j,j+len);
        char data2[] = block.toCharArray();
        for (int k=0,n=data2.length;k<n;k++) {
          switch (k % 7) {
              case 0: data2[k] = (char)(data2[k] ^ (rm ^ 0x07)); break;
              case 1: data2[k] = (char)(data2[k] ^ (rm ^ 0x5D)); break;
              case 2: data2[k] = (char)(data2[k] ^ (rm ^ 0x66)); break;
              case 3: data2[k] = (char)(data2[k] ^ (rm ^ 0x71)); break;
              case 4: data2[k] = (char)(data2[k] ^ (rm ^ 0x16)); break;
              case 5: data2[k] = (char)(data2[k] ^ (rm ^ 0x4C)); break;
              default: data2[k] = (char)(data2[k] ^ (rm ^ 0x73)); 
          }
        }
        String code = new String(data2);
        data[i++] = code.intern();
        if ((j += len) >= obs.length())
          break;
        len = obs.charAt(j);
      }
      strings = data;
    }

}
