package scanclient.gui;

import java.io.File;
import java.io.FilenameFilter;

class BatchUploadDialog$16 implements FilenameFilter {
   final BatchUploadDialog owner;
   private static final String suffix;

   BatchUploadDialog$16(BatchUploadDialog dialog) {
      this.owner = dialog;
   }

   @Override
   public boolean accept(File dir, String name) {
      return !name.endsWith(suffix);
   }

   static {
      StringBuilder builder = new StringBuilder();
      char[] chars = "".toCharArray();
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char ch = chars[index];
         switch(index % 7) {
         case 0:
            ch = (char)(ch ^ (71 ^ 119));
            break;
         case 1:
            ch = (char)(ch ^ (71 ^ 122));
            break;
         case 2:
            ch = (char)(ch ^ (71 ^ 63));
            break;
         case 3:
            ch = (char)(ch ^ (71 ^ 43));
            break;
         case 4:
            ch = (char)(ch ^ (71 ^ 53));
            break;
         case 5:
            ch = (char)(ch ^ (71 ^ 100));
            break;
         default:
            ch = (char)(ch ^ (71 ^ 18));
         }

         builder.append(ch);
      }

      suffix = builder.toString().intern();
   }
}
