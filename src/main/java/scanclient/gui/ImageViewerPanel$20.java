package scanclient.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ImageViewerPanel$20 extends AbstractAction {
   final /* synthetic */ ImageViewerPanel imageViewerPanel;
   private static final String[] decodedStrings;

   // Decodes the obfuscated string table.
   static {
      String[] strings = new String[2];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      // Only the first chunk length is fixed here; each later length is read from the char just
      // after the chunk before it.
      char chunkLength = '\u0010';
      int position = -1;
      while(true) {
         ++position;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         for(int index = 0; index < chars.length; ++index) {
            int key;
            switch(index % 7) {
            case 0:
               key = 15;
               break;
            case 1:
               key = 84;
               break;
            case 2:
               key = 118;
               break;
            case 3:
               key = 23;
               break;
            case 4:
               key = 41;
               break;
            case 5:
               key = 86;
               break;
            default:
               key = 10;
            }

            // Unlike the two slicing actions, this mask mixes the positional key with 17; e.g.
            // index 5 gives key 86, XORed with 17.
            chars[index] = (char)(chars[index] ^ (17 ^ key));
         }

         strings[count++] = (new String(chars)).intern();
         if ((position += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }

         decodedStrings = strings;
         break;
      }
   }

   ImageViewerPanel$20(ImageViewerPanel panel, String name, Icon icon) {
      super(name, icon);
      this.imageViewerPanel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.imageViewerPanel.splitHorizontally.putValue(decodedStrings[0], Boolean.FALSE);
      this.imageViewerPanel.splitVertically.putValue(decodedStrings[1], Boolean.FALSE);
      // Only the crop entry ends up TRUE, so exactly one of the three modes reads as selected.
      this.imageViewerPanel.crop.putValue(decodedStrings[1], Boolean.TRUE);
      this.imageViewerPanel.cropUI.setMultiCropMode();
   }
}
