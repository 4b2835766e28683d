package scanclient.gui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ImageViewerPanel$5 implements MouseWheelListener {
   final /* synthetic */ ImageViewerPanel imageViewerPanel;

   ImageViewerPanel$5(ImageViewerPanel panel) {
      this.imageViewerPanel = panel;
   }

   @Override
   public void mouseWheelMoved(MouseWheelEvent event) {
      if (event.getScrollType() == 0) {
         int delta = (int)Math.signum(event.getUnitsToScroll()) * 100;

         boolean shiftDown;
         try {
            if (event.getScrollType() != 0) {
               return;
            }

            shiftDown = (event.getModifiersEx() & 64) == 64;
         } catch (RuntimeException e) {
            try {
               throw passThrough(e);
            } catch (RuntimeException rethrown) {
               throw passThrough(rethrown);
            }
         }

         try {
            if (shiftDown) {
               this.imageViewerPanel.bottomSB.getModel().setValue(this.imageViewerPanel.bottomSB.getModel().getValue() + delta);
               return;
            }
         } catch (RuntimeException e) {
            throw passThrough(e);
         }

         this.imageViewerPanel.rightSB.getModel().setValue(this.imageViewerPanel.rightSB.getModel().getValue() + delta);
      }
   }

   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }
}
