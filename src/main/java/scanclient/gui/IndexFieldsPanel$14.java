package scanclient.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IndexFieldsPanel$14 extends MouseAdapter {
   final IndexFieldsPanel panel;

   IndexFieldsPanel$14(IndexFieldsPanel panel) {
      this.panel = panel;
   }

   public void mousePressed(MouseEvent event) {
      this.panel.lblNext.requestFocusInWindow();
   }

   public void mouseReleased(MouseEvent event) {
      this.panel.checkForCompletionEx(this.panel.wnode);
   }
}
