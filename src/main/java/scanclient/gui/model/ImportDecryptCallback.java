/*
 * Decrypts one encrypted import file with a key supplied by the dialog and records the result on
 * the file's import info. The decrypted copy is written into a new temporary directory under the
 * file's original name. decryptedFile is set only after a successful decryption.
 */
package scanclient.gui.model;

import java.io.File;

import scanclient.gui.EncryptedFileImportDialog;
import scanclient.util.FileUtils;

import daltetec.scanning.FileImportInfo;

/**
 * Decrypts encrypted files during import. This callback is called by
 * {@link scanclient.gui.EncryptedFileImportDialog}.
 */
class ImportDecryptCallback implements EncryptedFileImportDialog.DecryptFileCallback {

    final String originalFileName;
    final FileImportInfo curFileII;
    final /* outer */ FileImportScanner owner;

    /**
     * originalFileName names the decrypted copy, and curFileII is the import record that receives
     * it.
     */
    ImportDecryptCallback(FileImportScanner owner, String originalFileName,
                          final FileImportInfo curFileII) {
        this.owner = owner;
        this.originalFileName = originalFileName;
        this.curFileII = curFileII;
    }

    @Override
    public void decrypt(File file, byte[] key) throws Exception {
        try {
            ScanBase.logger.debug(String.format(strings[1], file.getName()));
            // Each call creates its own temporary directory, named with the prefix at index 0 of
            // the string table, so the copy can keep its original name.
            File tempDir = FileUtils.createTempDir(strings[0]);
            File tempFile = new File(tempDir, originalFileName);
            FileUtils.decryptFile(file, tempFile, key);
            // Assigned only after decryptFile returns, so a failed decryption leaves decryptedFile
            // unchanged.
            curFileII.decryptedFile = tempFile;
        } catch (Exception ex) {
            // The failure is logged with the file name and the exception, then rethrown to the
            // caller.
            ScanBase.logger.error(String.format(strings[2], file.getName(), ex));
            throw ex;
        }
    }
    private final static String[] strings;
    // Decodes the string table; every block after the first is preceded by its length
    static {
      final String data[] = new String[3];
      int i=0;
      String obs = "";
      final int rm = 127;
      int len = 7;
      int j=-1;
      while (true) {
        j++;
        String block = obs.substring(j,j+len);
        char data2[] = block.toCharArray();
        for (int k=0,n=data2.length;k<n;k++) {
          switch (k % 7) {
              case 0: data2[k] = (char)(data2[k] ^ (rm ^ 0x69)); break;
              case 1: data2[k] = (char)(data2[k] ^ (rm ^ 0x68)); break;
              case 2: data2[k] = (char)(data2[k] ^ (rm ^ 0x04)); break;
              case 3: data2[k] = (char)(data2[k] ^ (rm ^ 0x72)); break;
              case 4: data2[k] = (char)(data2[k] ^ (rm ^ 0x5C)); break;
              case 5: data2[k] = (char)(data2[k] ^ (rm ^ 0x54)); break;
              default: data2[k] = (char)(data2[k] ^ (rm ^ 0x37)); 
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
