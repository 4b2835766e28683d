/*
 * Edits the release configurations of one IndexClass in a check-box list, where each box mirrors a
 * configuration's active flag and the row order is the configuration order. RelConfigsListModel
 * reads straight from the workingCopy field and shows only non-deleted configurations, so deletes
 * just hide entries and moves remove and re-insert them. The toolbar and the new, edit, delete and
 * define buttons change that shared working copy through the model and the release dialogs.
 * Callers must call init first, because the button handlers read allData and parent. They then
 * load data with setIndexClass and write it back with saveIndexClass.
 */
package scanclient.gui.admin.model;

import com.jidesoft.swing.CheckBoxList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import scanclient.gui.release.ReleaseDestinationSelectorDialog;
import scanclient.gui.release.ReleaseSetupHostDialog;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.IndexClass;

import daltetec.gui.components.ListReorderToolbar;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.release.ReleaseConfiguration;
import daltetec.model.release.ReleaseDestination;

public class ReleaseConfigurationsPanel extends PanelEx implements ThemableComponent {

    /**
     * Stays null until init runs; the new, edit and define handlers pass it to dialogs and
     * dereference its releaseDestinations.
     */
    private ObservableJobSetupData allData = null;
    /**
     * Set by init; the new and edit handlers ask it whether modifications are allowed and, for
     * edit, for the notification text.
     */
    private EntityDialog			parent;
	
	private RelConfigsListModel model;
	/**
	 * Starts as an empty IndexClass so the model can report a size before any data is loaded.
	 * RelConfigsListModel.setIndexClass then replaces it with the very object passed in, so every
	 * edit here changes that caller's object directly.
	 */
	private IndexClass workingCopy = new IndexClass();

    /** Creates new form ReleaseConfigurationsPanel */
    public ReleaseConfigurationsPanel() {
        // initComponents installs a placeholder list model, which the next lines replace.
        initComponents();

		model = new RelConfigsListModel();
		lst.setModel(model);

        // prepare jlist
        SwingUtils.prepareJList(lst);

		// Any change of the row selection re-evaluates which buttons may be enabled.
		lst.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateButtonStates();
			}
		});
        // update active information if selection model for checkboxes changes
        lst.getCheckBoxListSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The event carries the range of rows whose check boxes may have changed. The
                // bounds test skips indices that no longer exist in the model, for example after a
                // delete has shrunk the list.
                for (int idx = e.getFirstIndex(); idx <= e.getLastIndex(); idx++) {
                    if (idx >= 0 && idx < lst.getModel().getSize()) {
                        // Copies the box state straight into the configuration, so the active flag
                        // follows every click.
                        boolean active = lst.getCheckBoxListSelectionModel().isSelectedIndex(idx);
                        ((ReleaseConfiguration) lst.getModel().getElementAt(idx)).setActive(active);
                    }
                }
            }
        });

		// set up ListReordertoolbar actions
		tlbReorder.addTopActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each toolbar action passes only a target index; moveSelectedListItem drops
				// out-of-range targets, so "up" on row 0 asks for -1 and does nothing.
				moveSelectedListItem(0);
			}
		});
		tlbReorder.addUpActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveSelectedListItem(lst.getSelectedIndex()-1);
			}
		});
		tlbReorder.addDownActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveSelectedListItem(lst.getSelectedIndex()+1);
			}
		});
		tlbReorder.addBottomActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveSelectedListItem(lst.getModel().getSize()-1);
			}
		});
	}

	@Override
	public void applyTheme(GuiTheme theme) {
		// Only the reorder toolbar takes part in theming here.
		tlbReorder.applyTheme(theme);
	}

    /**
     * should be called right after object creation
     * @param allData contains the job setup data
     */
    public void init(ObservableJobSetupData allData,EntityDialog parent) {
        // Both references are only stored; nothing is loaded until setIndexClass is called.
        this.allData = allData;
        this.parent = parent;
    }
    
    public void setIndexClass(IndexClass inputData) {
        // Swapping the model's data first makes workingCopy point at inputData, so the active scan
        // below reads the new configurations.
        model.setIndexClass(inputData);
        List<ReleaseConfiguration> relConfs = workingCopy.getNonDeletedReleaseConfigurations();
        // filter all active ones and set them as selected in list
        List<ReleaseConfiguration> selectedRelConfs = new ArrayList<ReleaseConfiguration>();
        for (ReleaseConfiguration cfg : relConfs) {
            if (cfg.isActive()) selectedRelConfs.add(cfg);
        }
        // Passes the currently active configurations to the list, so the boxes start out matching
        // the stored active flags.
        lst.setSelectedObjects(new Vector<Object>(selectedRelConfs));
        // select first index to ensure enabled $edit button when first element is selected
        if (relConfs.size() > 0) lst.setSelectedIndex(0);
		updateButtonStates();
    }

    /**
     * Empty or null input leaves the current selection untouched. Each configuration is looked up
     * among the non-deleted entries, so indices line up with the visible rows.
     */
    public void setSelectedReleaseConfigurations(Collection<ReleaseConfiguration> relConfs) {
        if (relConfs == null || relConfs.isEmpty()) return;
        int[] indeces = new int[relConfs.size()];
        int i=0;
        for (ReleaseConfiguration rc : relConfs) {
            indeces[i++] = model.indexOf(rc);
        }
        lst.setSelectedIndices(indeces);
    }
    
	/**
	 * Edit needs exactly one selected row and delete needs at least one. Reordering needs a single
	 * row that can still move: with size 3 and row 2 selected, top and up are enabled, while down
	 * and bottom are disabled because 2 is not below 3-1.
	 */
	private void updateButtonStates() {
		int selIndex = lst.getSelectedIndex();
		int size     = lst.getModel().getSize();
		int numSelIndices = lst.getSelectedIndices().length;

		cmdEdit.setEnabled(numSelIndices == 1);
		cmdDelete.setEnabled(numSelIndices > 0);

		tlbReorder.setEnabledButtons(
				numSelIndices == 1 && selIndex > 0, // top
				numSelIndices == 1 && selIndex > 0, // up
				numSelIndices == 1 && selIndex >= 0 && selIndex < size-1, // down
				numSelIndices == 1 && selIndex >= 0 && selIndex < size-1); // bottom
	}

	/**
	 * Rejects targets outside 0..size-1 and the case of no selected row. The move is done as a
	 * remove plus an insert, and those events disturb the box selection, so the box state is read
	 * before the move and put back afterwards. For example, a checked item moved from row 2 to row
	 * 0 is re-checked at row 0.
	 */
	private void moveSelectedListItem(int newIdx) {
		if (newIdx<0 || newIdx >= lst.getModel().getSize()) return;
		int selIdx = lst.getSelectedIndex();
		if (selIdx<0) return;

        // get the selection state of the element -- we need to restore it after move
        boolean selected = lst.getCheckBoxListSelectionModel().isSelectedIndex(selIdx);

		ReleaseConfiguration val = model.getElementAt(selIdx);
		model.moveRelConfig(selIdx, newIdx);

		// Keeps the moved item as the selected row, so repeated up or down clicks keep moving the
		// same item.
		lst.setSelectedIndex(newIdx);
        
        // only move selection if it was selected before move
        if (selected) lst.addCheckBoxListSelectedValue(val, true);
        
		// Forces a redraw so the restored box state and new order appear immediately.
		lst.repaint();
	}
    
    /**
     * Every query goes through getNonDeletedReleaseConfigurations of the current workingCopy, so
     * indices are positions among the visible, non-deleted configurations.
     */
    private class RelConfigsListModel extends AbstractListModel {

        public int getSize() {
            return workingCopy.getNonDeletedReleaseConfigurations().size();
        }

        public void setIndexClass(IndexClass inputData) {
            int oldSize = getSize();
            workingCopy = inputData;
            // Reports the larger of the old and new sizes as changed, so rows that vanish and rows
            // that appear are both refreshed; with 2 old and 5 new entries the range is 0..4.
            fireContentsChanged(this, 0, Math.max(oldSize, getSize()) - 1);
        }

        public ReleaseConfiguration getElementAt(int index) {
            return workingCopy.getNonDeletedReleaseConfigurations().get(index);
        }

		public void addRelConfig(ReleaseConfiguration relConf) {
			workingCopy.addReleaseConfiguration(relConf);
			// The new entry is reported as the last row, matching an append to the non-deleted
			// list.
			int pos = getSize()-1;
			fireIntervalAdded(this, pos,pos);
		}

		/**
		 * Reads the entry by its visible position before removing it. It then fires the remove
		 * event and the add event in the same order as the data changes, so listeners such as the
		 * box selection see a consistent sequence.
		 */
		public void moveRelConfig(int oldPos, int newPos) {
			ReleaseConfiguration relConf = workingCopy.getNonDeletedReleaseConfigurations().get(oldPos);
            workingCopy.removeReleaseConfiguration(relConf);
			fireIntervalRemoved(this, oldPos, oldPos);
			workingCopy.addReleaseConfiguration(newPos, relConf);
			fireIntervalAdded(this, newPos,newPos);
		}

		public void deleteRelConfig(ReleaseConfiguration relConf) {
			// The position must be taken before setDeleted, because a deleted entry drops out of
			// the non-deleted list and indexOf would then return -1.
			int pos = indexOf(relConf);
			if (pos >= 0) {
				// don't really throw out, just mark it as deleted
                relConf.setDeleted(true);
				// The entry stays in workingCopy with its deleted flag set, so saveIndexClass can
				// still see it; to the list it is simply gone.
				fireIntervalRemoved(this, pos, pos);
			}
		}
		
		/**
		 * Returns -1 for configurations that are deleted or not present.
		 */
		public int indexOf(ReleaseConfiguration relConf) {
			return workingCopy.getNonDeletedReleaseConfigurations().indexOf(relConf);
		}
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        lst = new CheckBoxList();
        lblDest = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        cmdNew = new javax.swing.JButton();
        cmdEdit = new javax.swing.JButton();
        cmdDelete = new javax.swing.JButton();
        cmdDefine = new javax.swing.JButton();
        lblCheck = new javax.swing.JLabel();
        tlbReorder = new ListReorderToolbar();

        // Component texts and names come from the resourceStrings table built in the static
        // initializer.
        jScrollPane1.setName(resourceStrings[2]); // NOI18N

        // Placeholder entries for the form designer; the constructor replaces this model with
        // RelConfigsListModel right after initComponents returns.
        lst.setModel(new javax.swing.AbstractListModel() {
            String[] strings;
            {
                String[] listItemNames = new String[5];
                // The two decodeStrings calls fill one array; the second call starts at the index
                // returned by the first.
                int next = decodeStrings(listItemNames, 0, "", 6, 30, new int[] {107, 118, 115, 1, 118, 46, 16});
                decodeStrings(listItemNames, next, "", 6, 113, new int[] {107, 118, 115, 1, 118, 46, 16});
                // The placeholder rows are shown in a different order from the one they were
                // decoded in.
                strings = new String[] { listItemNames[3], listItemNames[4], listItemNames[1], listItemNames[2], listItemNames[0] };
            }
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        lst.setName(resourceStrings[16]); // NOI18N
        // Double clicks on the list are routed to lstMouseClicked.
        lst.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lstMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(lst);

        lblDest.setText(resourceStrings[19]); // NOI18N
        lblDest.setName(resourceStrings[4]); // NOI18N

        jPanel1.setName(resourceStrings[3]); // NOI18N
        jPanel1.setOpaque(false);

        cmdNew.setText(resourceStrings[1]); // NOI18N
        cmdNew.setName(resourceStrings[10]); // NOI18N
        cmdNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdNewActionPerformed(evt);
            }
        });

        cmdEdit.setText(resourceStrings[14]); // NOI18N
        cmdEdit.setName(resourceStrings[6]); // NOI18N
        cmdEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdEditActionPerformed(evt);
            }
        });

        cmdDelete.setText(resourceStrings[9]); // NOI18N
        cmdDelete.setName(resourceStrings[0]); // NOI18N
        cmdDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDeleteActionPerformed(evt);
            }
        });

        cmdDefine.setText(resourceStrings[15]); // NOI18N
        cmdDefine.setName(resourceStrings[11]); // NOI18N
        cmdDefine.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdDefineActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(cmdDelete, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(cmdEdit, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(cmdNew, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(cmdDefine, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(cmdNew)
                .addGap(4, 4, 4)
                .addComponent(cmdEdit)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmdDelete)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cmdDefine))
        );

        // The hint label is drawn in bold and one point smaller than the default label font.
        lblCheck.setFont(lblCheck.getFont().deriveFont(lblCheck.getFont().getStyle() | java.awt.Font.BOLD, lblCheck.getFont().getSize()-1));
        lblCheck.setText(resourceStrings[17]); // NOI18N
        lblCheck.setName(resourceStrings[13]); // NOI18N

        // The reorder toolbar stays fixed beside the list.
        tlbReorder.setFloatable(false);
        tlbReorder.setName(resourceStrings[18]); // NOI18N

        // The list takes the remaining width, with the reorder toolbar and the button column at
        // their preferred widths to its right; both labels sit on separate rows above and below.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tlbReorder, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblDest)
                    .addComponent(lblCheck))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(lblDest)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(tlbReorder, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 71, Short.MAX_VALUE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblCheck))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void lstMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lstMouseClicked
		// Goes through the edit button instead of calling its handler, so the enabled state set by
		// updateButtonStates also governs double clicks.
		if (evt.getClickCount()==2) cmdEdit.doClick();
    }//GEN-LAST:event_lstMouseClicked

    /**
     * A destination is chosen first, and only then is a configuration built around it and edited.
     * Closing either dialog without confirming leaves the list unchanged.
     */
    private void cmdNewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdNewActionPerformed
		// select release dest
		ReleaseDestinationSelectorDialog diag = new ReleaseDestinationSelectorDialog(SwingUtilities.getWindowAncestor(this), true);
		// don't allow adding a new one here (the $define button does this)
		diag.setReleaseDestinations(allData.releaseDestinations, false);
		diag.setLocationRelativeTo(this);
		diag.setVisible(true);
		if (!diag.OK) return;
		ReleaseDestination relDest = diag.getSelectedReleaseDestination();
		// Destinations whose init parameters are incomplete are silently ignored.
		if (relDest==null || !relDest.hasAllInitParamsFilled()) return;

		// now configure it
		ReleaseConfiguration relConf = new ReleaseConfiguration(relDest.getName(), relDest);
		relConf.setDescription(relDest.getDescription());
		boolean ok = ReleaseSetupHostDialog.displayForReleaseConfiguration(SwingUtilities.getWindowAncestor(this),
				allData, workingCopy, relConf, true, false, parent.isAllowModifications(), null);
		if (ok) {
			// The configuration reaches workingCopy only after the setup dialog returns true. It
			// is then appended and its box is checked, so it starts out active.
			model.addRelConfig(relConf);
            // add newly created configuration and select it 
            lst.addCheckBoxListSelectedValue(relConf, true);
		}
    }//GEN-LAST:event_cmdNewActionPerformed

    private void cmdEditActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdEditActionPerformed
		// Uses the lead selected row; the edit button is enabled only when exactly one row is
		// selected.
		ReleaseConfiguration relConf = (ReleaseConfiguration) lst.getSelectedValue();
		if (relConf==null) return;
		// Merges the destination's parameters into the configuration before the dialog shows them.
		relConf.mergeParamsWithDestination();

		// get the config and edit it
		boolean ok = ReleaseSetupHostDialog.displayForReleaseConfiguration(SwingUtilities.getWindowAncestor(this),
				allData, workingCopy, relConf, false, false, parent.isAllowModifications(), parent.getNotificationString());
		// The dialog changes relConf in place, so only a repaint is needed to show the new values.
		if (ok) lst.repaint(); // changes are set directly, so we have to refresh view
    }//GEN-LAST:event_cmdEditActionPerformed

    private void cmdDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdDeleteActionPerformed
		// The empty-selection message is kept even though the delete button is disabled without a
		// selection.
		Object[] vals = lst.getSelectedValues();
		if (vals.length==0) {
			JOptionPane.showMessageDialog(this, getTransMsg(resourceStrings[5]));
			return;
		}

		// A single deletion names the configuration in the confirmation text; several deletions
		// use a general message.
		String msg = vals.length==1 ? 
			getTransMsg(resourceStrings[8],((ReleaseConfiguration)vals[0]).getName()) : 
			getTransMsg(resourceStrings[7]);
		if (JOptionPane.showConfirmDialog(this, msg, getTransMsg(resourceStrings[12]), JOptionPane.YES_NO_OPTION)== JOptionPane.YES_OPTION) {
			for (Object val : vals) {
				// Each confirmed entry is only marked deleted through the model, so it leaves the
				// list but stays in workingCopy.
				model.deleteRelConfig( (ReleaseConfiguration) val);
			}
			lst.repaint();
		}
    }//GEN-LAST:event_cmdDeleteActionPerformed

    private void cmdDefineActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdDefineActionPerformed
		// Opens the shared administration dialog for ReleaseDestination objects from allData. The
		// list is not refreshed afterwards, since it shows configurations, not destinations.
		GlobalEntityAdminDialog diag = new GlobalEntityAdminDialog(SwingUtilities.getWindowAncestor(this), true);
		diag.loadData(allData, ReleaseDestination.class);
		diag.applyTheme(ThemeManager.getInstance().getCurrentTheme());
		diag.pack();
		diag.setLocationRelativeTo(this);
		diag.setVisible(true);
    }//GEN-LAST:event_cmdDefineActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton cmdDefine;
    private javax.swing.JButton cmdDelete;
    private javax.swing.JButton cmdEdit;
    private javax.swing.JButton cmdNew;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblCheck;
    private javax.swing.JLabel lblDest;
    private com.jidesoft.swing.CheckBoxList lst;
    private ListReorderToolbar tlbReorder;
    // End of variables declaration//GEN-END:variables

	private static final String[] resourceStrings;

	static {
		// The table holds 20 entries, filled by two calls where the second continues at the index
		// the first returned.
		String[] decoded = new String[20];
		int next = decodeStrings(decoded, 0, "", 9, 12, new int[] {82, 25, 70, 110, 65, 86, 86});
		decodeStrings(decoded, next, "", 10, 84, new int[] {82, 25, 70, 110, 65, 86, 86});
		resourceStrings = decoded;
	}

	/**
	 * Decodes the length-prefixed, XOR-masked chunks of {@code data} into {@code target},
	 * beginning at {@code offset}; returns the next free index in {@code target}.
	 */
	private static int decodeStrings(String[] target, int offset, String data, int firstLength, int key, int[] mask) {
		// Each chunk is cut at the current position. The char right after a chunk gives the length
		// of the next chunk, and the first length comes from firstLength.
		int pos = 0;
		int length = firstLength;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// The key and the mask entry are XORed together and then applied to the char; the
				// mask repeats every seven chars.
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			}
			// Stores the interned result and advances offset, which is returned as the next free
			// slot once the data is used up.
			target[offset++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return offset;
			}
			length = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * Offers no checks of its own: every state of this panel is accepted.
	 */
	public boolean checkPanel() {
		return true;
	}

	/**
	 * Rebuilds the release configurations of ic from workingCopy, walking all of them, deleted
	 * ones included. Entries that were never stored (id 0) and are marked deleted are dropped.
	 * Every kept entry gets its active flag from the current check boxes, so a checked, stored
	 * entry is saved as active and an unchecked one as inactive.
	 */
	public void saveIndexClass(IndexClass ic) {
        ic.clearReleaseConfigurations();
        // get lst values only once
        List selectedValue = Arrays.asList(lst.getCheckBoxListSelectedValues());
        // The double cast adapts the list from getAllReleaseConfigurations for the typed loop.
        for (ReleaseConfiguration cfg: (List<ReleaseConfiguration>) (List) workingCopy.getAllReleaseConfigurations()) {
            // don't store never committed and deleted release configuration
            if (cfg.getId() == 0 && cfg.isDeleted()) continue;
            // set the active flag of configuration properly
            cfg.setActive(selectedValue.contains(cfg));
            // Stored but deleted configurations are still added, carrying their deleted flag.
            ic.addReleaseConfiguration(cfg);
        }
	}

	/**
	 * Performs no per-object validation and always returns true.
	 */
	public boolean validateSingleObject(IndexClass ic) {
		return true;
	}
    
}
