/*
 * Listens for property changes from the image viewer and routes each one by its name, compared
 * with entries of decodedStrings. A zoom change saves the view preferences and runs
 * ImageViewerPanel$6$1; a position change runs ImageViewerPanel$6$2. Both run inline on the event
 * dispatch thread and are queued there from any other thread. For two further names, it may load
 * the page thumbnail, build the annotation canvas and align its camera, and it then queues
 * ImageViewerPanel$6$3. The table is built once in the static block and is only read after that.
 */
package scanclient.gui;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

class ImageViewerPanel$6 implements PropertyChangeListener {
   final /* synthetic */ ImageViewerPanel imageViewerPanel;
   private static final String[] decodedStrings;

   // Decodes the obfuscated string table, stored in two encoded segments.
   static {
      // The table holds eight entries: one segment's chunks are decoded with seed 108 and the
      // other's with seed 124.
      String[] strings = new String[8];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = ':';
      int position = -1;

      outer:
      while(true) {
         int seed = 108;
         ++position;
         String chunk = encoded.substring(position, position + chunkLength);
         int stage = -1;

         while(true) {
            char[] chars = chunk.toCharArray();
            for(int index = 0; index < chars.length; ++index) {
               int key;
               switch(index % 7) {
               case 0:
                  key = 99;
                  break;
               case 1:
                  key = 59;
                  break;
               case 2:
                  key = 52;
                  break;
               case 3:
                  key = 9;
                  break;
               case 4:
                  key = 100;
                  break;
               case 5:
                  key = 89;
                  break;
               default:
                  key = 1;
               }

               // The mask is seed XOR a positional key; e.g. index 8 gives 8 % 7 = 1, so key 59 is
               // mixed with seed 108 in the first segment.
               chars[index] = (char)(chars[index] ^ (seed ^ key));
            }

            String decoded = (new String(chars)).intern();
            // Stage -1 marks the first segment and stage 0 the second; only the second segment's
            // final chunk publishes the table and leaves both loops.
            switch(stage) {
            case 0:
               strings[count++] = decoded;
               if ((position += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(position);
                  break;
               }

               decodedStrings = strings;
               break outer;
            default:
               strings[count++] = decoded;
               if ((position += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(position);
                  continue outer;
               }

               // Once the first segment is used up, the cursor state is reset so that the inner
               // loop starts over on the second segment with a first chunk length of 9.
               encoded = "";
               encodedLength = "".length();
               chunkLength = '\t';
               position = -1;
            }

            seed = 124;
            ++position;
            chunk = encoded.substring(position, position + chunkLength);
            stage = 0;
         }
      }
   }

   ImageViewerPanel$6(ImageViewerPanel panel) {
      this.imageViewerPanel = panel;
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      String propertyName = event.getPropertyName();
      // decodedStrings[6] is taken as the zoom change: preferences are saved before the display
      // update is scheduled.
      if (propertyName.equals(decodedStrings[6])) {
         this.imageViewerPanel.savePageViewStyleAndZoomPreferences();
         Runnable zoomUpdate = new ImageViewerPanel$6$1(this);

         try {
            // On the event dispatch thread the update runs at once and returns; any other thread
            // hands it to invokeLater, so Swing state is only touched on that thread.
            if (SwingUtilities.isEventDispatchThread()) {
               zoomUpdate.run();
               return;
            }
         } catch (RuntimeException e) {
            throw passThrough(e);
         }

         SwingUtilities.invokeLater(zoomUpdate);
      } else if (propertyName.equals(decodedStrings[7])) {
         Runnable positionUpdate = new ImageViewerPanel$6$2(this);

         try {
            if (SwingUtilities.isEventDispatchThread()) {
               positionUpdate.run();
               return;
            }
         } catch (RuntimeException e) {
            throw passThrough(e);
         }

         SwingUtilities.invokeLater(positionUpdate);
      } else {
         try {
            // Any name other than decodedStrings[4] or decodedStrings[2] ends handling here, so
            // nothing is queued for it.
            if (!propertyName.equals(decodedStrings[4]) && !propertyName.equals(decodedStrings[2])) {
               return;
            }

            if (propertyName.equals(decodedStrings[1])) {
               this.imageViewerPanel.savePageViewStyleAndZoomPreferences();
            }
         } catch (RuntimeException e) {
            throw passThrough(e);
         }

         boolean contentReady;
         try {
            // contentReady also needs a content provider on imgPnl, so the thumbnail and canvas
            // steps are skipped while none is set.
            contentReady = propertyName.equals(decodedStrings[5]) && this.imageViewerPanel.imgPnl.getContentProvider() != null;
         } catch (RuntimeException e) {
            throw passThrough(e);
         }

         if (contentReady) {
            ImageViewerPanel.logger.trace(decodedStrings[0]);
            // The thumbnail is requested with the argument 100 and given to the navigator before
            // the canvas is built.
            this.imageViewerPanel.thumbNav.setImage(this.imageViewerPanel.page.getThumbnail(100));
            ImageViewerPanel.logger.trace(decodedStrings[3]);
            // createAnnotationsCanvas comes first because the next lines use annotationsHost with
            // no null check.
            this.imageViewerPanel.createAnnotationsCanvas();
            Point imageOrigin = this.imageViewerPanel.imgPnl.getImageOrigin();
            this.imageViewerPanel.annotationsHost.getCamera().setViewOffset(imageOrigin.x, imageOrigin.y);
            this.imageViewerPanel.annotationsHost.getCamera().setViewScale(this.imageViewerPanel.imgPnl.getZoomLevel());
         }

         // Runs for both names that pass the filter, whether or not contentReady was true, and is
         // always deferred with invokeLater, even on the event dispatch thread.
         SwingUtilities.invokeLater(new ImageViewerPanel$6$3(this));
      }
   }

   /**
    * Returns e unchanged, so each rethrow sends on the original exception.
    */
   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }
}
