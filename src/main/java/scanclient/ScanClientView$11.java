package scanclient;

import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.PageEDoc;
import scanclient.model.WNode;

class ScanClientView$11 implements WNode.ILevelNameCB {
   final ScanClientView view;
   private static final String[] STRINGS;

   // Decodes the string table used by this class.
   static {
      String[] decoded = new String[11];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0016';
      int pos = -1;
      int key = 87;
      boolean lastPart = false;
      while(true) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         for(int j = 0; j < chars.length; j++) {
            int mask;
            switch(j % 7) {
            case 0:
               mask = 120;
               break;
            case 1:
               mask = 58;
               break;
            case 2:
               mask = 106;
               break;
            case 3:
               mask = 65;
               break;
            case 4:
               mask = 60;
               break;
            case 5:
               mask = 71;
               break;
            default:
               mask = 45;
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
         chunkLength = '\u0002';
         pos = -1;
         key = 107;
         lastPart = true;
      }
      STRINGS = decoded;
   }

   ScanClientView$11(ScanClientView view) {
      this.view = view;
   }

   @Override
   public String getNodeName(Class clazz) {
      if(this.view.nodeNames.size() == 0) {
         this.view.nodeNames.put(Job.class, String.format(STRINGS[7], new Object[]{ScanClientView.getTransMsg(STRINGS[0])}));
         this.view.nodeNames.put(Batch.class, String.format(STRINGS[5], new Object[]{ScanClientView.getTransMsg(STRINGS[6])}));
         this.view.nodeNames.put(Folder.class, String.format(STRINGS[5], new Object[]{ScanClientView.getTransMsg(STRINGS[1])}));
         this.view.nodeNames.put(Document.class, String.format(STRINGS[2], new Object[]{ScanClientView.getTransMsg(STRINGS[3]), ScanClientView.getTransMsg(STRINGS[10])}));
         this.view.nodeNames.put(Page.class, String.format(STRINGS[5], new Object[]{ScanClientView.getTransMsg(STRINGS[4])}));
         this.view.nodeNames.put(PageEDoc.class, String.format(STRINGS[8], new Object[0]));
      }

      String name = (String)this.view.nodeNames.get(clazz);
      if(name == null) {
         String qName = clazz.getName();
         String[] qNameSplit = qName.split(STRINGS[9]);
         name = qNameSplit.length > 0?qNameSplit[qNameSplit.length - 1]:qName;
      }

      return name;
   }
}
