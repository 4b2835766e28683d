package scanclient.gui;

import java.util.Iterator;
import java.util.List;

import scanclient.model.Document;
import scanclient.model.ExtractionData;
import scanclient.model.WNode;
import scanclient.model.index.Field;
import scanclient.ocr.AsyncIndexZoneRecognition;
import scanclient.util.AbortableOperation;
import scanclient.util.StringUtils;

import daltetec.gui.WaitDialog;
import daltetec.scripting.ScriptUtils;

class IndexFieldsPanel$3 implements WaitDialog.RunnableAbortable {
   final WNode wnode;
   final IndexFieldsPanel owner;
   private static final String[] stringTable;

   // Decodes the packed string table: length-prefixed chunks XOR-ed with a key
   static {
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 32;
      int index = -1;
      while (true) {
         index++;
         char[] chars = packed.substring(index, index + chunkLength).toCharArray();
         for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 10;
                  break;
               case 1:
                  mask = 100;
                  break;
               case 2:
                  mask = 23;
                  break;
               case 3:
                  mask = 39;
                  break;
               case 4:
                  mask = 81;
                  break;
               case 5:
                  mask = 64;
                  break;
               default:
                  mask = 53;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (87 ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         if ((index += chunkLength) >= packedLength) {
            break;
         }
         chunkLength = packed.charAt(index);
      }
      stringTable = decoded;
   }

   IndexFieldsPanel$3(IndexFieldsPanel owner, WNode wnode) {
      this.owner = owner;
      this.wnode = wnode;
   }

   public void run(WaitDialog dialog, AbortableOperation operation) {
      IndexFieldsPanel$3$1 progressListener = new IndexFieldsPanel$3$1(this, dialog);
      boolean aborted = false;
      boolean hiddenFieldSkipped = false;
      Document document = (Document)this.wnode;
      Iterator fields = this.wnode.getIndexClass().getNonDeletedFields().iterator();

      while(fields.hasNext()) {
         Field field = (Field)fields.next();

         if(!AsyncIndexZoneRecognition.fieldNeedsExtraction(document, field)) {
            continue;
         }

         String displayLabel = field.getDisplayLabel();
         if(displayLabel == null || displayLabel.isEmpty()) {
            displayLabel = field.getName();
         }

         String text = this.owner.getFieldRT(field).getText();
         String extractedValue;
         ExtractionData data;
         if(!WNode.isIdxFieldEmpty(text)) {
            data = AsyncIndexZoneRecognition.getInstance().getIndexFieldResult((Document)this.wnode, field, false);
            this.owner.getFieldRT(field).setExtractionData(data);
            continue;
         }

         if(this.wnode.isFieldHidden(field)) {
            hiddenFieldSkipped = true;
            continue;
         }

         data = null;
         boolean accepted = true;

         try {
            data = AsyncIndexZoneRecognition.getInstance().performRecognitionForField((Document)this.wnode, field, false, operation, progressListener);
            List extractedData = AsyncIndexZoneRecognition.getInstance().getIndexFieldExtractedData((Document)this.wnode, field, false);
            if(this.owner.scriptImpl != null) {
               Object scriptResult = this.owner.scriptImpl.execFieldOcr(this.wnode, field, extractedData, data);
               accepted = ScriptUtils.jsToJavaBoolean(scriptResult, accepted);
            }
         } catch (Exception e) {
            IndexFieldsPanel.logger.error(stringTable[2] + field.getName(), e);
         }

         if(operation.isAborted()) {
            IndexFieldsPanel.logger.debug(stringTable[0] + displayLabel);
            aborted = true;
            break;
         }

         this.owner.getFieldRT(field).setExtractionData(data);
         extractedValue = data == null?"":data.getExtractedValue();
         dialog.setMessage(this.owner.getTransMsg(stringTable[1], new Object[]{displayLabel, StringUtils.ellipsize(extractedValue, 50)}));
         if(!accepted || data == null || !data.hasExtractedValue()) {
            continue;
         }

         this.owner.getFieldRT(field).setText(data.getExtractedValue());
         this.owner.getFieldRT(field).setReview(data.hasLowConfidence());
         document.setFieldExtractionData(field, data);
      }

      if(aborted || hiddenFieldSkipped) {
         AsyncIndexZoneRecognition.getInstance().prioritizeNode(this.wnode);
      }

   }
}
