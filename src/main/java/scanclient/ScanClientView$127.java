/*
 * Mirrors the tree's selection into the review panel. On each selection event it reads every
 * selected path from the tree and collects the last component of each as a WNode. It then hands
 * that list over, which is empty when the selection is cleared.
 */
package scanclient;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import scanclient.model.WNode;

class ScanClientView$127 implements TreeSelectionListener {
   final ScanClientView view;

   ScanClientView$127(ScanClientView view) {
      this.view = view;
   }

   @Override
   public void valueChanged(TreeSelectionEvent event) {
      List selected = new ArrayList();
      TreePath[] paths = this.view.bep.getTree().getSelectionPaths();
      // No paths are returned when the selection is cleared
      if(paths != null) {
         TreePath[] allPaths = paths;
         int pathCount = paths.length;

         for(int i = 0; i < pathCount; ++i) {
            TreePath path = allPaths[i];
            // Assumes every tree node is a WNode; any other node would throw ClassCastException
            // here.
            WNode wNode = (WNode)path.getLastPathComponent();
            selected.add(wNode);
         }
      }

      this.view.reviewPanel.setCurrentSelection(selected);
   }
}
