package scanclient.gui.tasks;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

class DefaultInputBlocker$5 extends InputVerifier {
  final DefaultInputBlocker this$0;

  DefaultInputBlocker$5(final DefaultInputBlocker blocker) {
	   this.this$0 = blocker;
   }

   @Override
   public boolean verify(final JComponent component) {
	   try {
		   return !component.isVisible();
	   } catch (RuntimeException e) {
		   throw e;
	   }
   }
}
