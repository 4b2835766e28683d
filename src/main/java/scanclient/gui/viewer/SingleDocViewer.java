/*
 * Builds one document's panel in the overview, with the caption, a wrapping row of page
 * thumbnails, the selection highlights and a drop marker. Selection goes through the parent
 * viewer's models, using level indexes taken at construction, so the panel must be rebuilt when
 * the document's pages change. A drag aims a move action at a gap between thumbnails, and dropped
 * files are imported at that gap.
 */
package scanclient.gui.viewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

import scanclient.ScanClientApp;
import scanclient.gui.actions.MoveNodesAction;
import scanclient.gui.batchexplorer.BatchTreeCellRenderer;
import scanclient.model.Document;
import scanclient.model.Page;

/**
 * One document in the batch overview: its caption and the thumbnails of its
 * pages. Pages and the document are selected here; pages and files can be
 * dropped between the thumbnails.
 */
public class SingleDocViewer extends JPanel {

	private final MultiDocViewer mdv;
	private final Document document;
	private final int docIndex;
	private final int[] pageIndexes;
	/**
	 * Gap of the drop marker, from 0 before the first thumbnail up to the page count after the
	 * last; -1 means no marker.
	 */
	private int dropIndex = -1;

	public SingleDocViewer(MultiDocViewer mdv, Document document) {
		this.mdv = mdv;
		this.document = document;
		MDLayout layout = new MDLayout();
		// The 18-pixel top inset leaves room for the caption, which paintComponent draws at y 14.
		layout.setContentToEdgeInsets(new Insets(18, 6, 6, 6));
		layout.setHgap(6);
		layout.setVgap(6);
		setLayout(layout);
		setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		docIndex = document.getLevelIndex();
		java.util.List<Page> pages = document.getPages();
		// Page level indexes in child order, so the i-th thumbnail can be matched to its entry in
		// the pages model.
		pageIndexes = new int[pages.size()];
		for (int i = 0; i < pageIndexes.length; i++) {
			pageIndexes[i] = pages.get(i).getLevelIndex();
		}
		for (Page p : pages) {
			AsyncPageViewer apv = new AsyncPageViewer(p, mdv.getThumbSize(), true);
			apv.addMouseListener(new PageMouseHandler(p));
			add(apv);
		}
		addMouseListener(new DocMouseHandler());
		setTransferHandler(new PageTransferHandler(this, this, null));
	}

	public MultiDocViewer getMDV() {
		return mdv;
	}

	public Document getDocument() {
		return document;
	}

	/** Aims the move action at the gap between the thumbnails nearest to the point. */
	public void configureMoveActionForLocation(MoveNodesAction action, Point p) {
		// Counts the thumbnails the point lies after: all in rows fully above it, plus those in
		// its own row whose middle is left of it. With three per row, a point in row two right of
		// the first thumbnail's middle gives 4.
		int idx = 0;
		for (Component c : getComponents()) {
			Rectangle b = c.getBounds();
			boolean before = p.y > b.y + b.height || (p.y >= b.y && p.x > b.x + b.width / 2);
			if (before) {
				idx++;
			}
		}
		action.setActionNode(document);
		action.setIndex(idx);
	}

	public void showDropLocationIndicator(MoveNodesAction action) {
		dropIndex = action.getIndex();
		repaint();
	}

	/**
	 * Repaints only when a marker was showing, so repeated clears during a drag do no painting.
	 */
	public void clearDropLocationIndicator() {
		if (dropIndex != -1) {
			dropIndex = -1;
			repaint();
		}
	}

	/** Files dropped on the document are imported at the drop location. */
	@SuppressWarnings("unchecked")
	public void dragDrop(TransferHandler.TransferSupport ts) throws Exception {
		if (!ts.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			return;
		}
		List<File> files = (List<File>) ts.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
		// With no marker, the files go after the last child.
		int idx = dropIndex < 0 ? document.getChildCount() : dropIndex;
		// Cleared before the import, so the marker is gone even if the import throws.
		clearDropLocationIndicator();
		ScanClientApp.getApplication().getView().importFiles(files.toArray(new File[0]), document, idx);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		ListSelectionModel docs = mdv.getDocsSelectionModel();
		// The selected document fills the whole panel, and each selected page gets a fill 3 pixels
		// larger on every side. Children paint after this method, so the page fill shows as a
		// frame around its thumbnail.
		if (docs.isSelectedIndex(docIndex)) {
			g.setColor(mdv.getSelectionColor());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		g.setColor(getForeground());
		g.drawString(BatchTreeCellRenderer.titleOf(document), 6, 14);
		ListSelectionModel pages = mdv.getPagesSelectionModel();
		Component[] cs = getComponents();
		for (int i = 0; i < cs.length && i < pageIndexes.length; i++) {
			if (pages.isSelectedIndex(pageIndexes[i])) {
				Rectangle b = cs[i].getBounds();
				g.setColor(mdv.getSelectionColor());
				g.fillRect(b.x - 3, b.y - 3, b.width + 6, b.height + 6);
			}
		}
		// The marker is a 3-pixel bar just left of the thumbnail at dropIndex. Past the last
		// thumbnail it sits after that one's right edge, and with no thumbnails it stands at x 6,
		// y 18 with height 40.
		if (dropIndex >= 0) {
			int x = dropIndex < cs.length ? cs[dropIndex].getX() - 3
					: cs.length > 0 ? cs[cs.length - 1].getX() + cs[cs.length - 1].getWidth() + 3 : 6;
			int y = dropIndex < cs.length ? cs[dropIndex].getY() : cs.length > 0 ? cs[cs.length - 1].getY() : 18;
			int h = cs.length > 0 ? cs[Math.min(dropIndex, cs.length - 1)].getHeight() : 40;
			g.setColor(Color.BLUE);
			g.fillRect(x - 1, y, 3, h);
		}
	}

	/** Selects the page clicked; a double click opens it. */
	private class PageMouseHandler extends MouseAdapter {
		private final Page page;

		PageMouseHandler(Page page) {
			this.page = page;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				mdv.showActionsMenu(e, page);
				return;
			}
			mdv.selectNode(page, e.isControlDown(), e.isShiftDown());
			// On a double click the second press selects the page again first and then opens it.
			if (e.getClickCount() == 2) {
				mdv.openPage(page);
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				mdv.showActionsMenu(e, page);
			}
		}
	}

	/** Selects the document when clicked beside the thumbnails. */
	private class DocMouseHandler extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				mdv.showActionsMenu(e, document);
				return;
			}
			mdv.selectNode(document, e.isControlDown(), e.isShiftDown());
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				mdv.showActionsMenu(e, document);
			}
		}
	}
}
