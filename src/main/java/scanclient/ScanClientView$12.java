package scanclient;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

class ScanClientView$12 implements PropertyChangeListener {
   final ScanClientView view;
   private static final String[] STRINGS;

   // Decodes the string table used by this class.
   static {
      String[] decoded = new String[7];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\t';
      int pos = -1;
      int key = 12;
      boolean lastPart = false;
      while(true) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         for(int j = 0; j < chars.length; j++) {
            int mask;
            switch(j % 7) {
            case 0:
               mask = 98;
               break;
            case 1:
               mask = 57;
               break;
            case 2:
               mask = 42;
               break;
            case 3:
               mask = 3;
               break;
            case 4:
               mask = 5;
               break;
            case 5:
               mask = 99;
               break;
            default:
               mask = 68;
               break;
            }
            chars[j] = (char)(chars[j] ^ (key ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         if((pos += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(pos);
            continue;
         }
         if(lastPart) {
            break;
         }
         encoded = "";
         encodedLength = "".length();
         chunkLength = '\u000e';
         pos = -1;
         key = 40;
         lastPart = true;
      }
      STRINGS = decoded;
   }

   ScanClientView$12(ScanClientView view) {
      this.view = view;
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      String desc;
      if(event.getPropertyName().equals(STRINGS[0])) {
         ScanClientView.logger.debug(String.format(STRINGS[4], new Object[]{event.getOldValue(), event.getNewValue()}));

         String msgCompact;
         if(AppConfig.isCompactMode()) {
            msgCompact = STRINGS[5];
         } else {
            msgCompact = STRINGS[6];
         }

         desc = null;
         if(!AppConfig.isCompactMode()) {
            desc = STRINGS[1];
         }

         if(event.getOldValue() == Boolean.FALSE && event.getNewValue() == Boolean.TRUE) {
            this.view.taskStarted(msgCompact, desc);
         } else if(event.getOldValue() == Boolean.TRUE && event.getNewValue() == Boolean.FALSE) {
            this.view.taskEnded(msgCompact);
            this.view.refreshBatchManagerDialog();
         }
      } else if(event.getPropertyName().equals(STRINGS[3])) {
         ScanClientView.logger.debug(String.format(STRINGS[2], new Object[]{event.getOldValue(), event.getNewValue()}));

         int numberOfFiles = ((Integer)event.getNewValue()).intValue();
         JButton uploadErrorButton = this.view.cmdUploadError;
         boolean visible;
         if(numberOfFiles > 0) {
            visible = Boolean.TRUE.booleanValue();
         } else {
            visible = Boolean.FALSE.booleanValue();
         }

         uploadErrorButton.setVisible(visible);
      }

   }
}
