package scanclient.gui.actions;

import java.io.File;
import java.util.List;

import org.jdesktop.application.TaskEvent;
import org.jdesktop.application.TaskListener;

class DecryptPagesAction$2 extends TaskListener.Adapter {
   final File toDelete;
   final List encryptedPages;
   final int itemIdx;
   final DecryptPagesAction owner;

   DecryptPagesAction$2(DecryptPagesAction owner, File toDelete, List encryptedPages, int itemIdx) {
      this.owner = owner;
      this.toDelete = toDelete;
      this.encryptedPages = encryptedPages;
      this.itemIdx = itemIdx;
   }

   @Override
   public void finished(TaskEvent event) {
      if (this.toDelete != null) {
         this.toDelete.delete();
      }

      this.owner.performDecryption(this.encryptedPages, this.itemIdx + 1);
   }
}
