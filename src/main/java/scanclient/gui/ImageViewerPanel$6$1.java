/*
 * Zoom-change update run by ImageViewerPanel$6, either directly on the event dispatch thread or
 * through invokeLater. It shows the new zoom percentage on the thumbnail navigator and aligns the
 * annotation camera with the image panel's origin and zoom. It then refreshes the rulers and
 * scrollbars, reaching all of this through the listener's panel without keeping any state of its
 * own.
 */
package scanclient.gui;

import java.awt.Point;

class ImageViewerPanel$6$1 implements Runnable {
   final /* synthetic */ ImageViewerPanel$6 outer;

   ImageViewerPanel$6$1(ImageViewerPanel$6 listener) {
      this.outer = listener;
   }

   @Override
   public void run() {
      this.outer.imageViewerPanel.thumbNav.displayZoomPerc(this.outer.imageViewerPanel.imgPnl.getZoomLevel());
      Point imageOrigin = this.outer.imageViewerPanel.imgPnl.getImageOrigin();

      try {
         // The camera is synced only when annotationsHost is set; the thumbnail, rulers and
         // scrollbars update either way.
         if (this.outer.imageViewerPanel.annotationsHost != null) {
            this.outer.imageViewerPanel.annotationsHost.getCamera().setViewOffset(imageOrigin.x, imageOrigin.y);
            this.outer.imageViewerPanel.annotationsHost.getCamera().setViewScale(this.outer.imageViewerPanel.imgPnl.getZoomLevel());
         }
      } catch (RuntimeException e) {
         throw passThrough(e);
      }

      this.outer.imageViewerPanel.m_rulerPanel.updateRulers();
      this.outer.imageViewerPanel.updateScrollbars();
   }

   /**
    * Returns e unchanged, so the rethrow sends on the original exception with its stack trace.
    */
   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }
}
