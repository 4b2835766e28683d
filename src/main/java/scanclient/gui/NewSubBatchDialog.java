/*
 * A modal dialog that splits a batch in two, taking either the nodes selected in the tree or every
 * document and folder whose index fields pass the check. The constructor builds and translates the
 * form, and init must run before the dialog is shown, because init and the action handlers read
 * curBatch and selNodes. The radio-button handlers all call setNextStepControlsEnabled, which
 * keeps the after-split choices consistent. The split button clones the batch through XML, splits
 * the clone, runs the parent view's close checks on both halves and then asks the server to split
 * the real batch. Once the dialog is hidden, the caller reads OK, getNextAction and the stored
 * processes.
 */
package scanclient.gui;

import com.miriria.tc.model.object.CallContext;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.ScanClientView;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.WNode;
import scanclient.model.remote.Remote;
import scanclient.util.Holder;
import scanclient.util.ObjUtils;

import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.ErrorHandler;
import daltetec.model.workflow.ProcessImpl;

/**
 * Dialog for creating new sub-batch. 
 */
@SuppressWarnings("serial")
public class NewSubBatchDialog extends DialogEx {

    private static Logger logger = Logger.getLogger(NewSubBatchDialog.class);

	// encoded UI strings, decoded once when the class is loaded
	private static final String[] STRINGS;

	static {
		// The table has 69 slots. count runs on across both blocks, so the second block's strings
		// take the indices right after the first block's.
		String[] strings = new String[69];
		int count = 0;
		// These are parallel arrays: block b is read with the first chunk length
		// firstChunkLengths[b] and the key blockKeys[b].
		String[] blocks = { "", "" };
		int[] firstChunkLengths = { 6, 14 };
		int[] blockKeys = { 111, 97 };
		for (int b = 0; b < blocks.length; b++) {
			String block = blocks[b];
			int chunkLength = firstChunkLengths[b];
			int pos = 0;
			while (true) {
				// The first chunk's length comes from firstChunkLengths. Each later length is read
				// from the character just before that chunk.
				char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int mask;
					// The mask cycles with period 7 over the position inside the chunk. Because j
					// restarts at 0, the cycle starts again with every chunk.
					switch (j % 7) {
					case 0:
						mask = 111;
						break;
					case 1:
						mask = 81;
						break;
					case 2:
						mask = 125;
						break;
					case 3:
						mask = 60;
						break;
					case 4:
						mask = 35;
						break;
					case 5:
						mask = 26;
						break;
					default:
						mask = 18;
						break;
					}
					// Each character is XORed with the block key combined with its position mask.
					// Since XOR is its own inverse, the same step turns plain text into table text
					// and back.
					chars[j] = (char) (chars[j] ^ (blockKeys[b] ^ mask));
				}
				// intern() returns the canonical String instance, so equal texts share one object.
				strings[count++] = new String(chars).intern();
				// each following chunk is prefixed by its length
				pos += chunkLength;
				// The loop ends once pos reaches the end of the block. Otherwise the character at
				// pos is taken as a numeric length, so a chunk can be up to 65535 characters long.
				if (pos >= block.length()) break;
				chunkLength = block.charAt(pos);
				pos++;
			}
		}
		// The finished table is published to the final field in a single assignment.
		STRINGS = strings;
	}

	// parent	
	private ScanClientView	scv;
	
	private Batch curBatch; // batch we're going to split
	private List<WNode> selNodes; // list of nodes to be split out
	
	private String splitUuid = null; // UUID passed into Remote.splitBatch()

	// was OK button pressed?
	public boolean	OK 		= false;

	/**
	 * Both process fields are filled only from a non-null result of the server split, and they
	 * stay null if the split is never reached or throws.
	 */
	private ProcessImpl curBatchProc; // current batch process
	private ProcessImpl newBatchProc; // new batch process

	// together with the indexed option, forces the new sub-batch to be suspended
	private boolean hasNonIndexedFolderWithIndexedDocs = false;

    /**
     * The first group chooses what to split (optSel or optIndexed), the second chooses what to
     * work on after the split, the third chooses suspend or close for the current batch and the
     * fourth does the same for the new batch.
     */
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private ButtonGroup buttonGroup4;
    private JButton cmdCancel;
    private JButton cmdSplit;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel lblAfterSplit;
    private JLabel lblCur;
    private JLabel lblIndexed;
    private JLabel lblNew;
    private JLabel lblNotice;
    private JLabel lblSel;
    private JLabel lblSplit;
    private JRadioButton optCurClose;
    private JRadioButton optCurSuspend;
    private JRadioButton optIndexed;
    private JRadioButton optNewClose;
    private JRadioButton optNewSuspend;
    private JRadioButton optNextClose;
    private JRadioButton optNextCur;
    private JRadioButton optNextNew;
    private JRadioButton optSel;
	
	/** Creates new form NewSubBatchDialog */
	public NewSubBatchDialog(Window owner, boolean modal, ScanClientView parent) {
		//
		super(owner, modal);
		//
		// store parent
		//
		this.scv = parent;
		//
		// intialize form components
		//
		initComponents();
		//
		// translate UI
		//
		translate();
	}

	/** Form initialization. */
	public void init(final Batch curBatch_i, 
			         final List<WNode> selNodes_i,
			         final String splitUuid_i) { 
		//
		// store current batch
		//
		selNodes = selNodes_i;
		// The split uses this UUID unchanged when it calls the server.
		curBatch = curBatch_i; 
		splitUuid = splitUuid_i;
		//
		// initialize form controls
		//
		
		// selected docs + folders option
		if (selNodes.isEmpty()) {
			// optSel is preselected in initComponents. With an empty selection it cannot be used,
			// so the indexed option becomes the default instead.
			optSel.setEnabled(false);
			optIndexed.setSelected(true);
		}
		// Documents and folders are counted separately, and any other node type falls in neither
		// count. For example, with 2 documents and 1 folder selected in a batch of 10 documents
		// and 3 folders, the label shows 2 of 10 and, only for folder-level jobs, 1 of 3.
		if (selNodes.size() > 0) {
			int numSelDocs = 0;
			for (WNode wn : selNodes)
				if (wn instanceof Document) numSelDocs++;
			int numSelFolders = 0;
			for (WNode wn : selNodes)
				if (wn instanceof Folder) numSelFolders++;
			String msg = STRINGS[44];
			msg += getTransMsg(STRINGS[10], numSelDocs, curBatch_i.getDocumentCount());
			if (curBatch_i.getJob().isUseFolderLevel()) msg += getTransMsg(STRINGS[13], 
					numSelFolders, curBatch_i.getFolderCount());
			msg += STRINGS[5];
			lblSel.setText(msg);
			// A selection holding only other node types, such as pages, leaves both counts at 0,
			// so the option is disabled.
			if ((numSelDocs == 0) && (numSelFolders == 0))
				optSel.setEnabled(false);
		}
		
		// indexed docs option
		int numIdxDocs = curBatch_i.getDocumentCount();
		int numIdxFolders = curBatch_i.getFolderCount();
		// remove any unindexed docs and folders
		int numIdxBatches = 1; // first object in breadthfirst enum is batch itself
		// A breadth-first walk visits the batch first and then lower levels in turn. Any node
		// reached after the first Page is never checked and so stays counted as indexed.
		for (Enumeration e = curBatch_i.breadthFirstEnumeration(); e.hasMoreElements();) {
			WNode wn = (WNode) e.nextElement();
			if (wn instanceof Page) break; // indexed field data is on doc or folder, stop if you get to pages
			// A node counts as unindexed when isAtLeastOneFieldEmptyOrInvalid(true) reports true
			// for it.
			if (wn.isAtLeastOneFieldEmptyOrInvalid(true)) {
				if (wn instanceof Document) {
					numIdxDocs--;
				}
				if (wn instanceof Folder) {
					numIdxFolders--;
				}
				if (wn instanceof Batch) {
					numIdxBatches--;
				}
			}
		}
		// numIdxBatches reaches 0 only when the batch node itself fails the check. In that case
		// the indexed option is disabled whatever the document counts are.
		if (numIdxBatches == 0) {
			// batch itself is not indexed
			optIndexed.setEnabled(false);
			lblIndexed.setEnabled(false);
			lblIndexed.setText(getTransMsg(STRINGS[28]));
		}
		else if ((numIdxDocs == curBatch_i.getDocumentCount()) &&
			 (numIdxFolders == curBatch_i.getFolderCount())) { // all docs are indexed
			optIndexed.setEnabled(false);
			lblIndexed.setEnabled(false);
			lblIndexed.setText(((numIdxDocs == 0) ? getTransMsg(STRINGS[38]) : getTransMsg(STRINGS[40])));
		}	
		else {
			// some but not all docs are indexed
			String msg = STRINGS[14];
			msg += getTransMsg(STRINGS[54], numIdxDocs, curBatch_i.getDocumentCount());
			if (curBatch_i.getJob().isUseFolderLevel()) msg += getTransMsg(STRINGS[26], 
				    numIdxFolders, curBatch_i.getFolderCount());
			msg += STRINGS[9];
			lblIndexed.setText(msg);
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        buttonGroup3 = new javax.swing.ButtonGroup();
        buttonGroup4 = new javax.swing.ButtonGroup();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel1 = new javax.swing.JPanel();
        lblAfterSplit = new javax.swing.JLabel();
        optNextCur = new javax.swing.JRadioButton();
        optNextNew = new javax.swing.JRadioButton();
        optNextClose = new javax.swing.JRadioButton();
        lblSplit = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        optSel = new javax.swing.JRadioButton();
        lblSel = new javax.swing.JLabel();
        optIndexed = new javax.swing.JRadioButton();
        lblIndexed = new javax.swing.JLabel();
        cmdCancel = new javax.swing.JButton();
        cmdSplit = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JSeparator();
        jPanel3 = new javax.swing.JPanel();
        lblCur = new javax.swing.JLabel();
        lblNew = new javax.swing.JLabel();
        optCurSuspend = new javax.swing.JRadioButton();
        optCurClose = new javax.swing.JRadioButton();
        jSeparator3 = new javax.swing.JSeparator();
        optNewSuspend = new javax.swing.JRadioButton();
        optNewClose = new javax.swing.JRadioButton();
        lblNotice = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The visible texts come from the resource map tied to this class, and the keys are taken
        // from STRINGS. setName only assigns component names.
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(NewSubBatchDialog.class);
        setTitle(resourceMap.getString(STRINGS[34]));
        setName(STRINGS[25]);
        setResizable(false);

        jSeparator1.setName(STRINGS[20]);

        jPanel1.setName(STRINGS[60]);

        lblAfterSplit.setText(resourceMap.getString(STRINGS[29]));
        lblAfterSplit.setName(STRINGS[16]);

        // optNextCur is the preselected after-split choice. That is why the current-batch controls
        // further down start disabled.
        buttonGroup2.add(optNextCur);
        optNextCur.setSelected(true);
        optNextCur.setText(resourceMap.getString(STRINGS[63]));
        optNextCur.setName(STRINGS[12]);
        // Each of the three after-split options ends up in setNextStepControlsEnabled, so enabling
        // always follows the current selection.
        optNextCur.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optNextCurActionPerformed(evt);
            }
        });

        buttonGroup2.add(optNextNew);
        optNextNew.setText(resourceMap.getString(STRINGS[50]));
        optNextNew.setName(STRINGS[52]);
        optNextNew.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optNextNewActionPerformed(evt);
            }
        });

        buttonGroup2.add(optNextClose);
        optNextClose.setText(resourceMap.getString(STRINGS[64]));
        optNextClose.setName(STRINGS[18]);
        optNextClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optNextCloseActionPerformed(evt);
            }
        });

        // The after-split panel puts its label above the three options, which are indented by 10
        // pixels.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblAfterSplit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(optNextCur, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(optNextNew, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(optNextClose, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(200, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(lblAfterSplit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(optNextCur, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(optNextNew, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(optNextClose, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The heading font is 5 points larger than the default. The option captions below are 1
        // point larger and their hint labels 1 point smaller.
        lblSplit.setFont(lblSplit.getFont().deriveFont(lblSplit.getFont().getSize()+5f));
        lblSplit.setText(resourceMap.getString(STRINGS[53]));
        lblSplit.setName(STRINGS[36]);

        jPanel2.setName(STRINGS[1]);

        // The selection option starts selected, and init may move the default to optIndexed when
        // nothing is selected.
        buttonGroup1.add(optSel);
        optSel.setFont(optSel.getFont().deriveFont(optSel.getFont().getSize()+1f));
        optSel.setSelected(true);
        optSel.setText(resourceMap.getString(STRINGS[45]));
        optSel.setName(STRINGS[0]);
        optSel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optSelActionPerformed(evt);
            }
        });

        lblSel.setFont(lblSel.getFont().deriveFont(lblSel.getFont().getSize()-1f));
        lblSel.setText(resourceMap.getString(STRINGS[41]));
        lblSel.setName(STRINGS[27]);

        buttonGroup1.add(optIndexed);
        optIndexed.setFont(optIndexed.getFont().deriveFont(optIndexed.getFont().getSize()+1f));
        optIndexed.setText(resourceMap.getString(STRINGS[57]));
        optIndexed.setName(STRINGS[32]);
        optIndexed.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                optIndexedActionPerformed(evt);
            }
        });

        lblIndexed.setFont(lblIndexed.getFont().deriveFont(lblIndexed.getFont().getSize()-1f));
        lblIndexed.setText(resourceMap.getString(STRINGS[39]));
        lblIndexed.setName(STRINGS[24]);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(optIndexed)
                    .addComponent(optSel)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblIndexed)
                            .addComponent(lblSel))))
                .addContainerGap(14, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(optSel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblSel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(optIndexed)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblIndexed)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        cmdCancel.setText(resourceMap.getString(STRINGS[19]));
        cmdCancel.setName(STRINGS[47]);
        cmdCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdSplit.setText(resourceMap.getString(STRINGS[23]));
        cmdSplit.setName(STRINGS[46]);
        cmdSplit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSplitActionPerformed(evt);
            }
        });

        jSeparator2.setName(STRINGS[15]);

        jPanel3.setName(STRINGS[48]);

        // The current-batch controls start disabled while the new-batch controls start enabled.
        // This matches what setNextStepControlsEnabled produces for the default optNextCur choice.
        lblCur.setText(resourceMap.getString(STRINGS[37]));
        lblCur.setEnabled(false);
        lblCur.setName(STRINGS[17]);

        lblNew.setText(resourceMap.getString(STRINGS[7]));
        lblNew.setName(STRINGS[3]);

        buttonGroup3.add(optCurSuspend);
        optCurSuspend.setText(resourceMap.getString(STRINGS[51]));
        optCurSuspend.setEnabled(false);
        optCurSuspend.setName(STRINGS[6]);

        buttonGroup3.add(optCurClose);
        // Close is the default in both suspend/close groups, and the same holds for optNewClose
        // below.
        optCurClose.setSelected(true);
        optCurClose.setText(resourceMap.getString(STRINGS[42]));
        optCurClose.setEnabled(false);
        optCurClose.setName(STRINGS[8]);

        jSeparator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator3.setName(STRINGS[43]);

        buttonGroup4.add(optNewSuspend);
        optNewSuspend.setText(resourceMap.getString(STRINGS[30]));
        optNewSuspend.setName(STRINGS[4]);

        buttonGroup4.add(optNewClose);
        optNewClose.setSelected(true);
        optNewClose.setText(resourceMap.getString(STRINGS[62]));
        optNewClose.setName(STRINGS[65]);

        lblNotice.setFont(lblNotice.getFont().deriveFont(lblNotice.getFont().getSize()-1f));
        lblNotice.setText(resourceMap.getString(STRINGS[67]));
        lblNotice.setName(STRINGS[2]);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblNotice, GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblCur)
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(optCurClose)
                                    .addComponent(optCurSuspend))))
                        .addGap(18, 18, 18)
                        .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblNew)
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(optNewClose)
                                    .addComponent(optNewSuspend))))))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jSeparator3, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel3Layout.createSequentialGroup()
                        .addComponent(lblNew)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(optNewSuspend)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(optNewClose))
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel3Layout.createSequentialGroup()
                        .addComponent(lblCur)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(optCurSuspend)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(optCurClose)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblNotice)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // From top to bottom, the layout shows the heading, the what-to-split panel, a separator,
        // the after-split panel, another separator, the suspend/close panel and the buttons.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(lblSplit, GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
                        .addGap(268, 268, 268))
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cmdSplit)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdCancel))
                    .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 522, Short.MAX_VALUE)
                    .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 522, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblSplit)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(14, 14, 14)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdSplit))
                .addContainerGap())
        );

        // The dialog is sized to its preferred size once, because setResizable(false) keeps that
        // size fixed.
        pack();
    }
    
	
	/**
	 * The dialog is hidden rather than disposed, so the caller of a modal show gets control back
	 * and can still read OK and the other fields.
	 */
	private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
		OK = false;
		setVisible(false);
	}

	/**
	 * No server call or OK change happens until both close checks have passed, so an aborted check
	 * leaves the dialog open with OK still false.
	 */
	private void cmdSplitActionPerformed(java.awt.event.ActionEvent evt) {
		//
		// build list of nodes to split
		//
		List<WNode> selNodesSplit_i = new ArrayList<WNode>();
		//
		// if indexed documents chosen, build selection list differently
		//
		if (optIndexed.isSelected()) {
			// In indexed mode the tree selection is ignored, and every document and folder that
			// passes the field check is collected.
			for (Document doc : curBatch.getDocuments()) {
				if (doc.isAtLeastOneFieldEmptyOrInvalid(true) == false) {
					selNodesSplit_i.add(doc);
				}
			}
			for (Folder fld : curBatch.getFolders()) {
				if (fld.isAtLeastOneFieldEmptyOrInvalid(true) == false) {
					selNodesSplit_i.add(fld);
				}
			}
			// for folder jobs, drop documents whose folder is not indexed
			if (curBatch.getJob().isUseFolderLevel()) {
				// A ListIterator is used so that items can be removed during the walk without a
				// ConcurrentModificationException. The parent of each document is cast to WNode
				// and checked.
				for (ListIterator<WNode> li = selNodesSplit_i.listIterator(); li.hasNext();) {
					WNode wn = li.next(); 
					if (wn instanceof Document) {
						if (((WNode) wn.getParent()).isAtLeastOneFieldEmptyOrInvalid(true)) {
							li.remove();
						}
					}
				}
			}
		}
		else {
			// use all selected nodes plus any child documents of any selected folders
			for (WNode wn : selNodes) {
				// The children of a selected folder are added as well. A document selected
				// together with its folder is therefore added twice, but the contains lookup below
				// still adds it to cloneSelNods only once.
				selNodesSplit_i.add(wn);
				if (wn instanceof Folder) {
					if (wn.getChildren() != null)
						selNodesSplit_i.addAll(wn.getChildren());
				}
			}
		}		
		//
		// clone the batch through XML
		//
		Batch cb = (Batch) ObjUtils.objFromXml(ObjUtils.objToXml(curBatch));
		//
		// replace nodes from list with new list of same nodes from cloned batch
		//
		List<WNode> cloneSelNods = new ArrayList<WNode>();
		// Matching the clone's nodes depends on List.contains, which uses WNode.equals, so an
		// original and its XML clone must compare equal. The resulting list follows the
		// breadth-first order of the clone, not the order of the selection.
		for (Enumeration e = cb.breadthFirstEnumeration(); e.hasMoreElements();) {
			WNode wn = (WNode) e.nextElement();
			if (selNodesSplit_i.contains(wn)) {
				cloneSelNods.add(wn);
			}
		}
		//
		// split the cloned batch
		//
		Batch sb = cb.split(cloneSelNods);
		//
		// check if split batches can be accepted
		//
		ScanClientView.CloseResult cr_cb, cr_sb;
		//
		// add split-out batch to a cloned job
		//
		Job job_cb = cb.getJob().clone();
		// The split-out batch is attached to a cloned job rather than to the job object returned
		// by cb.getJob(), so both halves can be checked inside a job.
		job_cb.add(sb);
		//
		// check if current batch can be accepted here
		//
		boolean suspended_cr_cb = false;
		// The current half is treated as suspended when the user keeps working on it or chose
		// suspend. With the defaults (optNextCur selected), this is true.
		if (optNextCur.isSelected() || optCurSuspend.isSelected())
			suspended_cr_cb = true;
		Holder<Boolean> suspended_cr_cb_h = new Holder<Boolean>(suspended_cr_cb);
		cr_cb = scv.closeBatch_performChecks(cb, suspended_cr_cb_h, 
				CallContext.AfterSplit, false, false, false, new Holder<WNode>(null));
		// On ABORT a warning is shown, chosen by the suspended flag, and the method returns with
		// the dialog still open.
		if (cr_cb == ScanClientView.CloseResult.ABORT) {
			JOptionPane.showMessageDialog(this, 
					getTransMsg((suspended_cr_cb ? STRINGS[68] : STRINGS[55])),
					getTransMsg(STRINGS[22]), JOptionPane.WARNING_MESSAGE);
			return;
		}
		//
		// check if new batch can be accepted here
		//
		boolean suspended_cr_sb = false;
		// The new half is treated as suspended when the user moves on to it or chose suspend for
		// it. With the defaults this is false unless optNewSuspend was picked.
		if (optNextNew.isSelected() || optNewSuspend.isSelected())
			suspended_cr_sb = true;
		Holder<Boolean> suspended_cr_sb_h = new Holder<Boolean>(suspended_cr_sb);
		cr_sb = scv.closeBatch_performChecks(sb, suspended_cr_sb_h, 
				CallContext.AfterSplit, false, false, false, new Holder<WNode>(null));
		if (cr_sb == ScanClientView.CloseResult.ABORT) {
			JOptionPane.showMessageDialog(this, 
					getTransMsg((suspended_cr_sb ? STRINGS[66] : STRINGS[56])),
					getTransMsg(STRINGS[21]), JOptionPane.WARNING_MESSAGE);
			return;
		}
		//
		// accept dialog
		//
		OK = true;
		//
		// split batch on server and store generated sub-batches
		//		
		try {
			// The server split receives the original curBatch and the original node list, while
			// the step and branch names come from the checked clones. The first flag is true for
			// "new" or "close" and the second for "current" or "close". For example, optNextCur
			// gives false, true.
			Remote t = AppConfig.getServerConnection();

            ProcessImpl[] procs = t.splitBatch(
                    curBatch, selNodesSplit_i,
                    cb.getClientStepName(), cb.getNextBranchName(),
                    sb.getClientStepName(), sb.getNextBranchName(),
                    (optNextNew.isSelected() || optNextClose.isSelected()),
                    (optNextCur.isSelected() || optNextClose.isSelected()),
                    suspended_cr_cb, suspended_cr_sb, splitUuid);

            // procs[0] holds the current batch's process and procs[1] the new one's. A null result
            // leaves both fields null, so getNewBatchId returns 0.
            if (procs != null) {
                curBatchProc = procs[0];
                newBatchProc = procs[1];
            }
		}
        catch (Exception ex) {
			// OK is already true at this point. After an error the dialog still hides, and the
			// caller sees OK with null processes.
			ErrorHandler.handleError(NewSubBatchDialog.this, 
					getTransMsg(STRINGS[21]), ex);
		}		
		//
		// close dialog
		//
		setVisible(false);
	}

	private void optIndexedActionPerformed(java.awt.event.ActionEvent evt) {
		//
		// if the batch itself is not fully indexed, fall back to the selected nodes option
		//
		if (curBatch.isAtLeastOneFieldEmptyOrInvalid(true)) {
			// A batch that fails the field check cannot be split by index. The user is told why,
			// and the selection option is restored.
			JOptionPane.showMessageDialog(this, 
				getTransMsg(STRINGS[58]));
			optSel.setSelected(true);
			return;
		}
		//
		// for folder-level jobs, warn if documents and their folders differ in
		// indexing state and fall back to the selected nodes option unless confirmed
		//
		if (curBatch.getJob().isUseFolderLevel() == false) return;
		// Despite their names, the first flag is set when a folder that passes the check holds a
		// document that fails it, and the second is set for the reverse case. Each break leaves
		// only the inner loop, so every folder is still scanned.
		boolean atLeastPathToIndexedDocsInUnindexedFolder = false;
		boolean atLeastPathToUnindexedDocsInIndexedFolder = false;
		for (Folder fld : curBatch.getFolders()) {
			if (fld.isAtLeastOneFieldEmptyOrInvalid(true) == false) {
				for (Document doc : fld.getDocuments()) {
					if (doc.isAtLeastOneFieldEmptyOrInvalid(true)) {
						atLeastPathToIndexedDocsInUnindexedFolder = true;
						break;
					}
				}				
			}
		}
		for (Folder fld : curBatch.getFolders()) {
			if (fld.isAtLeastOneFieldEmptyOrInvalid(true)) {
				for (Document doc : fld.getDocuments()) {
					if (doc.isAtLeastOneFieldEmptyOrInvalid(true) == false) {
						atLeastPathToUnindexedDocsInIndexedFolder = true;
						break;
					}
				}				
			}
		}
		// When every folder and its documents share the same indexing state, no warning is needed
		// and the indexed choice stands.
		if ((atLeastPathToIndexedDocsInUnindexedFolder == false) &&
			(atLeastPathToUnindexedDocsInIndexedFolder == false)) {
			return;
		}
		String warningMsg = getTransMsg(STRINGS[35]);
		if (atLeastPathToIndexedDocsInUnindexedFolder)
			warningMsg += getTransMsg(STRINGS[33]);
		if (atLeastPathToUnindexedDocsInIndexedFolder)
			warningMsg += getTransMsg(STRINGS[31]);
		warningMsg += getTransMsg(STRINGS[49]);
		// The dialog offers two translated options and preselects STRINGS[61]. Only the first
		// option, which returns YES_OPTION (index 0), confirms. Closing the dialog returns
		// CLOSED_OPTION, which reverts to optSel.
		int confirmed = JOptionPane.showOptionDialog(this, 
			warningMsg, getTransMsg(STRINGS[59]), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, 
			null, getTransArr(STRINGS[11], 2), getTransMsg(STRINGS[61]));
		if (confirmed == JOptionPane.YES_OPTION) {
			// The flag is cleared before recomputing, so the new-batch suspend/close controls can
			// follow the after-split choice again.
			hasNonIndexedFolderWithIndexedDocs = false;
			setNextStepControlsEnabled(); // since now false, new can be suspend or close
		}
		else optSel.setSelected(true);
	}

	/**
	 * Each of these handlers only recomputes which suspend/close controls are enabled, from the
	 * options selected now.
	 */
	private void optNextCurActionPerformed(java.awt.event.ActionEvent evt) {
		setNextStepControlsEnabled();
	}

	private void optNextNewActionPerformed(java.awt.event.ActionEvent evt) {
		setNextStepControlsEnabled();
	}

	private void optNextCloseActionPerformed(java.awt.event.ActionEvent evt) {
		setNextStepControlsEnabled();
	}

	private void optSelActionPerformed(java.awt.event.ActionEvent evt) {
		setNextStepControlsEnabled();
	}

	/** @return ID of split/new batch */
	public long getNewBatchId() {	
		// When no new process was stored, 0 is returned, for example after a cancel, a failed
		// check or a null server result.
		return newBatchProc != null ? newBatchProc.getNodeId() : 0;
	}

    public ProcessImpl getCurrentProcess() {
        return curBatchProc;
    }

    public ProcessImpl getNewProcess() {
        return newBatchProc;
    }

    /**
     * The return values are 1 for current, 2 for new and 3 for close, and 0 only if none of the
     * three is selected.
     */
    public int getNextAction() {
		if (optNextCur.isSelected()) return 1;
		if (optNextNew.isSelected()) return 2;
		if (optNextClose.isSelected()) return 3;
		return 0;
	}

	/**
	 * The current-batch controls are enabled for "new" or "close", and the new-batch controls for
	 * "current" or "close". So optNextCur enables only the new side, optNextNew enables only the
	 * current side, and optNextClose enables both.
	 */
	public void setNextStepControlsEnabled() {		
		
		boolean optNextCurOrClose = (optNextCur.isSelected() || optNextClose.isSelected());
		boolean optNextNewOrClose = (optNextNew.isSelected() || optNextClose.isSelected());
		// current sub-batch controls follow "new" or "close", new sub-batch controls follow "current" or "close"
		lblCur.setEnabled(optNextNewOrClose);
		optCurClose.setEnabled(optNextNewOrClose);
		optCurSuspend.setEnabled(optNextNewOrClose);
		// When the indexed option is chosen while hasNonIndexedFolderWithIndexedDocs is set, the
		// new-batch controls stay disabled whatever after-split choice is made.
		boolean indexedWithFolderErr = optIndexed.isSelected() && hasNonIndexedFolderWithIndexedDocs;
		lblNew.setEnabled(optNextCurOrClose && indexedWithFolderErr == false);
		optNewClose.setEnabled(optNextCurOrClose && indexedWithFolderErr == false);
		optNewSuspend.setEnabled(optNextCurOrClose && indexedWithFolderErr == false);
		// In that case suspend is forced for the new batch. Selecting optNewSuspend also deselects
		// optNewClose, since both are in the same ButtonGroup.
		if (optIndexed.isSelected() && hasNonIndexedFolderWithIndexedDocs) {
			optNewClose.setSelected(false);
			optNewSuspend.setSelected(true);
		}
	}


}
