/*
 * Provides the editing panel for the form types of one document class. A tree on the left mirrors
 * the working copy: the document class, its form types, their sample pages, and under each page a
 * tree-only container holding index zone clusters and index zones. An image viewer on the right
 * shows the sample page picked in the tree. Tree selection loads the page through a download
 * future and a cached Page, and zone selection in the viewer selects the matching tree node. Every
 * edit changes the working copy and its tree nodes together, and saveDocumentClass copies backups
 * of the form types into a target class. init and setDocumentClass must run before the menu
 * actions, and close detaches the field listener and deletes image files changed by the page
 * operations.
 */
package scanclient.gui.admin.model;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;

import scanclient.AppConfig;
import scanclient.gui.AddSamplePageDialog;
import scanclient.gui.FormTypeEditDialog;
import scanclient.gui.IBatchActions;
import scanclient.gui.ImageViewerPanel;
import scanclient.gui.event.ZoneEvent;
import scanclient.gui.event.ZoneListener;
import scanclient.gui.event.ZoneMouseListener;
import scanclient.gui.tasks.DeskewPagesTask;
import scanclient.gui.tasks.RemoveBlackBorderTask;
import scanclient.gui.tasks.RotatePagesTask;
import scanclient.gui.utils.SamplePageDownloader;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.Page;
import scanclient.model.WNode;
import scanclient.model.WNodeBase;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexZone;
import scanclient.model.index.IndexZoneCluster;
import scanclient.model.index.SamplePage;
import scanclient.model.index.Zone;
import scanclient.util.ImageUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.WaitDialog;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.ErrorHandler;
import daltetec.util.ObservableList;

@SuppressWarnings("serial")
public class DocumentClassFormTypesPanel extends PanelEx implements IBatchActions, ThemableComponent {

	/**
	 * Shared by every instance and also used while the static block at the end loads the icons.
	 */
	private static Logger logger = Logger.getLogger(DocumentClassFormTypesPanel.class);

	/**
	 * Loaded once by the static block at the end of the class and picked by the cell renderer from
	 * the type of each node's user object; an icon stays null if loading fails.
	 */
	private static Icon dcIcon;
	private static Icon ftIcon;
	private static Icon spIcon;
	private static Icon izsIcon;
	private static Icon izIcon;

	/**
	 * Set by init and handed to each properties dialog, so init must run before any dialog opens.
	 */
	private ObservableJobSetupData allData = null;
	/**
	 * Owning dialog, set by init; the dialogs read its modification permission and notification
	 * string from it.
	 */
	private EntityDialog parent;
	/**
	 * Null until setDocumentClass builds it; nodeFromUserObject and every edit action dereference
	 * it, so they need a document class to be set first.
	 */
	private DefaultTreeModel model;
	/**
	 * Registered on the working copy's field list by setDocumentClass and removed again in close.
	 */
	private ListDataListener fieldsListener = null;
	/**
	 * Document class being edited; the tree mirrors its form types, so each edit must change this
	 * object and the matching tree nodes together.
	 */
	private DocumentClass workingCopy = null;
	ImageViewerPanel imgViewer;

	/**
	 * Set only when the form type popup opens in treeMouseEvent and never cleared by other clicks,
	 * so the form type actions work on the node last right-clicked.
	 */
	private WNode selectedFormTypeNode = null;

	/**
	 * Sample page shown in the viewer; null when the selection is above sample page level or after
	 * a delete clears the viewer.
	 */
	private SamplePage currentSamplePage = null;
	/**
	 * Target of the zone actions; set by the tree popup, by the viewer popup or double click, and
	 * by setSelectedIndexZone, and cleared by deleteIndexZone.
	 */
	private IndexZone selectedIndexZone;
	/** false when a subclass's zone mouse listener shows the zone popups and dialogs */
	boolean ownZoneMouseActions = true;
	/**
	 * One Page per sample page, so picking a page again reuses the same Page object, including
	 * edits made by the image operations.
	 */
	private Map<SamplePage, Page> pagesMap = new HashMap<>();	//<SamplePage, Page>
	/**
	 * Pages changed by an image operation; close deletes their files and isDocumentClassModified
	 * reports true while the set is not empty.
	 */
	private Set<Page> pagesToDeleteAfterClose = new HashSet<>();

	/**
	 * Tree-only container node that holds the index zones of a sample page; it is not stored in the DocumentClass
	 */
	private class IndexZoneNodeObject {
		/**
		 * Translation key for the container label; toString resolves it on each call, so the label
		 * follows the current language.
		 */
		private static final String translationKey;
		static {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 36;
						break;
					case 2:
						mask = 14;
						break;
					case 3:
						mask = 36;
						break;
					case 4:
						mask = 109;
						break;
					case 5:
						mask = 82;
						break;
					default:
						mask = 121;
						break;
				}
				chars[i] = (char) (chars[i] ^ (108 ^ mask));
			}
			translationKey = new String(chars).intern();
		}

		@Override
		public String toString() {
			// The tree shows this text as the label of the zone container node.
			return getTransMsg(translationKey);
		}
	}

	public DocumentClassFormTypesPanel() {
		// Must run first, since every later step uses the components it creates.
		initComponents();

		// With the scroll pane also non-opaque, the themed background of the left panel shows
		// behind the tree.
		spTree.getViewport().setOpaque(false);
		tree.putClientProperty(decodedStrings[110], decodedStrings[61]);

		// override default renderer to draw custom icons
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final String[] rendererStrings;
			static {
				String[] strings = new String[2];
				int count = 0;
				String encoded = "";
				int encodedLength = "".length();
				int chunkLength = 21;
				int offset = -1;
				while (true) {
					offset++;
					char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
					for (int i = 0; i < chars.length; i++) {
						int mask;
						switch (i % 7) {
							case 0:
								mask = 49;
								break;
							case 1:
								mask = 63;
								break;
							case 2:
								mask = 47;
								break;
							case 3:
								mask = 101;
								break;
							case 4:
								mask = 122;
								break;
							case 5:
								mask = 63;
								break;
							default:
								mask = 40;
								break;
						}
						chars[i] = (char) (chars[i] ^ (87 ^ mask));
					}
					strings[count++] = new String(chars).intern();
					offset += chunkLength;
					if (offset >= encodedLength) {
						break;
					}
					chunkLength = encoded.charAt(offset);
				}
				rendererStrings = strings;
			}

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			    // Passing false for hasFocus keeps the base renderer from drawing its focus
			    // border.
			    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, false);     // never paint the focus border

				// Nodes that are not WNodeBase, such as the placeholder root that initComponents
				// installs before a document class is set, keep the default rendering.
				if(!(value instanceof WNodeBase)) return this;

				WNode node = (WNode) value;
				Object nodeInfo = node.getUserObject();

				// The icon follows the type of the user object; any other user object keeps the
				// default icon and text of the base renderer.
				if(nodeInfo instanceof DocumentClass) {
					setIcon(dcIcon);
				} else if(nodeInfo instanceof FormType) {
					setIcon(ftIcon);
				} else if(nodeInfo instanceof SamplePage) {
					setIcon(spIcon);
				} else if(nodeInfo instanceof IndexZoneNodeObject) {
					setIcon(izsIcon);
				} else if(nodeInfo instanceof IndexZone) {
					// A zone without a field is labelled with a translated fallback, otherwise
					// with the field's text; a non-empty zone name is appended after a separator,
					// so a zone named "top" on a field shows the field text, the separator, then
					// "top".
					setIcon(izIcon);
					IndexZone iz = (IndexZone) nodeInfo;
					Field f = iz.getField();
					String text = f == null ? getTransMsg(rendererStrings[0]) : f.toString();
					String zoneName = iz.getName();
					if (zoneName != null && !zoneName.isEmpty()) {
						text = text + rendererStrings[1] + zoneName;
					}
					setText(text);
				}

			    return this;
			}

			// rows are 20% taller than the default renderer size
		    @Override
		    public Dimension getPreferredSize() {
		        final Dimension preferredSize = super.getPreferredSize();
		        // A default row height of 16 becomes round(19.2) = 19.
		        preferredSize.height = Math.round(preferredSize.height * 1.2f);
		        return preferredSize;
		    }

		});

		// row height is taken from the renderer
		tree.setRowHeight(0);

		imgViewer = new ImageViewerPanel(this);
		imgViewer.setZoneEditMode(true);
		// The viewer stays empty until a sample page is chosen in the tree.
		imgViewer.setPage(null);
		// Keeps the tree in step with the viewer: picking a zone selects its node, and when no
		// node matches, as on a deselect, the current sample page node is selected instead.
		imgViewer.addZoneListener(new ZoneListener() {
			@Override
			public void selectionChanged(ZoneEvent e) {
				Zone z = e.getCurrentlySelectedZone();
				WNode n = nodeFromUserObject(z);
				if(n != null) {
					tree.setSelectionPath(new TreePath(n.getPath()));
				} else {
					tree.setSelectionPath(new TreePath(nodeFromUserObject(currentSamplePage).getPath()));
				}
			}
		});
		imgViewer.addZoneMouseListener(new ZoneMouseListener() {
			@Override
			public void mouseEvent(MouseEvent e, Zone zone) {
				// Only index zones get menus and dialogs; other zone types drawn in the viewer are
				// ignored here.
				if (!(zone instanceof IndexZone)) {
					return;
				}
				if(e.isPopupTrigger()) {
					// The zone is recorded even when a subclass handles the popup, so that handler
					// and the zone actions find it in selectedIndexZone.
					selectedIndexZone = (IndexZone)zone;
					if (ownZoneMouseActions) {
						popupIndexZone.show((Component)e.getSource(), e.getX(), e.getY());
					}
				} else if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					selectedIndexZone = (IndexZone)zone;
					if (ownZoneMouseActions) {
						indexZoneProperties();
					}
				}
			}
		});
		pnlViewer.add(imgViewer);
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);

		// The menu item stays disabled when sample page adding is turned off in the configuration.
		mnuNewSamplePage.setEnabled(!AppConfig.isSamplePageAddingDisabled());
	}

	@Override
	public void applyTheme(GuiTheme theme) {
		// Theme colours go to the viewer, the left panel and the split pane border.
		imgViewer.applyTheme(theme);
		leftPanel.setBackground(theme.getToolbarColor());
		leftPanel.setPaintCurves(theme.isPaintCurves());
		splPane.setBorder(BorderFactory.createLineBorder(theme.getStatusBarBackground(), 2));
	}

	@Override
	public void translate() {
		super.translate();
		ApplicationActionMap actionMap = Application.getInstance().getContext().getActionMap(this.getClass(), this);

		// Popup menus are translated one by one because they are not children of this panel.
		GuiConfig.translate(popupDoc, getTransSectionName(), actionMap);

		GuiConfig.translate(popupFormtype, getTransSectionName(), actionMap);
		// The four move items are wired with plain listeners rather than actions, so their texts
		// are set here from the translation table.
		mnuMoveTopFormType.setText(GuiConfig.getTransMsg(decodedStrings[79], decodedStrings[106]));
		mnuMoveUpFormType.setText(GuiConfig.getTransMsg(decodedStrings[55], decodedStrings[113]));
		mnuMoveDowmFormType.setText(GuiConfig.getTransMsg(decodedStrings[38], decodedStrings[113]));
		mnuMoveBottomFormType.setText(GuiConfig.getTransMsg(decodedStrings[86], decodedStrings[113]));

		GuiConfig.translate(popupIndexZone, getTransSectionName(), actionMap);
		GuiConfig.translate(popupIndexZones, getTransSectionName(), actionMap);
		GuiConfig.translate(popupSamplePage, getTransSectionName(), actionMap);
	}

	@Override
	public void applyComponentOrientation(ComponentOrientation o) {
		super.applyComponentOrientation(o);

		// Popup menus sit outside the panel's component tree until shown, so the orientation is
		// passed to each of them by hand.
		popupDoc.applyComponentOrientation(o);
		popupFormtype.applyComponentOrientation(o);
		popupIndexZone.applyComponentOrientation(o);
		popupIndexZones.applyComponentOrientation(o);
		popupSamplePage.applyComponentOrientation(o);
	}

	public void init(ObservableJobSetupData allData, EntityDialog parent) {
		// Must be called before any dialog opens, since the dialog actions read both fields.
		this.allData = allData;
		this.parent = parent;
	}

	/**
	 * Create a JTree model from the DocumentClass object.
	 * @param dc The DocumentClass object.
	 * @return The JTree model.
	 */
	private WNode modelFromDocumentClass(DocumentClass dc) {
		// Builds the tree in the document class's own order: root, one node per form type, one per
		// sample page, and under each page a single container whose children are the zone clusters
		// and zones.
		WNode root = new WNode(dc);
		for (FormType ft : dc.getFormTypes()) {
			WNode ftNode = new WNode(ft);
			for (SamplePage sp : ft.getSamplePages()) {
				WNode spNode = new WNode(sp);
				WNode dNode = new WNode(new IndexZoneNodeObject());	// fake container for index zones, to be displayed in tree only
				spNode.add(dNode);
				// For clusters C1 holding z1 and z2 and a free zone z3 the container children are
				// C1, z1, z2, z3, a flat list rather than nesting.
				for (IndexZoneCluster izc : sp.getIndexZoneClusters()) {	// a cluster's zones follow it
					dNode.add(new WNode(izc));
					izc.getIndexZones().forEach(iz -> dNode.add(new WNode(iz)));
				}
				for (IndexZone iz : sp.getIndexZones()) {
					// Zones already listed after their cluster are skipped so each zone gets
					// exactly one node.
					if (sp.getIndexZoneClusterForIndexZone(iz) != null) continue;
					WNode izNode = new WNode(iz);
					dNode.add(izNode);
				}
				ftNode.add(spNode);
			}
			root.add(ftNode);
		}
		return root;
	}

	public void setDocumentClass(DocumentClass dc) {
		// A null class returns at once and leaves the current model and listener in place.
		workingCopy = dc;
		if (workingCopy == null) {
			return;
		}

		// The tree is rebuilt from scratch, so expansion and selection of an earlier class are
		// lost.
		model = new DefaultTreeModel(modelFromDocumentClass(workingCopy));
		tree.setModel(model);

		// listener that refreshes the tree node of a changed field
		fieldsListener = new ListDataListener() {
			private static final String key;
			static {
				char[] chars = "".toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int mask;
					switch (i % 7) {
						case 0:
							mask = 127;
							break;
						case 1:
							mask = 36;
							break;
						case 2:
							mask = 45;
							break;
						case 3:
							mask = 24;
							break;
						case 4:
							mask = 5;
							break;
						case 5:
							mask = 47;
							break;
						default:
							mask = 96;
							break;
					}
					chars[i] = (char) (chars[i] ^ (96 ^ mask));
				}
				key = new String(chars).intern();
			}
			@Override
			public void intervalAdded(ListDataEvent e) {
			}
			@Override
			public void intervalRemoved(ListDataEvent e) {
			}
			@Override
			public void contentsChanged(ListDataEvent e) {
				try {
					int i = e.getIndex0();
					Field f = workingCopy.getFields().get(i);
					WNode changed = nodeUsingIndexField(f);
					model.nodeChanged(changed);
				} catch (Exception ex) {
					logger.error(key, ex);
				}
			}
		};
		((ObservableList<?>)workingCopy.getFields()).addListDataListener(fieldsListener);
	}
	public void setSelectedFormTypes(Collection<FormType> selectFormTypes) {
		// Null or empty input leaves the current selection untouched; otherwise the selection is
		// replaced by the given form type nodes.
		if (selectFormTypes == null || selectFormTypes.isEmpty()) {
			return;
		}
		tree.clearSelection();
		for (FormType ft : selectFormTypes) {
			WNode ftNode = nodeFromUserObject(ft);
			TreeNode[] path = model.getPathToRoot(ftNode);
			TreePath tp = new TreePath(path);
			tree.addSelectionPath(tp);
		}
	}
	public void close() {
		// The listener is removed first so later changes to the field list no longer reach this
		// panel.
		if(fieldsListener != null && workingCopy != null) {
			((ObservableList<?>)workingCopy.getFields()).removeListDataListener(fieldsListener);
		}

		// Each failing delete is logged as a warning and the loop goes on with the remaining
		// pages.
		for (Page p : pagesToDeleteAfterClose) {
			try {
				p.delete();
				logger.debug(decodedStrings[16] + p.getFileName());
			} catch (Exception e) {
				logger.warn(decodedStrings[35] + p.getFileName(), e);
			}
		}
		// Closed last, after the page files are deleted.
		imgViewer.close();
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

        popupDoc = new javax.swing.JPopupMenu();
        mnuNewFormType = new javax.swing.JMenuItem();
        mnuDeleteAllFormTypes = new javax.swing.JMenuItem();
        popupFormtype = new javax.swing.JPopupMenu();
        mnuNewSamplePage = new javax.swing.JMenuItem();
        mnuDeleteAllSamplePages = new javax.swing.JMenuItem();
        mnuFormTypeProperties = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        mnuDeleteFormType = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        mnuMoveTopFormType = new javax.swing.JMenuItem();
        mnuMoveUpFormType = new javax.swing.JMenuItem();
        mnuMoveDowmFormType = new javax.swing.JMenuItem();
        mnuMoveBottomFormType = new javax.swing.JMenuItem();
        popupSamplePage = new javax.swing.JPopupMenu();
        mnuReplaceSamplePage = new javax.swing.JMenuItem();
        mnuNewIndexZone = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        mnuDeleteSamplePage = new javax.swing.JMenuItem();
        popupIndexZones = new javax.swing.JPopupMenu();
        mnuNewIndexZone1 = new javax.swing.JMenuItem();
        mnuDeleteAllIndexZones = new javax.swing.JMenuItem();
        popupIndexZone = new javax.swing.JPopupMenu();
        mnuIndexZoneProperties = new javax.swing.JMenuItem();
        mnuDuplicateIndexZone = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        mnuDeleteZone = new javax.swing.JMenuItem();
        jPanel3 = new javax.swing.JPanel();
        lblBottom = new javax.swing.JLabel();
        splPane = new javax.swing.JSplitPane();
        pnlTree = new javax.swing.JPanel();
        leftPanel = new scanclient.gui.utils.CurvesPanel();
        spTree = new javax.swing.JScrollPane();
        tree = new javax.swing.JTree();
        lblDocument = new javax.swing.JLabel();
        pnlViewer = new javax.swing.JPanel();

        popupDoc.setName(decodedStrings[78]); // NOI18N

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance().getContext().getActionMap(DocumentClassFormTypesPanel.class, this);
        mnuNewFormType.setAction(actionMap.get(decodedStrings[6])); // NOI18N
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(DocumentClassFormTypesPanel.class);
        mnuNewFormType.setText(resourceMap.getString(decodedStrings[41])); // NOI18N
        mnuNewFormType.setToolTipText(resourceMap.getString(decodedStrings[50])); // NOI18N
        mnuNewFormType.setName(decodedStrings[45]); // NOI18N
        popupDoc.add(mnuNewFormType);

        mnuDeleteAllFormTypes.setAction(actionMap.get(decodedStrings[36])); // NOI18N
        mnuDeleteAllFormTypes.setText(resourceMap.getString(decodedStrings[105])); // NOI18N
        mnuDeleteAllFormTypes.setName(decodedStrings[29]); // NOI18N
        popupDoc.add(mnuDeleteAllFormTypes);

        popupFormtype.setName(decodedStrings[71]); // NOI18N
        // Before the form type popup opens, its delete-all and move items are enabled to match the
        // selected form type.
        popupFormtype.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                popupFormtypePopupMenuWillBecomeVisible(evt);
            }
        });

        mnuNewSamplePage.setAction(actionMap.get(decodedStrings[37])); // NOI18N
        mnuNewSamplePage.setText(resourceMap.getString(decodedStrings[4])); // NOI18N
        mnuNewSamplePage.setToolTipText(resourceMap.getString(decodedStrings[40])); // NOI18N
        mnuNewSamplePage.setName(decodedStrings[3]); // NOI18N
        popupFormtype.add(mnuNewSamplePage);

        mnuDeleteAllSamplePages.setAction(actionMap.get(decodedStrings[123])); // NOI18N
        mnuDeleteAllSamplePages.setText(resourceMap.getString(decodedStrings[63])); // NOI18N
        mnuDeleteAllSamplePages.setName(decodedStrings[85]); // NOI18N
        popupFormtype.add(mnuDeleteAllSamplePages);

        mnuFormTypeProperties.setAction(actionMap.get(decodedStrings[93])); // NOI18N
        mnuFormTypeProperties.setText(resourceMap.getString(decodedStrings[109])); // NOI18N
        mnuFormTypeProperties.setName(decodedStrings[24]); // NOI18N
        popupFormtype.add(mnuFormTypeProperties);

        jSeparator2.setName(decodedStrings[94]); // NOI18N
        popupFormtype.add(jSeparator2);

        mnuDeleteFormType.setAction(actionMap.get(decodedStrings[68])); // NOI18N
        mnuDeleteFormType.setText(resourceMap.getString(decodedStrings[125])); // NOI18N
        mnuDeleteFormType.setName(decodedStrings[117]); // NOI18N
        popupFormtype.add(mnuDeleteFormType);

        jSeparator4.setName(decodedStrings[58]); // NOI18N
        popupFormtype.add(jSeparator4);

        mnuMoveTopFormType.setText(resourceMap.getString(decodedStrings[64])); // NOI18N
        mnuMoveTopFormType.setName(decodedStrings[108]); // NOI18N
        // The four move items use direct listeners instead of the action map, which is why
        // translate sets their texts itself.
        mnuMoveTopFormType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuMoveTopFormTypeActionPerformed(evt);
            }
        });
        popupFormtype.add(mnuMoveTopFormType);

        mnuMoveUpFormType.setText(resourceMap.getString(decodedStrings[22])); // NOI18N
        mnuMoveUpFormType.setName(decodedStrings[65]); // NOI18N
        mnuMoveUpFormType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuMoveUpFormTypeActionPerformed(evt);
            }
        });
        popupFormtype.add(mnuMoveUpFormType);

        mnuMoveDowmFormType.setText(resourceMap.getString(decodedStrings[69])); // NOI18N
        mnuMoveDowmFormType.setName(decodedStrings[20]); // NOI18N
        mnuMoveDowmFormType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuMoveDowmFormTypeActionPerformed(evt);
            }
        });
        popupFormtype.add(mnuMoveDowmFormType);

        mnuMoveBottomFormType.setText(resourceMap.getString(decodedStrings[87])); // NOI18N
        mnuMoveBottomFormType.setName(decodedStrings[62]); // NOI18N
        mnuMoveBottomFormType.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuMoveBottomFormTypeActionPerformed(evt);
            }
        });
        popupFormtype.add(mnuMoveBottomFormType);

        popupSamplePage.setName(decodedStrings[32]); // NOI18N

        mnuReplaceSamplePage.setAction(actionMap.get(decodedStrings[31])); // NOI18N
        mnuReplaceSamplePage.setText(resourceMap.getString(decodedStrings[10])); // NOI18N
        mnuReplaceSamplePage.setName(decodedStrings[101]); // NOI18N
        popupSamplePage.add(mnuReplaceSamplePage);

        mnuNewIndexZone.setAction(actionMap.get(decodedStrings[89])); // NOI18N
        mnuNewIndexZone.setText(resourceMap.getString(decodedStrings[122])); // NOI18N
        mnuNewIndexZone.setName(decodedStrings[103]); // NOI18N
        popupSamplePage.add(mnuNewIndexZone);

        jSeparator3.setName(decodedStrings[82]); // NOI18N
        popupSamplePage.add(jSeparator3);

        mnuDeleteSamplePage.setAction(actionMap.get(decodedStrings[118])); // NOI18N
        mnuDeleteSamplePage.setText(resourceMap.getString(decodedStrings[17])); // NOI18N
        mnuDeleteSamplePage.setName(decodedStrings[121]); // NOI18N
        popupSamplePage.add(mnuDeleteSamplePage);

        popupIndexZones.setName(decodedStrings[25]); // NOI18N
        // Before the zone container popup opens, the delete-all item is enabled only if the page
        // has zones.
        popupIndexZones.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                popupIndexZonesPopupMenuWillBecomeVisible(evt);
            }
        });

        mnuNewIndexZone1.setAction(actionMap.get(decodedStrings[57])); // NOI18N
        mnuNewIndexZone1.setName(decodedStrings[26]); // NOI18N
        popupIndexZones.add(mnuNewIndexZone1);

        mnuDeleteAllIndexZones.setAction(actionMap.get(decodedStrings[66])); // NOI18N
        mnuDeleteAllIndexZones.setText(resourceMap.getString(decodedStrings[84])); // NOI18N
        mnuDeleteAllIndexZones.setName(decodedStrings[116]); // NOI18N
        popupIndexZones.add(mnuDeleteAllIndexZones);

        popupIndexZone.setName(decodedStrings[13]); // NOI18N

        mnuIndexZoneProperties.setAction(actionMap.get(decodedStrings[53])); // NOI18N
        mnuIndexZoneProperties.setText(resourceMap.getString(decodedStrings[47])); // NOI18N
        mnuIndexZoneProperties.setName(decodedStrings[2]); // NOI18N
        popupIndexZone.add(mnuIndexZoneProperties);

        mnuDuplicateIndexZone.setAction(actionMap.get(decodedStrings[12])); // NOI18N
        mnuDuplicateIndexZone.setText(resourceMap.getString(decodedStrings[80])); // NOI18N
        mnuDuplicateIndexZone.setName(decodedStrings[83]); // NOI18N
        popupIndexZone.add(mnuDuplicateIndexZone);

        jSeparator1.setName(decodedStrings[67]); // NOI18N
        popupIndexZone.add(jSeparator1);

        mnuDeleteZone.setAction(actionMap.get(decodedStrings[70])); // NOI18N
        mnuDeleteZone.setText(resourceMap.getString(decodedStrings[92])); // NOI18N
        mnuDeleteZone.setName(decodedStrings[42]); // NOI18N
        popupIndexZone.add(mnuDeleteZone);

        setName(decodedStrings[91]); // NOI18N
        setLayout(new java.awt.BorderLayout(1, 0));

        jPanel3.setName(decodedStrings[73]); // NOI18N
        jPanel3.setOpaque(false);

        lblBottom.setForeground(resourceMap.getColor(decodedStrings[114])); // NOI18N
        lblBottom.setText(resourceMap.getString(decodedStrings[52])); // NOI18N
        lblBottom.setName(decodedStrings[14]); // NOI18N

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(lblBottom, javax.swing.GroupLayout.DEFAULT_SIZE, 475, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(lblBottom)
                .addGap(0, 0, Short.MAX_VALUE))
        );

        add(jPanel3, decodedStrings[120]);

        splPane.setBorder(null);
        splPane.setName(decodedStrings[107]); // NOI18N

        pnlTree.setBackground(resourceMap.getColor(decodedStrings[21])); // NOI18N
        pnlTree.setName(decodedStrings[119]); // NOI18N

        leftPanel.setBackground(resourceMap.getColor(decodedStrings[124])); // NOI18N
        leftPanel.setName(decodedStrings[60]); // NOI18N

        spTree.setBorder(javax.swing.BorderFactory.createLineBorder(resourceMap.getColor(decodedStrings[54]))); // NOI18N
        spTree.setMinimumSize(new java.awt.Dimension(0, 0));
        spTree.setName(decodedStrings[11]); // NOI18N
        spTree.setOpaque(false);

        // Placeholder model shown until setDocumentClass installs the real one.
        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode(decodedStrings[9]);
        tree.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        tree.setName(decodedStrings[104]); // NOI18N
        // Press and release both go to treeMouseEvent because the popup trigger arrives on press
        // on some platforms and on release on others.
        tree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                treeMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                treeMouseReleased(evt);
            }
        });
        tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
            public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
                treeValueChanged(evt);
            }
        });
        spTree.setViewportView(tree);

        lblDocument.setFont(lblDocument.getFont().deriveFont(lblDocument.getFont().getStyle() | java.awt.Font.BOLD));
        lblDocument.setText(resourceMap.getString(decodedStrings[39])); // NOI18N
        lblDocument.setName(decodedStrings[99]); // NOI18N

        javax.swing.GroupLayout leftPanelLayout = new javax.swing.GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        leftPanelLayout.setHorizontalGroup(
            leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(spTree, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(leftPanelLayout.createSequentialGroup()
                        .addComponent(lblDocument)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        leftPanelLayout.setVerticalGroup(
            leftPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(leftPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblDocument)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spTree, javax.swing.GroupLayout.DEFAULT_SIZE, 248, Short.MAX_VALUE)
                .addContainerGap())
        );

        javax.swing.GroupLayout pnlTreeLayout = new javax.swing.GroupLayout(pnlTree);
        pnlTree.setLayout(pnlTreeLayout);
        pnlTreeLayout.setHorizontalGroup(
            pnlTreeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(leftPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlTreeLayout.setVerticalGroup(
            pnlTreeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(leftPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        splPane.setLeftComponent(pnlTree);

        pnlViewer.setName(decodedStrings[49]); // NOI18N
        pnlViewer.setLayout(new java.awt.BorderLayout());
        splPane.setRightComponent(pnlViewer);

        add(splPane, decodedStrings[112]);
    }// </editor-fold>//GEN-END:initComponents

	private void treeValueChanged(javax.swing.event.TreeSelectionEvent evt) {//GEN-FIRST:event_treeValueChanged
		// A cleared selection gives null and leaves the viewer as it is.
		WNode selectedNode = (WNode) tree.getLastSelectedPathComponent();
		if(selectedNode == null) return;

		// The viewer's zone highlight is dropped first; a zone is highlighted again below only if
		// a zone node was picked.
		imgViewer.setSelectedZone(null);
		IndexZone iz = null;
		if (selectedNode.getUserObject() instanceof IndexZone) {
			iz = (IndexZone)selectedNode.getUserObject();
		}
		SamplePage sp = null;
		// Level 0 is the document class and level 1 a form type, so only levels 2 and up can lie
		// under a sample page; a zone node at level 4 walks up through the container at level 3 to
		// its page at level 2.
		if (selectedNode.getLevel() >= 2) {
			// if any parent node is a SamplePage, it must be associated with the viewer
			while (selectedNode != null && !(selectedNode.getUserObject() instanceof SamplePage)) {
				selectedNode = (WNode) selectedNode.getParent();
			}
			if(selectedNode != null) {
				sp = (SamplePage) selectedNode.getUserObject();
			}
		}
		// A different page, including null for a form type or the root, reloads the viewer with
		// the zone passed along; on the same page only the zone highlight moves.
		if(sp != currentSamplePage) {
			setSamplePage(sp, iz);
		} else if (iz != null) {
			setSelectedIndexZone(iz);
		}
	}//GEN-LAST:event_treeValueChanged

	/**
	 * Highlights the zone, makes it the target of the zone actions and scrolls the viewer so the
	 * zone rectangle, scaled to the image size, sits in the centre; the zone must not be null.
	 */
	private void setSelectedIndexZone(IndexZone iz) {
		imgViewer.setSelectedZone(iz);
		selectedIndexZone = iz;
		if(imgViewer.getPage() != null) {
			// Centring is skipped while no image is loaded, since the rectangle needs the image
			// width and height.
			imgViewer.centerToRect(selectedIndexZone.getRect(imgViewer.getImageWidth(), imgViewer.getImageHeight()));
		}
	}

	/**
	 * Shows the page with no zone selected, or clears the viewer for null.
	 */
	private void setSamplePage(SamplePage sp) {
		setSamplePage(sp, null);
	}
	private void setSamplePage(SamplePage sp, IndexZone newSelectedIZ) {
		// The current page is set before loading, so it stays set even when the download gives no
		// file.
		currentSamplePage = sp;
		if(currentSamplePage == null) {
			imgViewer.setPage(null);
			return;
		}
		String filename = sp.getSampleFileName();
		Future<File> future = SamplePageDownloader.get().downloadSamplePageImage(this, filename);
		File localFile;
		try {
			// Blocks the calling thread until the download future completes.
			localFile = future.get();
			if(localFile == null) {
				// A null file means no local copy, so the viewer is cleared.
				imgViewer.setPage(null);
				return;
			}
			displayLocalSamplePage(sp, localFile, newSelectedIZ);

		} catch (Exception e) {
			// Any failure of the download or display is rethrown unchecked to the caller.
			throw new RuntimeException(e);
		}
	}

	/** Shows the index zones and zone clusters of the sample page in the viewer. */
	private void showZones(SamplePage sp) {
		// Clears first so zones deleted from the page vanish; called after each edit that changes
		// the zones or reloads the viewer's page.
		imgViewer.clearZones();
		imgViewer.addZones(sp.getIndexZones());
		imgViewer.addZones(sp.getIndexZoneClusters());
	}

	// display local copy of the file (downloaded)
	private void displayLocalSamplePage(SamplePage sp, File localFile, IndexZone newSelectedIZ) {
		// A missing or non-regular file only shows a message, and the viewer keeps what it showed
		// before.
		if(!localFile.exists() || !localFile.isFile()) {
			JOptionPane.showMessageDialog(this, getTransMsg(decodedStrings[15]));
			return;
		}

		// Reuses the cached Page, such as one added by addSamplePage or changed by an image
		// operation, so the first Page built for a sample page keeps being shown.
		Page page = pagesMap.get(sp);
		if(page == null) {
			page = new Page();
			// A new Page points at the folder and name of the downloaded file and is marked as
			// having its full image.
			page.setBaseFolderEarly(localFile.getParent(), false);
			page.setBaseFolderOverride(localFile.getParent());
			page.setFileName(localFile.getName());
			page.setFullImageExists();

			pagesMap.put(sp, page);
		}

		imgViewer.setPage(page);
		showZones(sp);

		// With a zone given the viewer centres on it, otherwise the whole page is fitted into
		// view.
		if(newSelectedIZ != null) {
			setSelectedIndexZone(newSelectedIZ);
		} else {
			imgViewer.fitPage();
		}
	}

	/**
	 * Only the first page of the list is used, and an empty list throws from get(0); nothing
	 * happens when no sample page is shown.
	 */
	@Override
	public void rotatePages(final List<Page> pages, final int angleDeg) {
		final Page page = pages.get(0);
		if(currentSamplePage == null || page == null) return;

		// Rotation runs as a task, and its finished hook refreshes the viewer and records the page
		// as changed.
		RotatePagesTask rpTask = new RotatePagesTask(pages, angleDeg, this) {
			@Override
			protected void finished() {
				updateViewerPage(page);
			}
		};
		AppConfig.executeTask(rpTask);
	}

	@Override
	public void invertPages(List<Page> pages) {
		// Inversion runs directly on the calling thread; a failure shows an error and leaves the
		// viewer unchanged.
		final Page page = pages.get(0);
		if(currentSamplePage == null || page == null) return;

		try {
			page.invert();
			updateViewerPage(page);
		} catch(Exception ex) {
			ErrorHandler.handleError(this, GuiConfig.getTransMsg(decodedStrings[23], decodedStrings[111]), ex);
		}
	}

	@Override
	public void extractPages(Page page, List<Rectangle> rects) {
		// unsupported in sample pages
	}

	@Override
	public void adjustBrightnessContrast(List<Page> pages, float brightness, float contrast) {
		// Same rules as the other operations: the first page only, nothing without a shown sample
		// page, and an error dialog on failure.
		final Page page = pages.get(0);
		if(currentSamplePage == null || page == null) return;

		try {
			page.adjustBrightnessContrast(brightness, contrast);
			updateViewerPage(page);
		} catch(Exception ex) {
			ErrorHandler.handleError(this, getTransMsg(decodedStrings[77], new Object[]{decodedStrings[98]}), ex);
		}
	}

	@Override
	public void deskewPages(List<Page> pages) {
		// Deskew runs as a task, and the refresh happens in its finished hook.
		final Page page = pages.get(0);
		if(currentSamplePage == null || page == null) return;

		DeskewPagesTask dpTask = new DeskewPagesTask(pages, this) {
			@Override
			protected void finished() {
				updateViewerPage(page);
			}
		};
		AppConfig.executeTask(dpTask);
	}

	@Override
	public void removeBlackBorder(List<Page> pages, boolean allSides) {
		// Border removal runs as a task, and the refresh happens in its finished hook.
		final Page page = pages.get(0);
		if(currentSamplePage == null || page == null) return;

		RemoveBlackBorderTask rbbTask = new RemoveBlackBorderTask(pages, allSides, this) {
			@Override
			protected void finished() {
				updateViewerPage(page);
			}
		};
		AppConfig.executeTask(rbbTask);
	}

	@Override
	public void restoreImage(List<Page> pages, int steps, boolean removeSteps) {
		// Undoes image steps on the first page; failures are only logged, not shown.
		final Page page = pages.get(0);
		if(currentSamplePage == null || page == null) return;

		try {
			page.restoreImage(steps, removeSteps);
			updateViewerPage(page);
		} catch(Exception e) {
			logger.error(decodedStrings[51], e);
		}
	}

	/**
	 * Resets the viewer to null and back to the page so it is shown anew, then redraws the zones
	 * of the current sample page.
	 */
	private void updateViewerPage(Page page) {
		imgViewer.setPage(null);
		imgViewer.setPage(page);
		showZones(currentSamplePage);

		// Recording the page makes close delete its files and makes isDocumentClassModified return
		// true; a set ignores repeats.
		pagesToDeleteAfterClose.add(page);
	}

	private void treeMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_treeMouseReleased
		// Release goes through the same handler as press.
		treeMouseEvent(evt);
	}//GEN-LAST:event_treeMouseReleased

	private void popupIndexZonesPopupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {//GEN-FIRST:event_popupIndexZonesPopupMenuWillBecomeVisible
		// Counts only the page's free zone list, not its clusters.
		mnuDeleteAllIndexZones.setEnabled(currentSamplePage.getIndexZones().size() > 0);
	}//GEN-LAST:event_popupIndexZonesPopupMenuWillBecomeVisible

	/**
	 * Needs selectedFormTypeNode and the working copy, both set before this popup can open.
	 */
	private void popupFormtypePopupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {//GEN-FIRST:event_popupFormtypePopupMenuWillBecomeVisible
		// disable "clear" menu when there are no sample pages
		mnuDeleteAllSamplePages.setEnabled(selectedFormTypeNode.getChildCount() > 0);

		// enable the move items according to the position of the form type
		int pos = getSelectedFromTypeIndex();
		// With three form types, position 0 disables top and up, position 2 disables down and
		// bottom, and -1 disables all four.
		int size = workingCopy.getFormTypes().size();
		mnuMoveTopFormType.setEnabled(pos > 0);
		mnuMoveUpFormType.setEnabled(pos > 0);
		mnuMoveDowmFormType.setEnabled(pos >= 0 && pos < size - 1);
		mnuMoveBottomFormType.setEnabled(pos >= 0 && pos < size - 1);
	}//GEN-LAST:event_popupFormtypePopupMenuWillBecomeVisible

	private void treeMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_treeMousePressed
		// Press goes through the same handler as release.
		treeMouseEvent(evt);
	}//GEN-LAST:event_treeMousePressed

	private void mnuMoveUpFormTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuMoveUpFormTypeActionPerformed
		// At position 0 the target is -1, which moveFormType rejects.
		moveFormType(getSelectedFromTypeIndex() - 1);
	}//GEN-LAST:event_mnuMoveUpFormTypeActionPerformed

	private void mnuMoveDowmFormTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuMoveDowmFormTypeActionPerformed
		// At the last position the target is past the end, which moveFormType rejects.
		moveFormType(getSelectedFromTypeIndex() + 1);
	}//GEN-LAST:event_mnuMoveDowmFormTypeActionPerformed

	private void mnuMoveTopFormTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuMoveTopFormTypeActionPerformed
		moveFormType(0);
	}//GEN-LAST:event_mnuMoveTopFormTypeActionPerformed

	private void mnuMoveBottomFormTypeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuMoveBottomFormTypeActionPerformed
		// Moves to the last index of the working copy's list, which matches the tree as long as
		// both stay in the same order.
		moveFormType(workingCopy.getFormTypes().size() - 1);
	}//GEN-LAST:event_mnuMoveBottomFormTypeActionPerformed

	/**
	 * It shows the popup menu and detects a tree item with double click.
	 * @param evt The MouseEvent object.
	 */
	private void treeMouseEvent(java.awt.event.MouseEvent evt) {
		// Clicks outside any row are ignored.
		int row = tree.getRowForLocation(evt.getX(), evt.getY());
		if(row == -1) return;
		TreePath tp = tree.getPathForRow(row);
		WNode selectedNode = (WNode) tp.getLastPathComponent();
		Object nodeInfo = selectedNode.getUserObject();

		// handle context popup menus
		if(evt.isPopupTrigger()) {
			// The clicked row is selected first, so treeValueChanged loads its sample page and the
			// page actions below work on it.
			tree.setSelectionRow(row);
			if(nodeInfo instanceof DocumentClass) {
				popupDoc.show((JComponent) evt.getSource(), evt.getX(), evt.getY());
			} else if(nodeInfo instanceof FormType) {
				// Only a form type popup records its node; the form type actions read it later.
				selectedFormTypeNode = selectedNode;
				popupFormtype.show((JComponent) evt.getSource(), evt.getX(), evt.getY());
			} else if(nodeInfo instanceof SamplePage) {
				popupSamplePage.show((JComponent) evt.getSource(), evt.getX(), evt.getY());
			} else if(nodeInfo instanceof IndexZoneNodeObject) {
				popupIndexZones.show((JComponent) evt.getSource(), evt.getX(), evt.getY());
			} else if(nodeInfo instanceof IndexZone) {
				selectedIndexZone = (IndexZone) selectedNode.getUserObject();
				popupIndexZone.show((JComponent) evt.getSource(), evt.getX(), evt.getY());
			}
		} else if (evt.getButton() == MouseEvent.BUTTON1 && nodeInfo instanceof IndexZone && evt.getClickCount() == 2) {

			// show index zone properties dialog
			indexZoneProperties();
		}

		// select the already selected index zone again on mouse press
		if (evt.getID() == MouseEvent.MOUSE_PRESSED && nodeInfo instanceof IndexZone && selectedIndexZone == nodeInfo) {
			setSelectedIndexZone((IndexZone) nodeInfo);
		}
	}

	private WNode nodeFromUserObject(Object userObject) {
		// Enumerates the whole tree depth first and returns the first node whose user object
		// equals the given object, or null if none does; every node's user object must be
		// non-null.
		Enumeration<?> allNodes = ((WNode) model.getRoot()).depthFirstEnumeration();
		while(allNodes.hasMoreElements()) {
			WNode node = (WNode) allNodes.nextElement();
			if(node.getUserObject().equals(userObject)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * traverses the tree, searching the node that uses the given index field
	 * @param field The index field.
	 * @return The node's referring to the index field or null, if it does not exist.
	 */
	private WNode nodeUsingIndexField(Field field) {
		// Same walk as nodeFromUserObject, but matches index zone nodes by their field and returns
		// only the first match.
		Enumeration<?> allNodes = ((WNode) model.getRoot()).depthFirstEnumeration();
		while(allNodes.hasMoreElements()) {
			WNode node = (WNode) allNodes.nextElement();
			if (node.getUserObject() instanceof IndexZone) {
				IndexZone iz = (IndexZone) node.getUserObject();
				if (iz.getField() != null && iz.getField().equals(field))
					return node;
			}
		}
		return null;
	}

	/**
	 * Creates a form type with translated default name and description and adds it only if the
	 * dialog ends with OK; the new node has no sample page children.
	 */
	@Action
	public void newFormType() {
		FormType ft = new FormType(GuiConfig.getTransMsg(decodedStrings[75], decodedStrings[74]),
								   GuiConfig.getTransMsg(decodedStrings[115], decodedStrings[44]));
		FormTypeEditDialog dlg = new FormTypeEditDialog(SwingUtilities.getWindowAncestor(this), true, allData, false, parent.isAllowModifications(), null);
		dlg.setFormType(workingCopy, ft, true);
		dlg.showGeneralPanel();
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		if(dlg.OK) {
			workingCopy.addFormType(ft);
			((WNode) model.getRoot()).add(new WNode(ft));
			// The structure change is fired on the root, so the new last child appears in the
			// tree.
			model.nodeStructureChanged((TreeNode) model.getRoot());
		}
	}

	/**
	 * Edits the form type last right-clicked; on OK its node is repainted so a changed name shows.
	 */
	@Action
	public void formTypeProperties() {
		if(selectedFormTypeNode == null) return;
		FormType ft = (FormType) selectedFormTypeNode.getUserObject();
		FormTypeEditDialog dlg = new FormTypeEditDialog(SwingUtilities.getWindowAncestor(this), true, allData, false, parent.isAllowModifications(), parent.getNotificationString());
		dlg.setFormType(workingCopy, ft, false);
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);

		if(dlg.OK) {
			model.nodeChanged(selectedFormTypeNode);
		}
	}

	/**
	 * Adds the images chosen in the dialog as sample pages of the form type last right-clicked.
	 */
	@Action
	public void addSamplePage() {
		if(selectedFormTypeNode == null) return;

		FormType ft = (FormType) selectedFormTypeNode.getUserObject();
		AddSamplePageDialog dlg = new AddSamplePageDialog(SwingUtilities.getWindowAncestor(this), true, new File(AppConfig.getSamplePagesFolder()), false);
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);

		WNode lastNode = null;
		if(dlg.OK) {
			ArrayList<Page> pages = dlg.get();
			ArrayList<SamplePage> samplePages = new ArrayList<>();
			for(Page p : pages) {
				// Each page gets a translated default name and the file name of the chosen image.
				SamplePage sp = new SamplePage(GuiConfig.getTransMsg(decodedStrings[102], decodedStrings[46]));
				sp.setSampleFileName(p.getFileName());
				samplePages.add(sp);
				// Seeding the cache makes the viewer show the dialog's own Page for this sample
				// page rather than one built from the downloaded file.
				pagesMap.put(sp, p);
			}
			boolean toAdd = true;
			// When uploading on add is configured, a failed upload adds nothing to the form type
			// or the tree.
			if (AppConfig.isUploadSamplePagesOnAdd())
				toAdd = uploadSamplePages(samplePages);
			if(toAdd) {
				for(SamplePage sp : samplePages) {
					ft.addSamplePage(sp);

					// add to tree
					lastNode = new WNode(sp);
					// Each new page gets an empty zone container, as in modelFromDocumentClass,
					// since addNewIndexZone looks for it as the page node's first child.
					WNode node = new WNode(new IndexZoneNodeObject());
					lastNode.add(node);
					selectedFormTypeNode.add(lastNode);
				}

				model.nodeStructureChanged(selectedFormTypeNode);
				tree.expandPath(new TreePath(selectedFormTypeNode.getPath()));
				// Selecting the last new page loads it into the viewer through treeValueChanged.
				if(lastNode != null) {
					tree.setSelectionPath(new TreePath(lastNode.getPath()));
				}
			}
		}
	}

	/**
	 * Upload the list of sample pages to the server.
	 * @param SPs The list of sample pages.
	 * @return The true on success or false on error.
	 */
	private boolean uploadSamplePages(final List<SamplePage> SPs) {
		// Runs the upload behind a wait dialog; any exception reaching the outer catch is logged,
		// shown to the user and turned into false.
		try {
			WaitDialog.displayEDT(new WaitDialog.Runnable() {
				@Override
				public void run(WaitDialog waitDlg) {
					try {
						List<File> filesToUpload = new ArrayList<>();
						for (SamplePage sp : SPs) {
							String sampleFileName = sp.getSampleFileName();
							// Files are looked up by name in the sample pages folder, and names
							// with no local file are left out of the upload.
							File localFile = new File(AppConfig.getSamplePagesFolder(), sampleFileName);
							if (localFile.exists()) {
								filesToUpload.add(localFile);
							}
						}

						// All files go in one call under the id of the working copy.
						AppConfig.getServerConnection().uploadSamplePages(workingCopy.getId(), filesToUpload, null);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}, this, getTransMsg(decodedStrings[8]));
		} catch (Exception er) {
			logger.error(decodedStrings[81], er);
			ErrorHandler.handleError(this, getTransMsg(decodedStrings[95]), er);
			return false;
		}

		return true;
	}

	@Action
	public void replaceSamplePage() {
		if(this.currentSamplePage == null) {
			return;
		}
	}

	@Action
	public void newIndexZone() {
		// Puts the viewer in drawing mode; the callback runs once the user has drawn a rectangle.
		imgViewer.setNewZoneMode(true);
		imgViewer.setZoneAddedCallback(new ImageViewerPanel.ZoneAddedCallback() {
			@Override
			public Zone zoneAdded(Zone z) {
				IndexZone iz = new IndexZone();
				// The rectangle's values are copied into a new RectD, so the index zone does not
				// share the drawn zone's rectangle object.
				iz.setRectD(new Zone.RectD(z.getRectD().x, z.getRectD().y,
					z.getRectD().width, z.getRectD().height));
				addNewIndexZone(iz);
				// The returned index zone is what the viewer keeps in place of the drawn zone.
				return iz;
			}
		});
	}

	/**
	 * Appends the zone to the current page and to the end of its container node, whatever clusters
	 * sit there, then opens the properties dialog for it.
	 */
	private void addNewIndexZone(IndexZone iz) {
		currentSamplePage.addIndexZone(iz);
		WNode spNode = nodeFromUserObject(currentSamplePage);
		// Relies on the container being the first child of the sample page node, as built by
		// modelFromDocumentClass and addSamplePage.
		WNode dNode = (WNode) spNode.getFirstChild();
		WNode newNode = new WNode(iz);
		dNode.add(newNode);
		model.nodeStructureChanged(dNode);

		this.selectedIndexZone = iz;
		indexZoneProperties();	// open properties dialog for new zone
	}

	@Action
	public void indexZoneProperties() {
		// Edits selectedIndexZone against the fields not marked deleted; on OK the viewer repaints
		// and the zone's tree label is refreshed.
		IndexZonePropertiesDialog izd = new IndexZonePropertiesDialog(SwingUtilities.getWindowAncestor(this), true, allData, false, parent.isAllowModifications(), parent.getNotificationString());
		IndexZone iz = selectedIndexZone;
		izd.set(iz, workingCopy.getNonDeletedFields(), currentSamplePage, null, null);
		izd.pack();
		izd.setLocationRelativeTo(this);
		izd.setVisible(true);
		if(izd.OK) {
			imgViewer.repaint();
			model.nodeChanged(nodeFromUserObject(iz));
		}
	}

	@Action
	public void deleteIndexZone() {
		// Needs a zone picked through the tree or the viewer.
		if(selectedIndexZone == null) return;

		int result = JOptionPane.showConfirmDialog(this, getTransMsg(decodedStrings[1]), getTransMsg(decodedStrings[28]), JOptionPane.YES_NO_OPTION);
		if(result == JOptionPane.YES_OPTION) {

			// remove from tree
			WNode iznode = nodeFromUserObject(selectedIndexZone);
			// The parent is read before the node is detached, since removeFromParent clears it.
			WNode parent = (WNode) iznode.getParent();
			iznode.removeFromParent();
			model.nodeStructureChanged(parent);

			// remove from workingCopy
			currentSamplePage.getIndexZones().remove(selectedIndexZone);
			selectedIndexZone = null;

			// update viewer
			showZones(currentSamplePage);
		}
	}

	@Action
	public void duplicateIndexZone() {
		if(selectedIndexZone == null) return;

		// The clone goes through addNewIndexZone, so its properties dialog opens before the offset
		// below is applied.
		IndexZone newiz = selectedIndexZone.clone();
		addNewIndexZone(newiz);

		// move slightly away
		Zone.RectD newRectD = newiz.getRectD();
		// The copy is moved by 0.02 on both axes; a zone at x 0.10, y 0.30 lands at 0.12, 0.32.
		newRectD.x += 0.02;
		newRectD.y += 0.02;
		newiz.setRectD(newRectD);

		// update viewer
		showZones(currentSamplePage);
	}

	@Action
	public void deleteAllIndexZones() {
		// Needs a page shown in the viewer; the popup selects its row first, which loads that
		// page.
		if(currentSamplePage == null) return;

		int result = JOptionPane.showConfirmDialog(this, getTransMsg(decodedStrings[100]), getTransMsg(decodedStrings[76]), JOptionPane.YES_NO_OPTION);
		if(result == JOptionPane.YES_OPTION) {

			// remove from workingCopy
			currentSamplePage.getIndexZones().clear();

			// update viewer
			imgViewer.clearZones();

			// update tree
			WNode spNode = nodeFromUserObject(currentSamplePage);
			WNode dNode = (WNode) spNode.getFirstChild();
			dNode.removeAllChildren();
			model.nodeStructureChanged(dNode);
		}
	}

	@Action
	public void deleteAllSamplePages() {
		// Works on the form type last right-clicked, which may differ from the page in the viewer.
		if(selectedFormTypeNode == null) return;

		int result = JOptionPane.showConfirmDialog(this, getTransMsg(decodedStrings[90]), getTransMsg(decodedStrings[97]), JOptionPane.YES_NO_OPTION);
		if(result == JOptionPane.YES_OPTION) {
			FormType ft = (FormType) selectedFormTypeNode.getUserObject();
			// delete each file too
			for (SamplePage sp : ft.getSamplePages()) {
				String path = AppConfig.getSamplePagesFolder() + sp.getSampleFileName();
				File f = new File(path);
				// The result of the delete is not checked, so a file that cannot be deleted is
				// skipped silently.
				f.delete();
			}
			ft.getSamplePages().clear();
			selectedFormTypeNode.removeAllChildren();
			model.nodeStructureChanged(selectedFormTypeNode);
			// The viewer is cleared even if the page it showed belongs to another form type.
			setSamplePage(null);
		}
	}

	@Action
	public void deleteFormType() {
		if(selectedFormTypeNode == null) return;
		FormType ft = (FormType) selectedFormTypeNode.getUserObject();
		// The confirmation names the form type being deleted.
		int result = JOptionPane.showConfirmDialog(this, getTransMsg(decodedStrings[27], new Object[]{ft.getName()}), getTransMsg(decodedStrings[48]), JOptionPane.YES_NO_OPTION);
		if(result == JOptionPane.YES_OPTION) {
			// The form type leaves the working copy and the tree together, keeping list and root
			// children in the same order.
			workingCopy.getFormTypes().remove(ft);
			selectedFormTypeNode.removeFromParent();
			model.nodeStructureChanged((TreeNode)model.getRoot());
			setSamplePage(null);
		}
	}

	@Action
	public void deleteSamplePage() {
		// Deletes the page shown in the viewer; a popup on a sample page row selects that row
		// first, so it is the page clicked.
		if(currentSamplePage == null) return;
		int result = JOptionPane.showConfirmDialog(this, getTransMsg(decodedStrings[88]), getTransMsg(decodedStrings[34]), JOptionPane.YES_NO_OPTION);
		if(result == JOptionPane.YES_OPTION) {
			WNode spNode = nodeFromUserObject(currentSamplePage);
			// The parent node holds the form type that owns the page.
			WNode ftNode = (WNode) nodeFromUserObject(currentSamplePage).getParent();
			FormType ft = (FormType) ftNode.getUserObject();
			ft.getSamplePages().remove(currentSamplePage);
			spNode.removeFromParent();
			model.nodeStructureChanged(ftNode);

			// clear viewer
			setSamplePage(null);
		}
	}

	@Action
	public void deleteAllFormTypes() {
		// Empties the working copy and the tree after one confirmation and clears the viewer.
		int result = JOptionPane.showConfirmDialog(this, getTransMsg(decodedStrings[7]), getTransMsg(decodedStrings[5]), JOptionPane.YES_NO_OPTION);
		if(result == JOptionPane.YES_OPTION) {
			WNode root = (WNode) model.getRoot();
			workingCopy.getFormTypes().clear();
			root.removeAllChildren();
			model.nodeStructureChanged(root);
			setSamplePage(null);
		}
	}

	/**
	 * Return the index of the selected FormType.
	 * @return The index or -1, if the tree does not have any FormType element.
	 */
	private int getSelectedFromTypeIndex() {
		// The position among the root's children, which equals the position in the working copy's
		// list while both stay in the same order; -1 when no form type was picked or its node is
		// detached.
		if (selectedFormTypeNode != null) {
			WNode pNode = (WNode) selectedFormTypeNode.getParent();
			return pNode != null ? pNode.getIndex(selectedFormTypeNode): -1;
		}
		return -1;
	}

	/**
	 * Move the selected FormType to the specified position in the tree.
	 * @param index The new index.
	 */
	private void moveFormType(int index) {
		// Moving form type 2 to index 0 removes it from both list and tree and inserts it at 0 in
		// each; moving 1 down in a list of 3 removes it, leaving 2 items, and add at 2 appends it.
		int pos = getSelectedFromTypeIndex();
		if (pos < 0) return;

		WNode root = (WNode)selectedFormTypeNode.getParent();	// the document class
		// Targets outside the children and moves to the same position do nothing.
		if (index >= 0 && index < root.getChildCount() && index != pos) {
			logger.debug(String.format(decodedStrings[30], pos, index));
			FormType ft = (FormType)selectedFormTypeNode.getUserObject();
			workingCopy.getFormTypes().remove(ft);
			workingCopy.getFormTypes().add(index, ft);
			selectedFormTypeNode.removeFromParent();
			root.insert(selectedFormTypeNode, index);
			model.nodeStructureChanged((TreeNode) model.getRoot());
			// The node is selected again since the structure change drops the selection.
			tree.setSelectionPath(new TreePath(selectedFormTypeNode.getPath()));
		}
	}

	public boolean checkPanel() {
		// A document class needs at least one form type; otherwise a message is shown and false
		// returned.
		if (workingCopy.getFormTypes().isEmpty()) {
			JOptionPane.showMessageDialog(this, getTransMsg(decodedStrings[43]));
			return false;
		}
		return true;
	}

	public void saveDocumentClass(DocumentClass docClass) {
		// The target's form types are replaced by backups of the working copy's, so later edits in
		// this panel do not reach the saved class.
		docClass.getFormTypes().clear();
		for(FormType ft : workingCopy.getFormTypes()) {
			FormType ftcopy = ft.backup();
			docClass.addFormType(ftcopy);
		}
	}

	public boolean validateSingleObject(DocumentClass dc) {
		return true;
	}

	public boolean isDocumentClassModified() {
		// True only after an image operation changed a page; tree edits alone do not count.
		return pagesToDeleteAfterClose.size() > 0;
	}

	/**
	 * Uploads the sample pages of all form types of the given document classes to the server.
	 * @param docClasses The list of document classes.
	 * @throws Exception Upon error.
	 */
	public void saveSamplePagesToServer(List<DocumentClass> docClasses) throws Exception {
		// Collects the sample pages of every form type of every given class and uploads them in
		// one batch.
		try {
			List<SamplePage> SPs = new ArrayList<>();
			for (DocumentClass dc : docClasses) {
				for (FormType ft : dc.getFormTypes()) {
					SPs.addAll(ft.getSamplePages());
				}
			}
			// A failed upload becomes an exception with a translated message.
			if (!uploadSamplePages(SPs)) {
				throw new Exception(getTransMsg(decodedStrings[95]));
			}
		} catch (Exception e) {
			// Every failure is logged, shown to the user and rethrown to the caller.
			logger.error(decodedStrings[59], e);
			JOptionPane.showMessageDialog(this, getTransMsg(decodedStrings[18]) + e.getMessage());
			throw e;
		}
	}

	public void documentClassNameChanged() {
		// Before setDocumentClass there is no model and nothing to refresh; otherwise only the
		// root's label is repainted.
		if(model != null) {
			model.nodeChanged((TreeNode) model.getRoot());
		}
	}

	// <editor-fold defaultstate="collapsed" desc="Variables declaration">//GEN-BEGIN:variables
    private javax.swing.JPanel jPanel3;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JLabel lblBottom;
    private javax.swing.JLabel lblDocument;
    private scanclient.gui.utils.CurvesPanel leftPanel;
    private javax.swing.JMenuItem mnuDeleteAllFormTypes;
    private javax.swing.JMenuItem mnuDeleteAllIndexZones;
    private javax.swing.JMenuItem mnuDeleteAllSamplePages;
    private javax.swing.JMenuItem mnuDeleteFormType;
    private javax.swing.JMenuItem mnuDeleteSamplePage;
    private javax.swing.JMenuItem mnuDeleteZone;
    private javax.swing.JMenuItem mnuDuplicateIndexZone;
    private javax.swing.JMenuItem mnuFormTypeProperties;
    private javax.swing.JMenuItem mnuIndexZoneProperties;
    private javax.swing.JMenuItem mnuMoveBottomFormType;
    private javax.swing.JMenuItem mnuMoveDowmFormType;
    private javax.swing.JMenuItem mnuMoveTopFormType;
    private javax.swing.JMenuItem mnuMoveUpFormType;
    private javax.swing.JMenuItem mnuNewFormType;
    private javax.swing.JMenuItem mnuNewIndexZone;
    private javax.swing.JMenuItem mnuNewIndexZone1;
    private javax.swing.JMenuItem mnuNewSamplePage;
    private javax.swing.JMenuItem mnuReplaceSamplePage;
    private javax.swing.JPanel pnlTree;
    private javax.swing.JPanel pnlViewer;
    private javax.swing.JPopupMenu popupDoc;
    private javax.swing.JPopupMenu popupFormtype;
    /**
     * Package-private, so code elsewhere in this package can reach the zone popup.
     */
    javax.swing.JPopupMenu popupIndexZone;
    private javax.swing.JPopupMenu popupIndexZones;
    private javax.swing.JPopupMenu popupSamplePage;
    private javax.swing.JScrollPane spTree;
    private javax.swing.JSplitPane splPane;
    /**
     * Package-private, so code elsewhere in this package can reach the tree.
     */
    javax.swing.JTree tree;
    // End of variables declaration//GEN-END:variables
	// </editor-fold>

	private static final String[] decodedStrings;

	// decodes the string table in two parts, then loads the tree icons
	static {
		String[] strings = new String[126];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = 24;
		int key = 16;
		boolean lastPart = false;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 7;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 55;
						break;
					case 3:
						mask = 17;
						break;
					case 4:
						mask = 114;
						break;
					case 5:
						mask = 52;
						break;
					default:
						mask = 3;
						break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = 20;
			key = 3;
			offset = -1;
			lastPart = true;
		}
		decodedStrings = strings;

		// Icons are read from class resources in order, so a failure leaves that icon and every
		// later one null; the renderer then draws those nodes with no icon.
		try {
			Class<?> cls = DocumentClassFormTypesPanel.class;
			dcIcon = new ImageIcon(ImageUtils.toCompatibleImage(ImageIO.read(cls.getResource(decodedStrings[96]))));
			ftIcon = new ImageIcon(ImageUtils.toCompatibleImage(ImageIO.read(cls.getResource(decodedStrings[33]))));
			spIcon = new ImageIcon(ImageUtils.toCompatibleImage(ImageIO.read(cls.getResource(decodedStrings[72]))));
			izsIcon = new ImageIcon(ImageUtils.toCompatibleImage(ImageIO.read(cls.getResource(decodedStrings[19]))));
			izIcon = new ImageIcon(ImageUtils.toCompatibleImage(ImageIO.read(cls.getResource(decodedStrings[56]))));
		} catch (Exception e) {
			logger.error(decodedStrings[0], e);
		}
	}
}
