/*
 * Adds extraction-zone editing to the form types tree of a document class. The tree selection sets
 * workingCopy, the sample page the renderer and the cluster actions work on. Mouse events on zones
 * in the image viewer record the zone in state and open a popup or the properties of the zone or
 * its cluster. Cluster properties are edited in a modal dialog that takes its read-only state from
 * the enclosing EntityDialog. Static helpers pick the fields a cluster may still extract, number
 * new names and cut zone images out of a sample page file.
 */
package scanclient.gui.admin.model;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import scanclient.gui.ImageViewerPanel;
import scanclient.gui.designer.IndexZoneGroup;
import scanclient.gui.event.ZoneMouseListener;
import scanclient.model.WNode;
import scanclient.model.WNodeBase;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexZone;
import scanclient.model.index.IndexZoneCluster;
import scanclient.model.index.SamplePage;
import scanclient.model.index.Zone;

import daltetec.graphics.Freeable;
import daltetec.gui.utils.SwingUtils;
import daltetec.util.ObservableList;

/**
 * The form types of a document class with their sample pages and extraction zones (the form
 * types tab of the index class dialog). Extends the form types panel by index zone clusters.
 */
public class ExtractionDesignerPanel extends DocumentClassFormTypesPanel {
	static final Icon dcIcon = UIManager.getIcon("Tree.closedIcon");
	static final Icon ftIcon = UIManager.getIcon("FileView.directoryIcon");
	static final Icon spIcon = UIManager.getIcon("FileView.fileIcon");
	static final Icon izsIcon = UIManager.getIcon("Tree.openIcon");
	static final Icon izIcon = UIManager.getIcon("Tree.leafIcon");
	/**
	 * Clusters use the same leaf icon as index zones.
	 */
	static final Icon izcIcon = UIManager.getIcon("Tree.leafIcon");

	/** the zone the user last pointed at in the viewer */
	class ZoneState {
		/**
		 * Written by ZoneMouseHandler on popup triggers and double clicks, and read by
		 * indexZoneClusterProperties.
		 */
		private Zone zoneView;

		void setZoneView(Zone zone) {
			zoneView = zone;
		}

		Zone getZoneView() {
			return zoneView;
		}
	}

	final ZoneState state = new ZoneState();
	/** the sample page selected in the tree */
	SamplePage workingCopy;
	final JPopupMenu popupIndexZoneCluster = new JPopupMenu();
	final JPopupMenu popupImagePanel = new JPopupMenu();
	private DocumentClass documentClass;

	public ExtractionDesignerPanel() {
		tree.setCellRenderer(new DesignerTreeCellRenderer(this));
		// The last sample page is kept when the new path contains no sample page, for example
		// after a click on the document class node.
		tree.addTreeSelectionListener(e -> {
			SamplePage page = samplePageOf(e.getNewLeadSelectionPath());
			if (page != null) {
				workingCopy = page;
			}
		});
		JMenuItem mnuClusterProperties = popupIndexZoneCluster.add(AdminTexts.text(this, "Properties..."));
		mnuClusterProperties.addActionListener(e -> indexZoneClusterProperties());
		JMenuItem mnuNewZone = popupImagePanel.add(AdminTexts.text(this, "New index zone"));
		mnuNewZone.addActionListener(e -> newIndexZone());
		imgViewer.setPopupCallback(new ImagePopupCallback(this));
		// Cleared before this panel registers its own ZoneMouseHandler.
		ownZoneMouseActions = false;
		imgViewer.addZoneMouseListener(new ZoneMouseHandler(this));
	}

	private static Object userObject(Object node) {
		return node instanceof WNodeBase ? ((WNodeBase) node).getUserObject() : null;
	}

	private static SamplePage samplePageOf(TreePath path) {
		// Walks from the selected node up to the root and returns the nearest sample page. A null
		// path, as when the selection is cleared, gives null.
		for (TreePath p = path; p != null; p = p.getParentPath()) {
			if (userObject(p.getLastPathComponent()) instanceof SamplePage) {
				return (SamplePage) userObject(p.getLastPathComponent());
			}
		}
		return null;
	}

	private FormType formTypeOf(SamplePage page) {
		if (documentClass != null) {
			// Linear search that returns null when no document class is set or no form type
			// contains the page.
			for (FormType formType : documentClass.getFormTypes()) {
				if (formType.getSamplePages().contains(page)) {
					return formType;
				}
			}
		}
		return null;
	}

	@Override
	public void setDocumentClass(DocumentClass dc) {
		documentClass = dc;
		// Reset so that a page of the previous document class isn't used.
		workingCopy = null;
		super.setDocumentClass(dc);
	}

	/** Registers a listener to the form types of the document class (they must be an ObservableList). */
	@SuppressWarnings("unchecked")
	public void addFormTypeChangeListener(ListDataListener listener) {
		// Does nothing when no document class is set or its form types are not an ObservableList.
		if (documentClass != null && documentClass.getFormTypes() instanceof ObservableList) {
			((ObservableList<FormType>) documentClass.getFormTypes()).addListDataListener(listener);
		}
	}

	/** Called when the tab is shown again: the index fields the zones refer to may have changed. */
	public void fieldsMayHaveChanged() {
		// Repainting makes the tree labels render again with the current fields.
		tree.repaint();
	}

	public void saveSamplePagesToServer(DocumentClass dc) throws Exception {
		saveSamplePagesToServer(Arrays.asList(dc));
	}

	/** Edits the cluster the user pointed at (or the one of the zone pointed at). */
	public void indexZoneClusterProperties() {
		Zone zone = state.getZoneView();
		SamplePage page = workingCopy;
		// A cluster pointed at directly is used as it is. For an index zone, the cluster that
		// contains it on the current page is looked up. Any other zone, or no page, leaves nothing
		// to edit.
		IndexZoneCluster cluster = zone instanceof IndexZoneCluster ? (IndexZoneCluster) zone
				: zone instanceof IndexZone && page != null ? page.getIndexZoneClusterForIndexZone((IndexZone) zone) : null;
		if (cluster == null || page == null) {
			return;
		}
		// The nearest enclosing EntityDialog decides whether the cluster is editable; without one,
		// the dialog is editable and has no notification.
		EntityDialog<?> owner = (EntityDialog<?>) SwingUtilities.getAncestorOfClass(EntityDialog.class, this);
		IndexZoneClusterPropertiesDialog dlg = new IndexZoneClusterPropertiesDialog(SwingUtilities.getWindowAncestor(this), true, false,
				owner == null || owner.isAllowModifications(), owner == null ? null : owner.getNotificationString());
		dlg.setIndexZoneCluster(cluster, formTypeOf(page), page);
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		// The modal dialog blocks in setVisible, so dispose runs after it closes, and the repaint
		// then shows the changed cluster data in the tree.
		dlg.dispose();
		tree.repaint();
	}

	/**
	 * @return the fields of the form type's document class a cluster of the page can extract: those
	 *         no other cluster of the page extracts (a new list)
	 */
	public static List<Field> getFieldsEligibleForCluster(FormType formType, SamplePage samplePage, IndexZoneCluster cluster) {
		// Starts from the non-deleted fields of the form type's document class and removes those
		// that other clusters of the page extract. With fields [A, B, C], another cluster on B and
		// this cluster on C, the result is [A, C].
		List<Field> fields = new ArrayList<>(formType.getDocClass().getNonDeletedFields());
		for (IndexZoneCluster other : samplePage.getIndexZoneClusters()) {
			if (other != cluster && other.getField() != null) {
				fields.remove(other.getField());
			}
		}
		return fields;
	}

	/** @return base followed by the first number that makes it differ from the existing names */
	public static String generateNextName(String base, List<String> existingNames) {
		// Counting starts at 1 and the first unused number wins, so gaps are filled. Base "Zone"
		// with ["Zone2"] gives "Zone1", and with ["Zone1", "Zone2"] gives "Zone3". The base alone
		// is never returned.
		int n = 1;
		while (existingNames.contains(base + n)) {
			n++;
		}
		return base + n;
	}

	/**
	 * @return for each zone the part of the sample page image it covers, as PNG data
	 */
	public static List<Freeable<ByteBuffer>> getIndexZonesCompressedImageData(List<IndexZone> zones, File samplePageFile) {
		try {
			// The page is read once for all zones. ImageIO returns null for a file it can't
			// decode, and that case becomes an IOException.
			BufferedImage page = ImageIO.read(samplePageFile);
			if (page == null) {
				throw new IOException("Not an image: " + samplePageFile);
			}
			List<Freeable<ByteBuffer>> result = new ArrayList<>();
			for (IndexZone zone : zones) {
				// Clipping to the image bounds keeps a zone that reaches past an edge from making
				// getSubimage throw.
				Rectangle r = zone.getRect(page.getWidth(), page.getHeight()).intersection(new Rectangle(0, 0, page.getWidth(), page.getHeight()));
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// Width and height are kept at 1 or more because a subimage can't be empty.
				ImageIO.write(page.getSubimage(r.x, r.y, Math.max(1, r.width), Math.max(1, r.height)), "png", png);
				// The results follow the order of zones, one buffer per zone.
				result.add(new Freeable<>(ByteBuffer.wrap(png.toByteArray())));
			}
			return result;
		}
		catch (IOException e) {
			// IO failures reach callers unchecked, wrapped in UncheckedIOException.
			throw new UncheckedIOException(e);
		}
	}

	private static class DesignerTreeCellRenderer extends DefaultTreeCellRenderer
	{
		Font plainFont = null;
		Font boldFont = null;
		boolean renderingDocumentClass = false;
		final ExtractionDesignerPanel panel;

		DesignerTreeCellRenderer(ExtractionDesignerPanel panel)
		{
			this.panel = panel;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			setOpaque(false);
			// hasFocus is passed as false, so the default focus border isn't drawn.
			JLabel comp = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, false);
			comp.setOpaque(false);
			// The fonts are derived once, from the font of the first rendered label, and the bold
			// font keeps the same size.
			if (boldFont == null)
			{
				Font f = comp.getFont();
				boldFont = f.deriveFont(Font.BOLD, 1.0f * f.getSize());
				plainFont = f;
			}
			// Other values keep the default rendering.
			if (!(value instanceof WNodeBase)) return this;
			comp.setFont(plainFont);
			comp.setForeground(Color.black);
			comp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// Set for each cell and read by getPreferredSize for the cell that was just
			// configured.
			renderingDocumentClass = false;
			Object obj = ((WNode)value).getUserObject();
			if (obj instanceof DocumentClass)
			{
				renderingDocumentClass = true;
				comp.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				comp.setFont(boldFont);
				setIcon(ExtractionDesignerPanel.dcIcon);
			}
			else if (obj instanceof FormType)
			{
				setIcon(ExtractionDesignerPanel.ftIcon);
			}
			else if (obj instanceof SamplePage)
			{
				comp.setForeground(Color.darkGray);
				setIcon(ExtractionDesignerPanel.spIcon);
			}
			else if (obj instanceof IndexZoneGroup)
			{
				comp.setForeground(Color.darkGray);
				setIcon(ExtractionDesignerPanel.izsIcon);
			}
			else if (obj instanceof IndexZone)
			{
				comp.setForeground(Color.darkGray);
				setIcon(ExtractionDesignerPanel.izIcon);
				IndexZone iz = (IndexZone)obj;
				IndexZoneCluster izc = panel.workingCopy.getIndexZoneClusterForIndexZone(iz);
				// Index zones that belong to a cluster are indented by 20 pixels, scaled for the
				// screen resolution.
				if (izc != null) this.setBorder(new EmptyBorder(0, SwingUtils.adjustForScreenResolution(20), 0, 0));
			}
			else if (obj instanceof IndexZoneCluster)
			{
				comp.setForeground(Color.darkGray);
				setIcon(ExtractionDesignerPanel.izcIcon);
			}
			return this;
		}

		@Override
		public Dimension getPreferredSize()
		{
			Dimension d = super.getPreferredSize();
			// Rows get extra height: a base height of 20 becomes 28 for the document class and 24
			// for the other nodes.
			d.height = Math.round(d.height * (renderingDocumentClass ? 1.4f : 1.2f));
			return d;
		}
	};

	private static class ZoneMouseHandler implements ZoneMouseListener
	{
		final ExtractionDesignerPanel panel;

		ZoneMouseHandler(ExtractionDesignerPanel panel)
		{
			this.panel = panel;
		}

		@Override
		public void mouseEvent(MouseEvent e, Zone zone)
		{
			if (e.isPopupTrigger())
			{
				// A popup trigger outside any zone is returned without being consumed.
				if (zone == null) return;
				e.consume();
				panel.state.setZoneView(zone);
				// Index zones get the zone menu, and every other kind of zone gets the cluster
				// menu.
				if (zone instanceof IndexZone) panel.popupIndexZone.show((Component)e.getSource(), e.getX(), e.getY());
				else panel.popupIndexZoneCluster.show((Component)e.getSource(), e.getX(), e.getY());
			}
			else
			{
				// Otherwise only a left double click acts, opening the properties of the index
				// zone or of the cluster.
				if (e.getButton() != MouseEvent.BUTTON1) return;
				if (e.getClickCount() != 2) return;
				if (zone instanceof IndexZone)
				{
					panel.state.setZoneView(zone);
					panel.indexZoneProperties();
				}
				else if (zone instanceof IndexZoneCluster)
				{
					panel.state.setZoneView(zone);
					panel.indexZoneClusterProperties();
				}
			}
		}
	};

	private static class ImagePopupCallback implements ImageViewerPanel.PopupCallback
	{
		final ExtractionDesignerPanel panel;

		ImagePopupCallback(ExtractionDesignerPanel panel)
		{
			this.panel = panel;
		}

		@Override
		public JPopupMenu doPopup(MouseEvent e, boolean imageLoaded)
		{
			// The menu with New index zone is offered only over a loaded image; otherwise null is
			// returned.
			return imageLoaded ? panel.popupImagePanel : null;
		}
	};
}
