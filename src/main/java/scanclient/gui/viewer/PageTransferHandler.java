/*
 * Drag-and-drop for a page viewer panel: pages are dragged out of it, and pages, tree nodes or
 * files are dropped into it. On export, the selected pages are wrapped in a PageTransferable if a
 * trial MoveNodesAction says a move or copy is possible. During a drag, canImport builds such an
 * action from the transfer's flavors and asks the panel to aim it at the pointer location. It then
 * shows or clears the panel's drop indicator and updates the shared DnDIndicator. On drop,
 * importData repeats that targeting and either runs the action, hands file drops to the panel, or
 * imports files through the application view when there is no panel.
 */
package scanclient.gui.viewer;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import scanclient.AppConfig;
import scanclient.ScanClientApp;
import scanclient.gui.actions.ContextActionManager;
import scanclient.gui.actions.MoveNodesAction;
import scanclient.gui.actions.MultipleNodeContext;
import scanclient.gui.dnd.WNodeTransferable;
import scanclient.model.Page;
import scanclient.model.WNode;
import scanclient.util.NativeUtils;

public class PageTransferHandler extends TransferHandler {

    /**
     * When null, canImport and importData take the branches that only deal with file drops onto a
     * MultiDocViewer source.
     */
    private SingleDocViewer pnl;
    /**
     * Component the handler is installed on; drop points arrive in its coordinates, and its
     * DropTarget receives dropListener.
     */
    private JComponent source;

    public PageTransferHandler(JComponent source, SingleDocViewer pnl, Page p) {
        this.pnl = pnl;
        this.source = source;
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Drags out of the viewer may either move or copy pages.
        return MOVE | COPY;
    }

    @Override
    protected java.awt.datatransfer.Transferable createTransferable(JComponent c) {

        // In sticky selection mode no drag starts, since returning null cancels the export.
        if (pnl.getMDV().isStickySelectionMode()) {
            return null;
        }

        // The action is only a probe of whether the selection could be moved now and is never
        // performed here; the copy flag follows the Ctrl key state at the moment the drag begins.
        MoveNodesAction fakeAction = new MoveNodesAction(ContextActionManager.getInstance());
        fakeAction.setMovingNodes(true);
        boolean isCopying = NativeUtils.isCtrlPressed();
        fakeAction.setCopying(isCopying);
        if (fakeAction.isAvailable() && fakeAction.isEnabled()) {
            //Begin getting the actual data
            Page[] pages = pnl.getMDV().getSelectedPages();
            return new PageTransferable(pages);
        }

        return null;
    }
    /**
     * Created on the first accepted canImport and attached to source's DropTarget, so the
     * indicator is cleared when the pointer leaves or the drop finishes, events canImport does not
     * see.
     */
    DropTargetListener dropListener = null;

    @Override
    public boolean canImport(TransferHandler.TransferSupport ts) {
        boolean dragOK = true;
        // File drops are forced to COPY so files are imported rather than moved, and are refused
        // outright when the configuration disables file import.
        boolean isFileDrop = ts.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
        if (isFileDrop) {
            if (AppConfig.isFileImportDisabled()) {
                return false;
            }
            ts.setDropAction(TransferHandler.COPY);
        }
        // For files this is a non-moving copy action; for nodes it carries the dragged nodes;
        // either way it starts aimed at the current batch at index -1.
        MoveNodesAction fakeAction = getMoveAction(ts);


        // Without a panel only file drops onto a MultiDocViewer can succeed: with no current
        // batch, any existing job allows the import, and an empty batch defers to the action; any
        // other case falls through with dragOK false.
        if (pnl == null) {
            if (source instanceof MultiDocViewer && isFileDrop) {
                if (ScanClientApp.getApplication().getView().getCurrentBatch() == null) {
                    //importing is possible, as long as there is at least 1 job.
                    return ScanClientApp.getApplication().getView().getJobs().size() > 0;
                }
                if (ScanClientApp.getApplication().getView().getCurrentBatch().getChildCount() == 0) {
                    //if the current batch is empty, the drop depends on the move action
                    return fakeAction.isAvailable() && fakeAction.isEnabled();
                }
            }
            dragOK = false;
        } else {
            // A missing or read-only multi-document viewer refuses the drop but still reaches the
            // indicator code below.
            if ((pnl.getMDV() == null) || (pnl.getMDV().isReadOnly())) {
                dragOK = false;
            } else {
                // The panel accepts only page data or file lists.
                if (!ts.isDataFlavorSupported(PageTransferable.pdf) && !isFileDrop) {
                    return false;
                } else {
                    if (dropListener == null) {
                        //clear the drag location indicator when dragging off the component
                        try {
                            dropListener = new DropTargetListener() {

                                @Override
                                public void dragEnter(DropTargetDragEvent dtde) {
                                }

                                @Override
                                public void dragOver(DropTargetDragEvent dtde) {
                                }

                                @Override
                                public void dropActionChanged(DropTargetDragEvent dtde) {
                                }

                                @Override
                                public void dragExit(DropTargetEvent dte) {
                                    if (pnl != null) {
                                        pnl.clearDropLocationIndicator();
                                    }
                                }

                                @Override
                                public void drop(DropTargetDropEvent dtde) {
                                    if (pnl != null) {
                                        pnl.clearDropLocationIndicator();
                                    }
                                }
                            };
                            source.getDropTarget().addDropTargetListener(dropListener);
                        } catch (TooManyListenersException ex) {
                            ex.printStackTrace();
                            Logger.getLogger(PageTransferHandler.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    //Define where the drop will occur depending on the gap left by dragging
                    Point p = ts.getDropLocation().getDropPoint();
                    Point local = new Point(p);
                    if (!source.equals(pnl)) {
                        local = SwingUtilities.convertPoint(source, p, pnl);
                    }
                    // The panel picks the target node and index from where the pointer sits
                    // between pages.
                    pnl.configureMoveActionForLocation(fakeAction, local);

                    // The indicator state mirrors the accept or refuse answer, so the user sees
                    // the insertion point only for drops that would succeed.
                    if (fakeAction.isAvailable() && fakeAction.isEnabled()) {
                        dragOK = true;
                        pnl.showDropLocationIndicator(fakeAction);
                    } else {
                        dragOK = false;
                        pnl.clearDropLocationIndicator();
                    }
                    // Only node moves update the drag badge; the count is the number of dragged
                    // pages, or 1 if that data cannot be read.
                    if (fakeAction.isMovingNodes()) {
                        int nodeCount = 1;
                        try {
                            nodeCount = ((Page[]) ts.getTransferable().getTransferData(PageTransferable.pdf)).length;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        DnDIndicator.getInstance().dndDragging((JComponent) ts.getComponent(), ts.getDropLocation().getDropPoint(), dragOK, fakeAction.isCopying(), nodeCount, Page.class);
                    }
                    return dragOK;
                }
            }
        }


        // Both paths that reach here set dragOK to false, so file drops are refused and node drags
        // only update the indicator as a refused drop.
        if (isFileDrop) {
            return false;
        }
        WNode[] nodes;
        if (ts.isDataFlavorSupported(WNodeTransferable.PagesDataFlavor)) {
            try {
                nodes = (WNode[]) ts.getTransferable().getTransferData(WNodeTransferable.PagesDataFlavor);
                int nodeCount = nodes.length;
                // The indicator is told the class of the first dragged node, alongside the count
                // and copy flag.
                DnDIndicator.getInstance().dndDragging((JComponent) ts.getComponent(), ts.getDropLocation().getDropPoint(), dragOK, fakeAction.isCopying(), nodeCount, nodes[0].getClass());

            } catch (UnsupportedFlavorException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else if (ts.isDataFlavorSupported(WNodeTransferable.TreeNodesDataFlavor)) {
            try {
                nodes = (WNode[]) ts.getTransferable().getTransferData(WNodeTransferable.TreeNodesDataFlavor);
                int nodeCount = nodes.length;
                DnDIndicator.getInstance().dndDragging((JComponent) ts.getComponent(), ts.getDropLocation().getDropPoint(), dragOK, fakeAction.isCopying(), nodeCount, nodes[0].getClass());
            } catch (UnsupportedFlavorException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return dragOK;
    }

    /**
     * Returns null when the transfer holds neither a file list nor either node flavor.
     */
    private MoveNodesAction getMoveAction(TransferHandler.TransferSupport ts) {
        MoveNodesAction fakeAction = null;
        if (ts.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            MultipleNodeContext context = new MultipleNodeContext(null);
            fakeAction = new MoveNodesAction(context);
            fakeAction.setMovingNodes(false);
            fakeAction.setCopying(true);
        } else if (ts.isDataFlavorSupported(WNodeTransferable.TreeNodesDataFlavor) || ts.isDataFlavorSupported(WNodeTransferable.PagesDataFlavor)) {
            WNode[] nodes = getTransferableNodes(ts);
            List<WNode> list = Arrays.asList(nodes);
            MultipleNodeContext context = new MultipleNodeContext(list);
            fakeAction = new MoveNodesAction(context);
            fakeAction.setMovingNodes(true);
            // A node drag copies only when the current drop action is COPY; otherwise it moves.
            boolean isCopying = (ts.getDropAction() == TransferHandler.COPY);
            fakeAction.setCopying(isCopying);
        }
        if (fakeAction != null) {
            fakeAction.setActionNode(ScanClientApp.getApplication().getView().getCurrentBatch());
            fakeAction.setIndex(-1);
        }
        return fakeAction;
    }

    /**
     * Page data is preferred over tree nodes; if reading fails, the empty array is returned.
     */
    private WNode[] getTransferableNodes(TransferHandler.TransferSupport ts) {
        WNode[] nodes = new WNode[0];
        try {
            if (ts.isDataFlavorSupported(WNodeTransferable.PagesDataFlavor)) {
                nodes = (WNode[]) ts.getTransferable().getTransferData(WNodeTransferable.PagesDataFlavor);
            } else {
                nodes = (WNode[]) ts.getTransferable().getTransferData(WNodeTransferable.TreeNodesDataFlavor);
            }
        } catch (UnsupportedFlavorException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return nodes;
    }

    @Override
    protected void exportDone(JComponent c, java.awt.datatransfer.Transferable t, int action) {
        // Runs on the drag source after a drag out of this viewer ends, removing the insertion
        // marker and finishing the drag overlay.
        pnl.clearDropLocationIndicator();
        DnDIndicator.getInstance().dndCompleted();
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport ts) {
        try {
            if (pnl != null) {
                // Same targeting as canImport, so the drop lands where the indicator last pointed.
                MoveNodesAction fakeAction = getMoveAction(ts);

                //Define where the drop will occur depending on the gap left by dragging
                Point p = ts.getDropLocation().getDropPoint();
                Point local = new Point(p);
                if (!source.equals(pnl)) {
                    local = SwingUtilities.convertPoint(source, p, pnl);
                }
                pnl.configureMoveActionForLocation(fakeAction, local);
                // Node moves and copies run through the action with a null event; file drops go on
                // to the panel's own dragDrop.
                if (fakeAction.isMovingNodes()) {
                    fakeAction.actionPerformed(null);
                    return true;
                }
                pnl.dragDrop(ts);
            } else {
                // Handle file drops on the multi-document viewer
                if (source instanceof MultiDocViewer && ts.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    // The dropped file list is copied into an array and passed to importFiles with
                    // null and 0 as the remaining arguments.
                    List<File> files = (List<File>) ts.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    File[] fileArray = new File[files.size()];
                    files.toArray(fileArray);
                    ScanClientApp.getApplication().getView().importFiles(fileArray, null, 0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reports success even when nothing was imported; exceptions are only printed.
        return true;
    }
}
