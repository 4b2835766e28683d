package scanclient.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import daltetec.gui.utils.ComponentUtils;

class IndexFieldsPanel$13 implements FocusListener {
   final IndexFieldsPanel panel;

   IndexFieldsPanel$13(IndexFieldsPanel panel) {
      this.panel = panel;
   }

   public void focusGained(FocusEvent event) {
      this.panel.lblNext.setBorder(this.panel.focusedBorder);
      ComponentUtils.makeComponentVisible(this.panel.lblNext);
   }

   public void focusLost(FocusEvent event) {
      this.panel.lblNext.setBorder(this.panel.unfocusedBorder);
   }
}
