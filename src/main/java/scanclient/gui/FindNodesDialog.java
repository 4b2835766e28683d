package scanclient.gui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.gui.actions.ISelectionSetter;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.Page;
import scanclient.model.WNode;
import scanclient.util.Holder;

import daltetec.gui.GuiConfig;
import daltetec.gui.SelectionDisplayOption;
import daltetec.gui.WaitDialog;
import daltetec.gui.components.FrameEx;

/**
 * Dialogue for searching for nodes in the loaded batch
 */
public class FindNodesDialog extends FrameEx implements PropertyChangeListener
{
	//*****************************************************************************************
	//	PUBLIC STATIC METHODS
	//*****************************************************************************************

	/**
	 * Display the single shared instance of this dialog. A new dialog is created if necessary
	 */
	public static FindNodesDialog showDialog(Collection<WNode> nodes, Batch parentBatch, ISelectionSetter selectionSetter)
	{
		if (findDlg == null)
		{
			findDlg = new FindNodesDialog(selectionSetter);
			findDlg.setLocationRelativeTo(AppConfig.getMainFrame());
		}

		//	Set the nodes that we well be searching
		findDlg.setSearchNodes(nodes, parentBatch);
		
		findDlg.setState(JFrame.NORMAL);
		findDlg.setVisible(true);
		return findDlg;
	}

	/** Hide the dialog, if it exists */
	public static void hideDialog()
	{
		if (findDlg != null)
			findDlg.setVisible(false);
	}

	/** Triggered when the name of a node changes. If within the scope of the search, then update the main dialog */
	public static void nodeNameChanged(WNode node)
	{
		if (findDlg == null)
			return;

		//	We only care about the name of the node if we are searching in a selection that consists of a single node.
		if (findDlg.searchNodes.size() != 1)
			return;

		//	If node is null or the node is listed in the search nodes, then update the label
		if (node == null  ||  findDlg.searchNodes.contains(node))
		{
			findDlg.updateScopeSelectionText();
		}
	}

	//*****************************************************************************************
	//	MEMBER DATA
	//*****************************************************************************************

	// Private Members

	private static Logger logger = Logger.getLogger(FindNodesDialog.class);

	/** Single instance of the dialog (or null) */
	private static FindNodesDialog findDlg = null;

	/** Decoded string table */
	private static final String[] STRINGS;

	static
	{
		//	The string table is stored as two encoded segments. Each segment holds a sequence
		//	of chunks, and each chunk is followed by the length of the next chunk.
		String[] encodedSegments = { "", "" };
		char[] firstChunkLengths = { '1', '\u0004' };
		int[] segmentKeys = { 44, 87 };
		int[] charKeys = { 111, 75, 121, 123, 11, 73, 74 };

		String[] decoded = new String[52];
		int count = 0;
		for (int seg = 0; seg < encodedSegments.length; seg++)
		{
			String encoded = encodedSegments[seg];
			int chunkLength = firstChunkLengths[seg];
			int pos = 0;
			while (true)
			{
				char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
				for (int i = 0; i < chars.length; i++)
					chars[i] = (char)(chars[i] ^ (segmentKeys[seg] ^ charKeys[i % 7]));
				decoded[count++] = new String(chars).intern();

				pos += chunkLength;
				if (pos >= encoded.length())
					break;
				chunkLength = encoded.charAt(pos);
				pos++;
			}
		}
		STRINGS = decoded;
	}

	private Collection<WNode> searchNodes = null;
	private Batch searchBatch = null;
	private Page lastBlankPage = null;
	private boolean muteScopeListener = false;
	private boolean muteThresholdListener = false;
	private boolean muteRealtimeListener = false;
	private ISelectionSetter selectionSetter = null;

	private final static String PREF_KEY_SCOPE = STRINGS[44];
	private final static String SCOPE_BATCH = STRINGS[16];
	private final static String SCOPE_SELECTION = STRINGS[12];
	private final static String PREF_KEY_BLANK_THRESHOLD = STRINGS[42];

	//*****************************************************************************************
	//	PUBLIC METHODS
	//*****************************************************************************************

	/** Creates new form FindNodesDialog */
	private FindNodesDialog(ISelectionSetter selectionSetter)
	{
		this.selectionSetter = selectionSetter;
		initComponents();

		//	Add the labels for the threshold slider
		java.util.Dictionary<Integer,JLabel> dict = new Hashtable<Integer,JLabel>();
		for (int i = 0; i <= 10; i++)
			dict.put(i * 10, new JLabel(String.valueOf(i)));
		sldBlankThreshold.setLabelTable(dict);

		//	Use saved preference to determine whether the scenario is to search
		//	within the batch or the selected nodes.
		try
		{
			muteScopeListener = true;
			String prefScope = AppConfig.getPreferences().get(PREF_KEY_SCOPE, SCOPE_BATCH);
			if (prefScope.equals(SCOPE_BATCH))
				radScopeBatch.setSelected(true);
			else if (prefScope.equals(SCOPE_SELECTION))
				radScopeSelection.setSelected(true);
		}
		finally
		{
			muteScopeListener = false;
		}

		//	Use saved preference to determine the threshold level to determine whether
		//	pages are blank or not
		try
		{
			muteThresholdListener = true;
			sldBlankThreshold.setValue(AppConfig.getPreferences().getInt(PREF_KEY_BLANK_THRESHOLD, 3));
		}
		finally
		{
			muteThresholdListener = false;
		}
		
		//	Enable or disable the buttons at the bottom of the dialog
		updateBottomButtonsState();
		
		//	No results yet
		updateResultsLabel(-1);
		
		translate();
	}


	@Override
	public void translate()
	{
		super.translate();
		
		//	Update the blank threshold as a percentage
		updateSliderLabel();
	}


	/** Update the label on the slider with the percentage for the current position */
	private void updateSliderLabel()
	{
		Float perc = getBlankThreshold() * 100;
		lblBlankThreshold.setText(getTransMsg(STRINGS[1], perc));
	}
	
	/** Enable or disable the buttons at the bottom of the dialog in relation to the state of
	 *	the check boxes 
	 */
	private void updateBottomButtonsState()
	{
		boolean findBlank = chkBlankPages.isSelected();
		boolean realTime = chkRealTime.isSelected();
		chkRealTime.setEnabled(findBlank);
		cmdFindAll.setEnabled(findBlank && !realTime);
		cmdFindNext.setEnabled(findBlank && !realTime);
	}

	
	/** Update the label that displays the 'n' results that were found */
	private void updateResultsLabel(int count)
	{
		if (count < 0)
			lblResults.setText("");
		else
			lblResults.setText(getTransMsg(STRINGS[21], count));
	}
	
	/** Update the selection label with the number of selected items */
	private void updateScopeSelectionText()
	{
		//	Override the text with a count if the there are multiple items in the selection
		if (searchNodes.size() > 1)			
		{
			radScopeSelection.setText(getTransMsg(STRINGS[4], searchNodes.size()));
		}
		//	If there is just one item selected, display its name
		else if (searchNodes.size() == 1)
		{
			String nodeName = searchNodes.iterator().next().getName();
			radScopeSelection.setText(getTransMsg(STRINGS[26], nodeName));
		}
		//	Nothing is selected, so go back to the default text
		else
		{
			radScopeSelection.setText(getTransMsg(STRINGS[14]));
		}
	}
	
	/** Update the state of the radio buttons that specify whether the search is to 
	 *	be within the whole of the batch or just the nodes currently selected. */
	private void updateScopeSelectionButtonsState()
	{
		//	If there are no nodes in the selection, 
		//	then the only option is to search in the entire batch
		if (searchNodes.isEmpty())
		{
			radScopeSelection.setEnabled(false);
			radScopeBatch.setSelected(true);
		}
		else
			radScopeSelection.setEnabled(true);
	}

	
	/** Disable "Find In Real Time" checkbox */
	private void disableRealTime()
	{
		try
		{
			muteRealtimeListener = true;
			chkRealTime.setSelected(false);
			updateBottomButtonsState();
		}
		finally
		{
			muteRealtimeListener = false;
		}
	}
	
	/**
	 * Sets the nodes that will be used by the search dialogue
	 */
	public void setSearchNodes(Collection<WNode> nodes, Batch parentBatch)
	{
		Batch oldBatch = searchBatch;

		searchNodes = (nodes != null) ? (new ArrayList<WNode>(nodes)) : new ArrayList<WNode>();
		searchBatch = parentBatch;

		//	If the only node is the batch itself, then clear the list.
		if (searchNodes.size() == 1  &&  searchNodes.iterator().next().equals(searchBatch))
			searchNodes.clear();

		String itemDesc = STRINGS[36];
		if (searchBatch.getWorkNode() instanceof Document)
			itemDesc = STRINGS[37];
		else if (searchBatch.getWorkNode() instanceof Folder)
			itemDesc = STRINGS[17];
		itemDesc = GuiConfig.getTransMsg(itemDesc, STRINGS[48]);

		radScopeBatch.setText(getTransMsg(STRINGS[45], itemDesc, (this.searchBatch != null) ? this.searchBatch.getName() : ""));
		updateScopeSelectionText();
		updateScopeSelectionButtonsState();

		//	Listen to changes to batch hierarchy
		if (oldBatch != null)
			oldBatch.removeHierarchyPropertyChangeListener(this);
		searchBatch.addHierarchyPropertyChangeListener(this);
		
		lastBlankPage = null;
		updateResultsLabel(-1);
	}

	//*****************************************************************************************
	//	HELPER METHODS
	//*****************************************************************************************

	/** Returns a list of pages that contains all pages that exist in the current scope */
	private List<Page> getSearchPages()
	{
		List<Page> pages = null;
		if (radScopeBatch.isSelected())
		{
			pages = searchBatch.getPages();
		}
		else
		{
			pages = new ArrayList<Page>();
			for (WNode node : searchNodes)
			{
				//	Only include the pages of nodes that belong to the search batch
				if (searchBatch.equals(node.getBatch()))
					pages.addAll(node.getPages());
			}
		}
		return pages;		
	}

	/** Searches for the next blank page in the collection starting at the item indicated after
	 *  the 'start' node 
	 *	@param nodes	List of nodes that will be searched
	 *	@param start	If not null, then the first blank page after 'start' will be found.
	 *					If null, the start node is the first item
	 *	@return	The next blank page, or null
	 */
	private Page findNextBlankPage(List<Page> nodes, Page start, float thresholdPerc)
	{
		if (nodes == null  ||  nodes.isEmpty())
			return null;

		//	Default to the first item
		int nodeIdx = 0;
		
		//	Find the index of the start node, and start searching at the next index
		if (start != null)
			nodeIdx = nodes.indexOf(start) +1;
		
		//	Find the next blank page
		for (int idx = nodeIdx; idx < nodes.size(); idx++)
		{
			Page p = nodes.get(idx);
			if (p.isImageBlank(thresholdPerc))
				return p;
		}

		return null;
	}

	/** Searches for all the blank pages within the collection
	 *	@return	List of blank pages. Note that it can be empty.
	 */
	private List<Page> findAllBlankPages(List<Page> nodes, float thresholdPerc)
	{
		List<Page> blanks = new ArrayList<Page>();
		if (nodes == null)
			return blanks;
		
		for (Page p : nodes)
		{
			if (p.isImageBlank(thresholdPerc))
				blanks.add(p);
		}
		return blanks;
	}

	/** Get the threshold value to determine whether a page is blank or not */
	private float getBlankThreshold()
	{
		float thresholdPerc = sldBlankThreshold.getValue() / 1000f;
		return thresholdPerc;
	}
	

	/** Triggered when the scope of the search changes */
	private void scopeChanged()
	{
		if (muteScopeListener)
			return;

		AppConfig.getPreferences().put(PREF_KEY_SCOPE, radScopeSelection.isSelected() ? SCOPE_SELECTION : SCOPE_BATCH);

		//	If the dialog is in real-time mode, then update the search results now
		if (chkRealTime.isSelected())
			findAllAction(false, SelectionDisplayOption.NONE);
	}

	/**
	 * Shows or hides the dialog. Real-time mode is switched off when the dialog is first shown
	 */
	@Override
	public void setVisible(boolean v)
	{
		boolean wasVisible = isVisible();
		if (!wasVisible  &&  v)
			disableRealTime();
		
		super.setVisible(v);

		//	If the dialog is visible in real-time mode, then run the search
		if (v  &&  chkRealTime.isSelected())
			findAllAction(true, SelectionDisplayOption.NONE);
	}

	/** @param displayAllSelected	true  - display a message if no blank pages are found
	 * 								false - no message is displayed
	 */
	private void findAllAction(boolean displayAllSelected, SelectionDisplayOption selDispOpt)
	{
		if (!chkBlankPages.isSelected())
			return;
		
		List<Page> pages = getSearchPages();
		final Holder resultHolder = new Holder();
		final float blankThreshold = getBlankThreshold();
		try
		{
			WaitDialog.displayEDT(
				new WaitDialog.Runnable() 
				{ 
					@Override
					public void run(WaitDialog dlg)
					{
						List<Page> foundPages = findAllBlankPages(pages, blankThreshold);
						resultHolder.set(foundPages);
					}
				},
				this, getTransMsg(STRINGS[27]),
				null, 500
			);
		}
		catch (Exception e)
		{
			resultHolder.set(new ArrayList<Page>());
			logger.error(STRINGS[7], e);
		}
		List<Page> result = (List<Page>)resultHolder.get();

		lastBlankPage = null;
		updateResultsLabel(result.size());
		logger.debug(String.format(STRINGS[10], result.size()));

		//	The search resulted in no items. Clear the selection and display an informational message
		if (result.isEmpty())
		{
			selectionSetter.clearSelection();
			if (displayAllSelected)
				JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[23]));
		}
		else
		{
			selectionSetter.setSelection(result, selDispOpt);
		}
	}
	
	/**
	 * Triggered when a property in the batch hierarchy changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent ev)
	{
		String pname = ev.getPropertyName();
		if (pname.equals(STRINGS[34]))
		{
			//	Remove any nodes that are no longer in a batch.
			Iterator<WNode> iter = searchNodes.iterator();
			while (iter.hasNext())
				if (iter.next().getBatch() == null)
					iter.remove();

			//	Because the node list has been updated, the display text and buttons must be updated.
			updateScopeSelectionText();
			updateScopeSelectionButtonsState();
		}
	}
	
	//*****************************************************************************************
	//	COMPONENTS
	//*****************************************************************************************

	/**
	 * Creates and lays out the components of the dialog.
	 */
	private void initComponents() {

		btnGrpScope = new javax.swing.ButtonGroup();
		tabPane = new javax.swing.JTabbedPane();
		pnlFind = new javax.swing.JPanel();
		chkBlankPages = new javax.swing.JCheckBox();
		sldBlankThreshold = new javax.swing.JSlider();
		lblBlankThreshold = new javax.swing.JLabel();
		radScopeBatch = new javax.swing.JRadioButton();
		radScopeSelection = new javax.swing.JRadioButton();
		jSeparator1 = new javax.swing.JSeparator();
		lblResults = new javax.swing.JLabel();
		pnlBottom = new javax.swing.JPanel();
		chkRealTime = new javax.swing.JCheckBox();
		cmdFindAll = new javax.swing.JButton();
		cmdFindNext = new javax.swing.JButton();
		cmdClose = new javax.swing.JButton();

		setName(STRINGS[35]);

		tabPane.setName(STRINGS[46]);

		pnlFind.setName(STRINGS[24]);
		pnlFind.setOpaque(false);

		chkBlankPages.setSelected(true);
		chkBlankPages.setText(STRINGS[8]);
		chkBlankPages.setName(STRINGS[47]);
		chkBlankPages.setOpaque(false);
		chkBlankPages.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkBlankPagesActionPerformed(evt);
			}
		});

		sldBlankThreshold.setMajorTickSpacing(10);
		sldBlankThreshold.setMinorTickSpacing(1);
		sldBlankThreshold.setPaintLabels(true);
		sldBlankThreshold.setPaintTicks(true);
		sldBlankThreshold.setSnapToTicks(true);
		sldBlankThreshold.setValue(30);
		sldBlankThreshold.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		sldBlankThreshold.setName(STRINGS[5]);
		sldBlankThreshold.setOpaque(false);
		sldBlankThreshold.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				sldBlankThresholdStateChanged(evt);
			}
		});

		lblBlankThreshold.setText(STRINGS[43]);
		lblBlankThreshold.setName(STRINGS[18]);

		btnGrpScope.add(radScopeBatch);
		radScopeBatch.setSelected(true);
		radScopeBatch.setText(STRINGS[9]);
		radScopeBatch.setName(STRINGS[49]);
		radScopeBatch.setOpaque(false);
		radScopeBatch.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				radScopeBatchActionPerformed(evt);
			}
		});

		btnGrpScope.add(radScopeSelection);
		radScopeSelection.setText(STRINGS[0]);
		radScopeSelection.setName(STRINGS[28]);
		radScopeSelection.setOpaque(false);
		radScopeSelection.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				radScopeSelectionActionPerformed(evt);
			}
		});

		jSeparator1.setForeground(new java.awt.Color(204, 204, 204));
		jSeparator1.setName(STRINGS[2]);

		lblResults.setForeground(java.awt.Color.blue);
		lblResults.setText(STRINGS[41]);
		lblResults.setName(STRINGS[38]);

		javax.swing.GroupLayout pnlFindLayout = new javax.swing.GroupLayout(pnlFind);
		pnlFind.setLayout(pnlFindLayout);
		pnlFindLayout.setHorizontalGroup(
			pnlFindLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(pnlFindLayout.createSequentialGroup()
				.addGroup(pnlFindLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addGroup(pnlFindLayout.createSequentialGroup()
						.addGap(10, 10, 10)
						.addGroup(pnlFindLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
							.addComponent(jSeparator1)
							.addGroup(pnlFindLayout.createSequentialGroup()
								.addGroup(pnlFindLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
									.addComponent(radScopeSelection, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
									.addComponent(radScopeBatch, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
									.addComponent(chkBlankPages))
								.addGap(0, 0, Short.MAX_VALUE))
							.addGroup(pnlFindLayout.createSequentialGroup()
								.addGap(21, 21, 21)
								.addGroup(pnlFindLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
									.addComponent(lblBlankThreshold, javax.swing.GroupLayout.DEFAULT_SIZE, 556, Short.MAX_VALUE)
									.addGroup(pnlFindLayout.createSequentialGroup()
										.addComponent(sldBlankThreshold, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGap(21, 21, 21))))))
					.addGroup(pnlFindLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(lblResults, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addContainerGap())
		);
		pnlFindLayout.setVerticalGroup(
			pnlFindLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlFindLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(radScopeBatch, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(radScopeSelection, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(chkBlankPages)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(sldBlankThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(lblBlankThreshold)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 154, Short.MAX_VALUE)
				.addComponent(lblResults)
				.addContainerGap())
		);

		tabPane.addTab(STRINGS[3], pnlFind);

		pnlBottom.setName(STRINGS[32]);

		chkRealTime.setText(STRINGS[11]);
		chkRealTime.setName(STRINGS[29]);
		chkRealTime.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkRealTimeActionPerformed(evt);
			}
		});

		cmdFindAll.setText(STRINGS[22]);
		cmdFindAll.setEnabled(false);
		cmdFindAll.setName(STRINGS[15]);
		cmdFindAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdFindAllActionPerformed(evt);
			}
		});

		cmdFindNext.setText(STRINGS[39]);
		cmdFindNext.setEnabled(false);
		cmdFindNext.setName(STRINGS[25]);
		cmdFindNext.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdFindNextActionPerformed(evt);
			}
		});

		cmdClose.setText(STRINGS[31]);
		cmdClose.setName(STRINGS[40]);
		cmdClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdCloseActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout pnlBottomLayout = new javax.swing.GroupLayout(pnlBottom);
		pnlBottom.setLayout(pnlBottomLayout);
		pnlBottomLayout.setHorizontalGroup(
			pnlBottomLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBottomLayout.createSequentialGroup()
				.addComponent(chkRealTime)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(cmdFindAll)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(cmdFindNext)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(cmdClose))
		);
		pnlBottomLayout.setVerticalGroup(
			pnlBottomLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBottomLayout.createSequentialGroup()
				.addGap(0, 0, Short.MAX_VALUE)
				.addGroup(pnlBottomLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(cmdFindNext)
					.addComponent(cmdFindAll)
					.addComponent(chkRealTime)
					.addComponent(cmdClose)))
		);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(tabPane)
					.addComponent(pnlBottom, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(tabPane)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(pnlBottom, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);

		pack();
	}

	private void chkRealTimeActionPerformed(ActionEvent evt) {
		logger.debug(STRINGS[30] + chkRealTime.isSelected());
		if (muteRealtimeListener)
			return;

		//	Update the enabled state of the bottom buttons, and if 'real-time' 
		//	mode is now on then update the search found results
		updateBottomButtonsState();
		if (chkRealTime.isSelected())
			findAllAction(false, SelectionDisplayOption.NONE);
	}

	private void sldBlankThresholdStateChanged(ChangeEvent evt) {
		if (muteThresholdListener)
			return;

		//	Store the blank threshold preference
		AppConfig.getPreferences().putInt(PREF_KEY_BLANK_THRESHOLD, sldBlankThreshold.getValue());

		//	Update the slider label
		updateSliderLabel();

		//	If the dialog is in real-time mode, then update the search results now
		if (chkRealTime.isSelected())
			findAllAction(false, SelectionDisplayOption.NONE);
		else
			updateResultsLabel(-1);
	}

	private void chkBlankPagesActionPerformed(ActionEvent evt) {
		boolean findBlank = chkBlankPages.isSelected();
		sldBlankThreshold.setEnabled(findBlank);
		lblBlankThreshold.setEnabled(findBlank);
		updateBottomButtonsState();
	}

	private void radScopeBatchActionPerformed(ActionEvent evt) {
		scopeChanged();
	}

	private void radScopeSelectionActionPerformed(ActionEvent evt) {
		scopeChanged();
	}

	private void cmdFindAllActionPerformed(ActionEvent evt) {
		findAllAction(true, SelectionDisplayOption.LEAD_INDEX);
	}

	private void cmdFindNextActionPerformed(ActionEvent evt) {
		if (!chkBlankPages.isSelected())
			return;
			
		List<Page> pages = getSearchPages();
		Page prevPage = lastBlankPage;
		final Holder resultHolder = new Holder();
		try
		{
			WaitDialog.displayEDT(
				new WaitDialog.Runnable() 
				{ 
					public void run(WaitDialog dlg)
					{
						Page p = findNextBlankPage(pages, lastBlankPage, getBlankThreshold());
						resultHolder.set(p);
					}
				},
				this, getTransMsg(STRINGS[19]),
				null, 500
			);
		}
		catch (Exception e)
		{
			resultHolder.set(null);
			logger.error(STRINGS[33], e);
		}
		Page result = (Page)resultHolder.get();

		lastBlankPage = result;
		updateResultsLabel(-1);
		
		logger.debug(String.format(STRINGS[13], 
			(result != null) ? result.toString() : STRINGS[20], 
			(result != null) ? result.getId() : -1L, 
			(result != null) ? result.getFileName() : STRINGS[50]
		));
		
		//	If nothing was found after the previous page, then restart the search
		//	from the beginning of the pages.
		if (result == null  &&  prevPage != null)
		{
			result = findNextBlankPage(pages, lastBlankPage, getBlankThreshold());
			lastBlankPage = result;
			logger.debug(String.format(STRINGS[6], 
				(result != null) ? result.toString() : STRINGS[50], 
				(result != null) ? result.getId() : -1L, 
				(result != null) ? result.getFileName() : STRINGS[50]
			));
		}

		//	No blank page was found
		if (result == null)
		{
			selectionSetter.clearSelection();
			JOptionPane.showMessageDialog(this, getTransMsg(STRINGS[51]));
		}
		else
		{
			selectionSetter.setSelection(Arrays.asList(result), SelectionDisplayOption.LEAD_INDEX);
		}
	}

	private void cmdCloseActionPerformed(ActionEvent evt) {
		setVisible(false);
	}

	// Components of the dialog
	private javax.swing.ButtonGroup btnGrpScope;
	private javax.swing.JCheckBox chkBlankPages;
	private javax.swing.JCheckBox chkRealTime;
	private javax.swing.JButton cmdClose;
	private javax.swing.JButton cmdFindAll;
	private javax.swing.JButton cmdFindNext;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JLabel lblBlankThreshold;
	private javax.swing.JLabel lblResults;
	private javax.swing.JPanel pnlBottom;
	private javax.swing.JPanel pnlFind;
	private javax.swing.JRadioButton radScopeBatch;
	private javax.swing.JRadioButton radScopeSelection;
	private javax.swing.JSlider sldBlankThreshold;
	private javax.swing.JTabbedPane tabPane;
}
