/*
 * Builds a new Batch for a BatchSeparation and Page. getNewBatch asks the view for the next job
 * and rejects it when the captured scan profile and effective page settings don't suit that job.
 * Otherwise it fills a batch from the job's defaults, the context's current batch and the current
 * user. The batch is saved locally before it is returned, and a failed save is only logged. A null
 * result means no batch was made.
 */
package scanclient;

import java.io.IOException;

import scanclient.gui.model.BatchFactory;
import scanclient.gui.model.PageSettings;
import scanclient.gui.tasks.ScanTaskContext;
import scanclient.model.Batch;
import scanclient.model.BatchSeparation;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.ScanProfile;

class ScanClientView$134 implements BatchFactory {
   /**
    * The context, profile and page settings are fixed for the factory's lifetime; every candidate
    * job is checked against them.
    */
   final ScanTaskContext context;
   final ScanProfile scanProfile;
   final PageSettings pageSettings;
   final ScanClientView view;
   private static final String[] STRINGS;

   // Decodes the string table used by this class.
   static {
      String[] decoded = new String[4];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = 'M';
      int pos = -1;
      int key = 8;
      boolean lastPart = false;
      while(true) {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         for(int j = 0; j < chars.length; j++) {
            int mask;
            switch(j % 7) {
            case 0:
               mask = 20;
               break;
            case 1:
               mask = 2;
               break;
            case 2:
               mask = 46;
               break;
            case 3:
               mask = 49;
               break;
            case 4:
               mask = 38;
               break;
            case 5:
               mask = 97;
               break;
            default:
               mask = 103;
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
         chunkLength = ';';
         pos = -1;
         key = 92;
         lastPart = true;
      }
      STRINGS = decoded;
   }

   ScanClientView$134(ScanClientView view, ScanTaskContext context, ScanProfile scanProfile, PageSettings pageSettings) {
      this.view = view;
      this.context = context;
      this.scanProfile = scanProfile;
      this.pageSettings = pageSettings;
   }

   @Override
   public Batch getNewBatch(BatchSeparation batchSep, Page page) {
      // Any throwable is rethrown unchanged through sneakyThrow, so checked exceptions escape even
      // though the interface method declares none.
      try {
         // The context's current job is passed along for the view's choice; a null job yields a
         // null batch.
         Job job = this.view.getNextJob(batchSep, page, this.context.getCurrentJob());
         if(job == null) {
            return null;
         } else if(!this.view.currentScanSettingsCompatibleWithJob(job, this.scanProfile, this.pageSettings.getEffectiveImageMode(), this.pageSettings.getEffectPageSideMode(), this.pageSettings.getEffectiveResolution())) {
            // An incompatible job is logged with its id, instance id and name, and no batch is
            // created.
            ScanClientView.logger.error(String.format(STRINGS[0], new Object[]{Long.valueOf(job.getId()), Long.valueOf(job.getInstanceId()), job.getName()}));
            return null;
         } else {
            if(ScanClientView.logger.isDebugEnabled()) {
               ScanClientView.logger.debug(String.format(STRINGS[2], new Object[]{Long.valueOf(job.getId()), Long.valueOf(job.getInstanceId()), job.getName()}));
            }

            Batch batch = job.createBatch();
            String name = job.evaluateField(batch, job.getBatchNaming());
            batch.setName(name);
            // The job's private-batches value goes through the shared switch map: cases 1 and 2
            // make the batch public, cases 3 and 4 make it private, and any other value leaves
            // whatever createBatch set.
            switch(ScanClientView$156.$SwitchMap$scanclient$model$Job$PrivateBatchesValuesEnum[job.getPrivateBatches().ordinal()]) {
            case 1:
            case 2:
               batch.setPrivat(Boolean.FALSE.booleanValue());
               break;
            case 3:
            case 4:
               batch.setPrivat(Boolean.TRUE.booleanValue());
            }

            batch.setStatus(job.getDefaultBatchStatus());
            batch.setPriority(job.getDefaultBatchPriority());
            // Requires the context to hold a current batch, whose description carries over to the
            // new one.
            batch.setDescription(this.context.getCurrentBatch().getDescription());
            batch.setCreatedBy(AppConfig.getCurrentUser());

            try {
               // Only this save is guarded; on IOException the batch is still returned without a
               // local file.
               batch.saveToLocalFile();
            } catch (IOException e) {
               ScanClientView.logger.error(new StringBuilder(STRINGS[3]).append(batch.getBatchFolder()).append(STRINGS[1]).append(e).toString());
            }

            return batch;
         }
      } catch (Throwable thrown) {
         // sneakyThrow never returns; the throw only lets the method end without a return value.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any exception, checked or not, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast is erased at runtime, so the original throwable propagates with its own
      // type.
      throw (T) thrown;
   }
}
