package scanclient.gui;

import java.awt.AlphaComposite;
import java.awt.ComponentOrientation;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import scanclient.AppConfig;

import daltetec.gui.RulerClient;

class ImageViewerPanel$2 extends RulerPanel {
   final /* synthetic */ ImageViewerPanel imageViewerPanel;

   ImageViewerPanel$2(ImageViewerPanel panel, RulerClient client, JComponent component) {
      super(client, component);
      this.imageViewerPanel = panel;
   }

   @Override
   protected void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);
      BufferedImage image = AppConfig.getWatermarkImage();
      if (image != null) {
         int margin = 5;

         int x;
         try {
            x = this.getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT ? this.getWidth() - image.getWidth() - margin : margin;
         } catch (RuntimeException e) {
            throw passThrough(e);
         }

         int y = this.getHeight() - image.getHeight() - margin;
         Graphics2D g2 = (Graphics2D)graphics;
         Composite oldComposite = g2.getComposite();
         g2.setComposite(AlphaComposite.getInstance(3, 0.4F));
         g2.drawImage(image, x, y, null);
         g2.setComposite(oldComposite);
      }

   }

   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }
}
