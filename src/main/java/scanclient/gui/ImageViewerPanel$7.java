package scanclient.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageViewerPanel$7 implements ActionListener {
   final /* synthetic */ ImageViewerPanel imageViewerPanel;

   ImageViewerPanel$7(ImageViewerPanel panel) {
      this.imageViewerPanel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         if (this.imageViewerPanel.page.isEDoc()) {
            this.imageViewerPanel.setPage(this.imageViewerPanel.page);
         }

      } catch (RuntimeException e) {
         throw passThrough(e);
      }
   }

   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }
}
