package scanclient.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import scanclient.model.WNode;
import scanclient.model.index.Field;

class IndexFieldsPanel$5 implements PropertyChangeListener {
   final WNode wnode;
   final IndexFieldsPanel panel;
   private static final String[] stringTable;

   // Decodes the packed string table: length-prefixed chunks XOR-ed with a key
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 11;
      int index = -1;
      while (true) {
         index++;
         char[] chars = packed.substring(index, index + chunkLength).toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 72;
                  break;
               case 1:
                  mask = 17;
                  break;
               case 2:
                  mask = 126;
                  break;
               case 3:
                  mask = 21;
                  break;
               case 4:
                  mask = 114;
                  break;
               case 5:
                  mask = 108;
                  break;
               default:
                  mask = 72;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (37 ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         if ((index += chunkLength) >= packedLength) {
            break;
         }
         chunkLength = packed.charAt(index);
      }
      stringTable = decoded;
   }

   IndexFieldsPanel$5(IndexFieldsPanel panel, WNode wnode) {
      this.panel = panel;
      this.wnode = wnode;
   }

   public void propertyChange(PropertyChangeEvent event) {
      String propertyName = event.getPropertyName();
      String[] table = stringTable;
      if(propertyName.startsWith(table[0])) {
         String fieldName = event.getPropertyName().substring(table[1].length());
         WNode source = (WNode)event.getSource();

         try {
            if(source != this.wnode || source.getIndexClass() == null) {
               return;
            }
         } catch (RuntimeException e) {
            throw unwrapRuntime(e);
         }

         Field field = source.getIndexClass().getFieldByName(fieldName);
         if(field != null) {
            String currentText = this.panel.getFieldRT(field).getText();
            String newText = field.getType().convertStringValue((String)event.getNewValue(), true, false);

            try {
               if(!currentText.equals(newText)) {
                  this.panel.getFieldRT(field).setText(newText);
                  this.panel.displayCurrentFieldValues();
               }
            } catch (RuntimeException e) {
               throw unwrapRuntime(e);
            }
         }

      }
   }

   private static RuntimeException unwrapRuntime(RuntimeException exception) {
      return exception;
   }
}
