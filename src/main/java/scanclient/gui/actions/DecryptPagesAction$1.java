package scanclient.gui.actions;

import java.io.File;

import scanclient.gui.EncryptedFileImportDialog;
import scanclient.model.PageEDoc;

class DecryptPagesAction$1 implements EncryptedFileImportDialog.DecryptFileCallback {
   final PageEDoc page;

   final DecryptPagesAction owner;

   DecryptPagesAction$1(DecryptPagesAction owner, PageEDoc doc) {
      this.owner = owner;
      this.page = doc;
   }

   @Override
   public void decrypt(File encDoc, byte[] hash) throws Exception {
      try {
         DecryptPagesAction.logger.debug(String.format(logMessages[0], encDoc.getName()));
         this.page.decrypt(hash);
      } catch (Exception e) {
         DecryptPagesAction.logger.error(String.format(logMessages[1], encDoc.getName(), e));
         throw e;
      }
   }

   private static final String[] logMessages;

   // Decodes the obfuscated string table
   static {
      String[] decoded = new String[2];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0012';
      int pos = -1;
      while (true) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 7) {
               case 0:
                  key = 100;
                  break;
               case 1:
                  key = 59;
                  break;
               case 2:
                  key = 82;
                  break;
               case 3:
                  key = 14;
                  break;
               case 4:
                  key = 3;
                  break;
               case 5:
                  key = 39;
                  break;
               default:
                  key = 39;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (95 ^ key));
         }
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(pos);
            continue;
         }
         break;
      }
      logMessages = decoded;
   }
}
