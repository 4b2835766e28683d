/*
 * Opens the index class edit dialog for a single selected folder or document class, going straight
 * to its DB actions or release configuration tab with the given items selected. When the user
 * confirms, both methods refresh the row in the matching observable list and notify the job setup
 * data.
 */
package scanclient.gui.admin.model;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.SwingUtilities;

import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.DbAction;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.FolderClass;
import scanclient.model.index.IndexClass;

import daltetec.model.release.ReleaseConfiguration;
import daltetec.util.ObservableList;

public class IndexClassActions {
  /**
   * Does nothing unless exactly one class is selected and it is a folder or document class.
   */
  public static void dbActions(Collection<? extends IndexClass> selected, Collection<DbAction> action, Component source, ObservableJobSetupData data) {

    if (selected == null || selected.size() != 1) return;

    final IndexClass ic = selected.iterator().next();
    final ObservableList list;
    if (ic instanceof FolderClass) {
      list = (ObservableList) data.folderClasses;
    } else if (ic instanceof DocumentClass) {
      list = (ObservableList) data.documentClasses;
    } else {
      return;
    }
    // The row index is taken before editing, so the same row is refreshed after the dialog closes.
    final int index = list.indexOf(ic);

    final IndexClassEditDialog dlg = new IndexClassEditDialog(SwingUtilities.getWindowAncestor(source), true, data, true, true, null);
    dlg.setIndexClass(ic, false);

    // Switch to tab DbAction
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        dlg.selectDbActionsPanel();
      }
    });
    dlg.setSelectedDbActions(action);
    dlg.setLocationRelativeTo(source);
    dlg.setVisible(true);

    // On cancel, neither the list nor the job setup data is notified.
    if (dlg.OK) {
      list.fireContentsChanged(source, index, index);
      data.entitiesChanged(source, Arrays.<IndexClass>asList(ic));
      dlg.dispose();
    }
  }

  public static void releaseConfigurations(Collection<? extends IndexClass> selected, Collection<ReleaseConfiguration> release, Component source, ObservableJobSetupData data) {

    if (selected == null || selected.size() != 1) return;

    final IndexClass ic = selected.iterator().next();
    final ObservableList list;
    if (ic instanceof FolderClass) {
      list = (ObservableList) data.folderClasses;
    } else if (ic instanceof DocumentClass) {
      list = (ObservableList) data.documentClasses;
    } else {
      return;
    }
    final int index = list.indexOf(ic);

    final IndexClassEditDialog dlg = new IndexClassEditDialog(SwingUtilities.getWindowAncestor(source), true, data, true, true, null);
    dlg.setIndexClass(ic, false);

    // Switch to tab ReleaseConfiguration
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        dlg.selectReleasePanel();
      }
    });
    dlg.setSelectedReleaseConfigurations(release);
    dlg.setLocationRelativeTo(source);
    dlg.setVisible(true);

    // Same confirm path as dbActions: the single edited class is reported as changed.
    if (dlg.OK) {
      list.fireContentsChanged(source, index, index);
      data.entitiesChanged(source, Arrays.<IndexClass>asList(ic));
    }
  }
}
