/*
 * Context action that deletes the selected folders, documents and pages of a batch, after an
 * optional confirmation dialog. The constructor and getI18NKey pick their labels from a test node,
 * which is the action node or else the first selected node, according to whether it is a Page,
 * Document or Folder. isContextActionEnabled checks delete permissions recursively and refuses the
 * batch's work node. actionPerformed trims the selection to top-level nodes, deletes each one and
 * records the deleted pages on the batch. It then fires a NODES_DELETED event and saves the batch
 * to a local file behind a wait dialog.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.gui.model.AccessRights;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.Page;
import scanclient.model.WNode;

import daltetec.gui.WaitDialog;

public class DeleteSelectedNodesAction extends AbstractContextAction {
  private static final Logger LOG = Logger.getLogger(DeleteSelectedNodesAction.class);
  /**
   * When true, actionPerformed asks before deleting; the one-argument constructor sets it to true.
   */
  private boolean showConfirmDialog = true;

  public DeleteSelectedNodesAction(final ContextProvider contextProvider) {
    this(contextProvider, true);
  }

  public DeleteSelectedNodesAction(final ContextProvider contextProvider, boolean showConfirmDialog) {
    super(contextProvider);
    this.showConfirmDialog = showConfirmDialog;
    // With no test node the name is left unset; node kinds other than Page, Document or Folder
    // also leave it unset.
    WNode testNode = getTestNode();
    if (testNode == null) {
      return;
    }
    if (testNode instanceof Page)
      setInternationalizedName(messages[1]);
    else if (testNode instanceof Document)
      setInternationalizedName(messages[15]);
    else if (testNode instanceof Folder)
      setInternationalizedName(messages[0]);
  }

  @Override
  protected String getI18NKey() {
    WNode testNode = getTestNode();
    if (testNode == null)
      return null;
    String tn = null;
    if (testNode instanceof Page) {
      tn = messages[5];
    } else if (testNode instanceof Document) {
      tn = messages[2];
    } else if (testNode instanceof Folder) {
      tn = messages[14];
    }
    return tn;
  }

  @Override
  public ActionType getActionType() {
    return ActionType.DeleteNodes;
  }

  @Override
  public boolean isContextActionEnabled() {
    List<WNode> sel = getSelection();
    if (sel == null || sel.size() <= 0)
      return false;

    WNode workNode = sel.get(0);
    // The work node is taken from the first selected node's batch only, and every selected node is
    // compared against it.
    WNode workDoc = workNode.getBatch() != null ? workNode.getBatch().getWorkNode() : null;

    for (WNode wn : sel) {
      if (!canDeleteNode(wn) || wn == workDoc)
        return false;
    }
    return true;
  }

  private boolean canDeleteNode(WNode wn) {
    // A page depends only on DELETE_PAGE, and its children are not checked; a document or folder
    // needs its own permission plus a positive result for every child, checked recursively.
    if (wn instanceof Page)
      return AccessRights.getInstance().hasPermission(AccessRights.Permission2.DELETE_PAGE);
    if (wn instanceof Document && !AccessRights.getInstance().hasPermission(AccessRights.Permission2.DELETE_DOC))
      return false;
    if (wn instanceof Folder && !AccessRights.getInstance().hasPermission(AccessRights.Permission2.DELETE_FOLDER))
      return false;
    if (wn.getChildren() != null)
      for (WNode n : wn.getChildren()) {
        if (!canDeleteNode(n))
          return false;
      }
    return true;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    List<WNode> selection = getSelection();

    if (showConfirmDialog) {

      int r = JOptionPane.showOptionDialog(AppConfig.getMainWindow(),
          getTransMsg(messages[13]),
          getTransMsg(messages[10]),
          JOptionPane.YES_NO_OPTION,
          JOptionPane.WARNING_MESSAGE,
          null,
          new String[] { getTransMsg(messages[7]), getTransMsg(messages[9]) },
          getTransMsg(messages[6]));
      // Only the first button, index 0, goes ahead; the second button or closing the dialog (which
      // returns -1) cancels the delete.
      if (r != 0) {
        return;
      }
    }

    if (LOG.isDebugEnabled())
      LOG.debug(String.format(messages[4], selection));

    final List<WNode> toDelete = new ArrayList<WNode>();

    // This one batch is used for the statistics and the save of every deleted node, whichever
    // selected node it came from.
    final Batch batch = selection.get(0).getBatch(); // will it ever be null???

    // Folders go in first so documents and pages can be skipped when their direct parent is
    // already queued. For example, selecting a folder and one of its documents deletes the folder
    // only. Only the direct parent is checked, not older ancestors.
    toDelete.addAll(WNode.getNodesOfClass(selection, Folder.class));
    for (Document D : WNode.getNodesOfClass(selection, Document.class)) {
      if (!toDelete.contains(D.getParent())) {
        toDelete.add(D);
      }
    }

    for (Page P : WNode.getNodesOfClass(selection, Page.class)) {
      if (!toDelete.contains(P.getParent())) {
        toDelete.add(P);
      }
    }

    if (LOG.isDebugEnabled())
      LOG.debug(String.format(messages[3], selection.size(), toDelete.size()));

    for (WNode I : toDelete) {
      // The page count is read before delete() is called, so the statistic counts the pages under
      // the node at the time it is removed.
      int numberOfPagesBeingDeleted = I.getPageCount();
      if (LOG.isDebugEnabled())
        LOG.debug(String.format(messages[11], I.getClass().getSimpleName(), I.getName(), I.getId(), I.getUuid(),
            numberOfPagesBeingDeleted));
      I.delete();
      batch.getOrCreateStatsBatchSession().incrementPagesDeleted(numberOfPagesBeingDeleted);
    }

    // Listeners get only the top-level nodes in toDelete, not their descendants.
    fireInternalBatchStructureModified(
        new InternalBatchStructureModifiedEvent(InternalBatchStructureChangeType.NODES_DELETED, toDelete));

    try {
      WaitDialog.displayEDT(new WaitDialog.Runnable() {

        @Override
        public void run(WaitDialog waitDialog) {
          try {
            batch.saveToLocalFile();
          } catch (Exception ex) {
            // The checked exception from saveToLocalFile is wrapped so that it can leave run.
            throw new RuntimeException(ex);
          }
        }
      }, AppConfig.getMainWindow(), getTransMsg(messages[12]), null, true);
    } catch (Exception ex) {
      // An exception that escapes the save is logged, not rethrown. The in-memory deletions and
      // the event fired above are not undone.
      LOG.error(messages[8], ex);
    }
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  private WNode getTestNode() {
    WNode testNode = getActionNode();
    if (testNode == null) {
      List<WNode> sel = getSelection();
      if (sel != null && sel.size() > 0) {
        testNode = sel.get(0);
      }
    }
    return testNode;
  }

  private static final String[] messages;

  static {
    // the message table is stored encoded: each part holds chunks, every chunk after
    // the first is preceded by its length, and each char is XORed with a rotating key
    String[] encodedParts = { "", "" };
    int[] firstChunkLengths = { 28, 29 };
    int[] partKeys = { 69, 79 };
    int[] rotation = { 16, 30, 114, 118, 112, 95, 101 };
    String[] decoded = new String[16];
    int count = 0;
    for (int part = 0; part < encodedParts.length; part++) {
      String encoded = encodedParts[part];
      int length = encoded.length();
      int chunkLength = firstChunkLengths[part];
      // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk,
      // and step past the length char for every later chunk.
      int offset = -1;
      while (true) {
        offset++;
        char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
        for (int j = 0; j < chars.length; j++) {
          chars[j] = (char) (chars[j] ^ (partKeys[part] ^ rotation[j % 7]));
        }
        // count runs across both parts, so entries from the second part follow those of the first
        // in one array.
        decoded[count++] = new String(chars).intern();
        offset += chunkLength;
        if (offset >= length) {
          break;
        }
        chunkLength = encoded.charAt(offset);
      }
    }
    messages = decoded;
  }
}
