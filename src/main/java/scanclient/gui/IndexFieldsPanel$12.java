package scanclient.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class IndexFieldsPanel$12 implements KeyListener {
   final IndexFieldsPanel panel;

   IndexFieldsPanel$12(IndexFieldsPanel panel) {
      this.panel = panel;
   }

   public void keyTyped(KeyEvent event) {
   }

   public void keyReleased(KeyEvent event) {
   }

   public void keyPressed(KeyEvent event) {
      if(event.getKeyCode() == 10) {
         this.panel.checkForCompletionEx(this.panel.wnode);
      }

   }
}
