/*
 * Draws each barcode result over the image view as a filled, outlined box carrying its decoded
 * text, and reports a clicked box through a callback. setBarcodeData replaces the shown list and
 * setSelected marks one entry, each followed by a repaint; paint colors the marked entry red and
 * the rest yellow. Boxes are stored in normalized coordinates and mapped to viewer pixels through
 * normalizedToViewer each time they are drawn or hit-tested. The boxes that have a value are also
 * returned to the search zone base class as holes.
 */
package scanclient.gui.designer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JTextArea;

import scanclient.model.BarcodeData;

public class TestImageBarcodesLayer extends SearchZoneLayer {
   /**
    * Entries are kept in the order given; hit testing returns the first one containing the point,
    * so overlapping boxes resolve to the earlier entry.
    */
   private final ArrayList<BarcodeData> barcodes = new ArrayList<>();
   /**
    * One shared text area serves as a painting stamp for every label; paint only resizes it, fills
    * it and paints it directly.
    */
   private final JTextArea valueLbl = new JTextArea();

   private final Color SELECTED_FILL = new Color(248, 46, 46, 60);
   private final Color SELECTED_OUTLINE = new Color(248, 46, 46);

   private final Color MATCH_FILL = new Color(248, 214, 46, 61);
   private final Color MATCH_OUTLINE = new Color(248, 191, 46);

   /**
    * The entries are copied, so later changes to the caller's list do not change what is drawn.
    */
   public void setBarcodeData(List<BarcodeData> list) {
      barcodes.clear();
      barcodes.addAll(list);
      repaint();
   }

   /**
    * Receives the clicked barcode; while null, clicks on boxes are not reported and the event is
    * left unconsumed.
    */
   public Consumer<BarcodeData> selectionDelegate;

   private BarcodeData selected;

   public void setSelected(BarcodeData data) {
      selected = data;
      repaint();
   }

   @Override
   protected void paint(Graphics2D g) {
      for (var data : barcodes) {
         if (data.getValue() == null || data.getRect() == null) {
            continue;
         }
         // Identity comparison: only the exact object passed to setSelected is shown as selected,
         // not an equal copy.
         var fill = data == selected ? SELECTED_FILL : MATCH_FILL;
         var outline = data == selected ? SELECTED_OUTLINE : MATCH_OUTLINE;
         var labelColor = data == selected ? Color.red : Color.GRAY;

         g.setPaint(fill);

         var viewerRect = normalizedToViewer(data.getRect());
         Rectangle rViewer = new Rectangle((int) Math.round(viewerRect.getX()),
          (int) Math.round(viewerRect.getY()),
          (int) Math.round(viewerRect.getWidth()),
          (int) Math.round(viewerRect.getHeight()));

         // Normalize a negative width/height into a positive one
         if (rViewer.width < 0) {
            // For example x=50 and width=-10 give x=41 and width=10, so the box covers pixels 41
            // to 50 and ends at the original edge.
            rViewer.x += rViewer.width +1;
            rViewer.width = -rViewer.width;
         }

         if (rViewer.height < 0) {
            rViewer.y += rViewer.height +1;
            rViewer.height = -rViewer.height;
         }

         g.fillRect(rViewer.x,
          rViewer.y,
          rViewer.width, rViewer.height);

         g.setColor(outline);
         // Width and height minus one keep the outline inside the filled area, since drawRect
         // covers width+1 pixels.
         g.drawRect(rViewer.x,
          rViewer.y,
          rViewer.width -1, rViewer.height -1);

         // Moving the origin to the box corner lets the label paint at its own 0,0; the translate
         // at the end of the loop restores the origin for the next entry.
         g.translate(rViewer.x, rViewer.y);

         valueLbl.setBounds(0,0,rViewer.width, rViewer.height);
         valueLbl.setEditable(false);
         valueLbl.setOpaque(false);
         valueLbl.setWrapStyleWord(true);
         valueLbl.setLineWrap(true);
         valueLbl.setText(data.getValue());

         valueLbl.setForeground(labelColor);

         // Four paints at diagonal one-pixel offsets in the label color form a rim around the
         // glyphs, then the yellow paint at the unshifted position fills them; each shift is
         // undone at once so offsets never accumulate.
         g.translate(-1, -1);
         valueLbl.paint(g);
         g.translate(1, 1);

         g.translate(-1, 1);
         valueLbl.paint(g);
         g.translate(1, -1);

         g.translate(1, -1);
         valueLbl.paint(g);
         g.translate(-1, 1);

         g.translate(1, 1);
         valueLbl.paint(g);
         g.translate(-1, -1);

         valueLbl.setForeground(Color.yellow);
         valueLbl.paint(g);

         g.translate(-rViewer.x, -rViewer.y);
      }
   }

   @Override
   protected void mousePressed(MouseEvent evt) {
      // The finally block passes the press to the base class whether or not a barcode was hit,
      // including after the early return.
      try {
         BarcodeData barcode = getBarcodeUnderPoint(evt.getX(), evt.getY());
         if (barcode == null) return;

         if (selectionDelegate != null) {
            selectionDelegate.accept(barcode);

            evt.consume();
         }
      } finally {
         super.mousePressed(evt);
      }
   }

   /**
    * Repeats the mapping and sign normalization of paint so hits line up with the drawn boxes;
    * unlike paint it also accepts entries whose value is null.
    */
   private BarcodeData getBarcodeUnderPoint(int x, int y) {
      for (var data : barcodes) {
         if (data.getRect() == null) {
            continue;
         }
         var viewerRect = normalizedToViewer(data.getRect());
         Rectangle rViewer = new Rectangle((int) Math.round(viewerRect.getX()),
          (int) Math.round(viewerRect.getY()),
          (int) Math.round(viewerRect.getWidth()),
          (int) Math.round(viewerRect.getHeight()));

         // Normalize a negative width/height into a positive one
         if (rViewer.width < 0) {
            rViewer.x += rViewer.width +1;
            rViewer.width = -rViewer.width;
         }

         if (rViewer.height < 0) {
            rViewer.y += rViewer.height +1;
            rViewer.height = -rViewer.height;
         }

         if (rViewer.contains(x, y)) return data;
      }

      return null;
   }

   @Override
   protected List<Rectangle2D> getHoles() {
      // Holes are the normalized rectangles, and only for entries that paint actually draws.
      return barcodes.stream().filter(
         data -> data.getValue() != null && data.getRect() != null
      ).map(BarcodeData::getRect)
       .collect(Collectors.toCollection(ArrayList::new));
   }
}
