/*
 * Records the pressed JButton in the shared Holder, then hides the window that contains that
 * button. The source is cast to JButton, so only buttons may fire this listener.
 */
package scanclient;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import scanclient.util.Holder;

class ScanClientView$129 implements ActionListener {
   final Holder val$btnPressedF;
   final ScanClientView view;

   ScanClientView$129(ScanClientView view, Holder btnPressed) {
      this.view = view;
      this.val$btnPressedF = btnPressed;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.val$btnPressedF.set((JButton)event.getSource());
      Window dialog = SwingUtilities.getWindowAncestor((JButton)event.getSource());
      dialog.setVisible(Boolean.FALSE.booleanValue());
   }
}
