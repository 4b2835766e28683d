package scanclient.gui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ImageViewerPanel$22 extends AbstractAction {
   final /* synthetic */ ImageViewerPanel imageViewerPanel;

   ImageViewerPanel$22(ImageViewerPanel panel, String name, Icon icon) {
      super(name, icon);
      this.imageViewerPanel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      List cropRegions = this.imageViewerPanel.cropUI.getCropRegions();

      try {
         if (cropRegions == null || cropRegions.isEmpty()) {
            this.imageViewerPanel.setCropMode(false);
            return;
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      this.imageViewerPanel.batchActionsImpl.extractPages(this.imageViewerPanel.page, this.imageViewerPanel.cropUI.getCropRegions());
   }

   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }
}
