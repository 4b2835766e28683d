/*
 * Scroll-position update run by ImageViewerPanel$6 on the event dispatch thread. It moves the
 * thumbnail's zoom rectangle and the rulers to the image panel's current origin and realigns the
 * annotation camera with that origin and the zoom level. Unlike the zoom update, it refreshes the
 * scrollbars only while the panel allows it.
 */
package scanclient.gui;

import java.awt.Point;

class ImageViewerPanel$6$2 implements Runnable {
   final /* synthetic */ ImageViewerPanel$6 outer;

   ImageViewerPanel$6$2(ImageViewerPanel$6 listener) {
      this.outer = listener;
   }

   @Override
   public void run() {
      this.outer.imageViewerPanel.thumbNav.updateZoomRect();
      Point imageOrigin = this.outer.imageViewerPanel.imgPnl.getImageOrigin();

      try {
         this.outer.imageViewerPanel.m_rulerPanel.setPosition(imageOrigin);
         if (this.outer.imageViewerPanel.annotationsHost != null) {
            this.outer.imageViewerPanel.annotationsHost.getCamera().setViewOffset(imageOrigin.x, imageOrigin.y);
            this.outer.imageViewerPanel.annotationsHost.getCamera().setViewScale(this.outer.imageViewerPanel.imgPnl.getZoomLevel());
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      try {
         // shouldUpdateScrollbars gates only this step; the rulers and camera have already moved
         // whatever its value.
         if (this.outer.imageViewerPanel.shouldUpdateScrollbars) {
            this.outer.imageViewerPanel.updateScrollbars();
         }

      } catch (RuntimeException e) {
         throw passThrough(e);
      }
   }

   /**
    * Returns e unchanged, so each rethrow keeps the original exception.
    */
   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }
}
