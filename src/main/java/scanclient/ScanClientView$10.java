/*
 * Re-applies the theme that ThemeManager reports as current to the owning view on every property
 * change, whichever property fired.
 */
package scanclient;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import daltetec.gui.theme.ThemeManager;

class ScanClientView$10 implements PropertyChangeListener {
   final ScanClientView view;

   ScanClientView$10(ScanClientView view) {
      this.view = view;
   }

   @Override
   public void propertyChange(PropertyChangeEvent evt) {
      this.view.applyTheme(ThemeManager.getInstance().getCurrentTheme());
   }
}
