/*
 * Import task bound to the file array captured at creation: when FileImportTask asks for its
 * files, that array goes through prepareFiles and the result is returned.
 */
package scanclient;

import java.io.File;

import scanclient.gui.model.FileImportTask;
import scanclient.model.Batch;

import daltetec.licensing.License;

class ScanClientView$133 extends FileImportTask {
   final File[] val$importFiles;
   final ScanClientView view;

   ScanClientView$133(ScanClientView view, Batch batch, License license, File[] importFiles) {
      super(batch, license);
      this.view = view;
      this.val$importFiles = importFiles;
   }

   @Override
   protected File[] getFiles() {
      return prepareFiles(this.val$importFiles);
   }
}
