/*
 * Paints OCR match highlights and a selected group of rectangles over the image view, and shows a
 * confidence popup while the pointer is over a match. displayHighlights replaces the match list
 * and repaints; setSelection stores the selection and scrolls the view to center it. paint draws
 * each match's rectangles filled and outlined in yellow with its group rectangles outlined in red,
 * then the selection in blue on top. mouseMoved hit-tests matches in viewer coordinates and shows,
 * swaps or hides one popup, tracked by showingConfidenceFor so moving within the same match does
 * not rebuild it.
 */
package scanclient.gui.designer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

public class TestImageOcrLayer extends SearchZoneLayer implements Highlighter {
   private final static Color MATCH_FILL_COLOR     = new Color(247, 252, 110, 131);
   private final static Color MATCH_OUTLINE_COLOR  = new Color(243, 221, 8, 255);
   private final static Color GROUP_OUTLINE_COLOR  = Color.RED;

   private final static Color SELECTION_FILL_COLOR     = new Color(50, 190, 255, 50);
   private final static Color SELECTION_OUTLINE_COLOR  = new Color(50, 190, 255,255);

   /**
    * A match that is this same reference is skipped entirely by paint, group outlines included.
    */
   public MatchHighlight hovered;
   /**
    * Normalized rectangles, kept by reference; null means nothing is selected.
    */
   private List<Rectangle2D> selection;

   @Override
   protected void paint(Graphics2D g) {
      matchHighlights.forEach(match -> {
         if (match == hovered) return;

         match.matchRects().forEach(rect -> {
            var viewer = normalizedToViewer(rect);

            g.setColor(MATCH_FILL_COLOR);
            g.fillRect(viewer.x, viewer.y, viewer.width, viewer.height);

            g.setColor(MATCH_OUTLINE_COLOR);
            // Unlike the barcode layer, the outline uses the full width and height, so it reaches
            // one pixel right of and below the fill.
            g.drawRect(viewer.x, viewer.y, viewer.width, viewer.height);
         });

         g.setColor(GROUP_OUTLINE_COLOR);

         match.groupRects().forEach(rect -> {
            var viewer = normalizedToViewer(rect);
            g.drawRect(viewer.x, viewer.y, viewer.width, viewer.height);
         });
      });

      // The selection is painted after all matches so it sits on top of them.
      if (selection != null) {
         selection.forEach(rect -> {
            var viewer = normalizedToViewer(rect);
            g.setColor(SELECTION_FILL_COLOR);
            g.fillRect(viewer.x, viewer.y, viewer.width, viewer.height);

            g.setColor(SELECTION_OUTLINE_COLOR);
            g.drawRect(viewer.x, viewer.y, viewer.width, viewer.height);
         });
      }
   }

   @Override
   protected List<Rectangle2D> getHoles() {
      // Group rectangles are left out; only match rectangles and the selection count as holes.
      var all = matchHighlights.stream().flatMap(m -> m.matchRects().stream())
       .collect(Collectors.toCollection(ArrayList::new));

      if (selection != null) {
         all.addAll(selection);
      }

      return all;
   }


   @Override
   public void displayHighlights(List<MatchHighlight> highlights) {
      matchHighlights.clear();
      matchHighlights.addAll(highlights);
      repaint();
   }

   private final ArrayList<MatchHighlight> matchHighlights = new ArrayList<>();

   /**
    * No repaint is requested here directly; the stored list is drawn on the next paint.
    */
   public void setSelection(List<Rectangle2D> rects) {
      this.selection = rects;
      centerTo(rects);
   }

   public void centerTo(List<Rectangle2D> rects) {
      // imageView is needed both for the mapping and for scrolling, and a null list leaves the
      // view where it is.
      if (imageView == null || rects == null) return;

      // Bounding box in image pixels from the smallest corners and largest far edges; rectangles
      // spanning x 10 to 30 and 50 to 70 give x 10 and width 60. With an empty list these start
      // values remain, and the width overflows to give a center near 1.07e9, which the check below
      // rejects unless the image is that wide.
      int imgX0 = Integer.MAX_VALUE;
      int imgX1 = -1;

      int imgY0 = Integer.MAX_VALUE;
      int imgY1 = -1;

      for (var rect : rects) {
         var imgRect = normalizedToImage(rect);

         int x1 = imgRect.x + imgRect.width;
         int y1 = imgRect.y + imgRect.height;

         if (imgRect.x < imgX0) imgX0 = imgRect.x;
         if (imgRect.y < imgY0) imgY0 = imgRect.y;

         if (x1 > imgX1) imgX1 = x1;
         if (y1 > imgY1) imgY1 = y1;
      }

      var group = new Rectangle(imgX0, imgY0, imgX1 - imgX0, imgY1 - imgY0);

      // Only the far side is checked: a group whose center lies past the image width or height is
      // not scrolled to.
      if (group.getCenterX() > imageView.getImageWidth() ||
       group.getCenterY() > imageView.getImageHeight()) return;

      centerTo(group);
   }

   private Popup confidencePopup;
   private MatchHighlight showingConfidenceFor;

   private void showConfidencePopup(MatchHighlight match, int viewerX, int viewerY) {
      // For the match already shown, the popup is left in place, so it stays where it first
      // appeared while the pointer moves within that match.
      if (showingConfidenceFor == match) return;

      if (showingConfidenceFor != null && confidencePopup != null) {
         confidencePopup.hide();
      }

      if (match == null) {
         confidencePopup = null;
         showingConfidenceFor = null;
         return;
      }

      Point screen = new Point(viewerX, viewerY);
      // The popup is placed in screen coordinates, so the viewer point is converted relative to
      // imageView.
      SwingUtilities.convertPointToScreen(screen, imageView);

      var confidenceContent = new ConfidencePopupContent(match.confidence(), 70.0);

      confidencePopup = PopupFactory.getSharedInstance().getPopup(imageView, confidenceContent,
       screen.x, screen.y);
      confidencePopup.show();

      showingConfidenceFor = match;
   }

   /**
    * The first match in list order wins where rectangles overlap; unlike paint, this does not skip
    * hovered.
    */
   private MatchHighlight getHoverHighlight(double viewerX, double viewerY) {
      for (var match : matchHighlights) {
         for (var rect : match.matchRects()) {
            Rectangle viewerRect = normalizedToViewer(rect);

            if (viewerRect.contains(new Point2D.Double(viewerX, viewerY))) {
               return match;
            }
         }
      }

      return null;
   }

   @Override
   protected void mouseMoved(MouseEvent evt) {
      super.mouseMoved(evt);

      MatchHighlight hover = getHoverHighlight(evt.getX(), evt.getY());

      // Off every match, the null branch hides any open popup and clears the tracked match.
      if (hover == null) {
         showConfidencePopup(null, evt.getX(), evt.getY());
         this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         return;
      }

      showConfidencePopup(hover, evt.getX(), evt.getY());

      this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      // The event is consumed only while the pointer is over a match.
      evt.consume();
   }
}
