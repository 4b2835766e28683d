package scanclient.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageViewerPanel$3 implements ActionListener {
   final /* synthetic */ ImageViewerPanel imageViewerPanel;

   ImageViewerPanel$3(ImageViewerPanel panel) {
      this.imageViewerPanel = panel;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         if (this.imageViewerPanel.rulerButton.isSelected()) {
            this.imageViewerPanel.m_rulerPanel.showRulers(true);
            return;
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      this.imageViewerPanel.m_rulerPanel.hideRulers(true);
   }

   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }
}
