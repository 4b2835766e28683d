package scanclient.gui.admin.model;

import com.jidesoft.popup.JidePopup;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.model.Job;
import scanclient.util.StringUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.utils.DynaVarsTreeUtils;
import daltetec.gui.utils.SwingUtils;

//CHECKSTYLE:OFF
public class NodeCustomNamingDialog extends EntityDialog<Job> {

	private Job originalJob = null;
	// Variables declaration - do not modify
	private JButton cmdCancel;
	private JButton cmdDocVar;
	private JButton cmdEdocVar;
	private JButton cmdFolderVar;
	private JButton cmdOK;
	private JButton cmdPageVar;
	private ButtonGroup grpDoc;
	private ButtonGroup grpEdoc;
	private ButtonGroup grpFolder;
	private ButtonGroup grpPage;
	private JSeparator jSeparator1;
	private JLabel lblDoc;
	private JLabel lblEdoc;
	private JLabel lblFolder;
	private JLabel lblPage;
	private JLabel lblTop;
	private JPanel pnlDoc;
	private JPanel pnlEdoc;
	private JPanel pnlFolder;
	private JPanel pnlPage;
	private JRadioButton radDocClass;
	private JRadioButton radDocCombo;
	private JRadioButton radDocDefault;
	private JRadioButton radDocExpr;
	private JRadioButton radDocFormType;
	private JRadioButton radEdocDefault;
	private JRadioButton radEdocExpr;
	private JRadioButton radFolderClass;
	private JRadioButton radFolderDefault;
	private JRadioButton radFolderExpr;
	private JRadioButton radPageAlias;
	private JRadioButton radPageDefault;
	private JRadioButton radPageExpr;
	private JTextField txtDocExpr;
	private JTextField txtEdocExpr;
	private JTextField txtFolderExpr;
	private JTextField txtPageExpr;

	// End of variables declaration

	private static final String[] STRINGS;

	// Decodes the encoded string table: two data blocks, each split into length-prefixed chunks
	static {
		final String[] decoded = new String[71];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0007';
		int pos = -1;
		int key = 9;
		boolean secondBlock = false;
		while (true) {
			pos++;
			final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 60;
					break;
				case 1:
					mask = 55;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 127;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 111;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\u000f';
			pos = -1;
			key = 125;
		}
		STRINGS = decoded;
	}

	public NodeCustomNamingDialog(final Window parent, final boolean modal, final boolean useFolderLevel,
			final boolean useEdocCritSecNo, final String edocCritSecName) {
		super(parent, modal);
		this.initComponents();

		this.init(useFolderLevel, useEdocCritSecNo, edocCritSecName);
		this.translate();

		this.getContentPane().setBackground(Color.white);
		GuiTheme.makeTransparentAllComponentsOfContainer(this.getContentPane(), JComponent.class);
	}

	public void setJob(final Job job) {
		this.originalJob = job;
		this.newObjectMode = false;

		if (job == null) {
			return;
		}

		// Folder node
		if (!job.isUseFolderLevel()) {
			this.pnlFolder.setVisible(false);
		} else if (job.getFolderNameMethod() == Job.CustomNodeNameMethod.INDEX_CLASS_NAME) {
			this.radFolderClass.setSelected(true);
		} else if (job.getFolderNameMethod() == Job.CustomNodeNameMethod.EXPRESSION &&
				!StringUtils.nullOrEmpty(job.getFolderNameExpr())) {
			this.radFolderExpr.setSelected(true);
			this.txtFolderExpr.setText(job.getFolderNameExpr());
		} else {
			this.radFolderDefault.setSelected(true);
		}

		this.folderOptionChanged();

		// Doc node
		if (job.getDocNameMethod() == Job.CustomNodeNameMethod.INDEX_CLASS_NAME) {
			this.radDocClass.setSelected(true);
		} else if (job.getDocNameMethod() == Job.CustomNodeNameMethod.FORM_TYPE_NAME) {
			this.radDocFormType.setSelected(true);
		} else if (job.getDocNameMethod() == Job.CustomNodeNameMethod.DOCUMENT_CLASS_AND_FORM_TYPE_NAME) {
			this.radDocCombo.setSelected(true);
		} else if (job.getDocNameMethod() == Job.CustomNodeNameMethod.EXPRESSION &&
				!StringUtils.nullOrEmpty(job.getDocNameExpr())) {
			this.radDocExpr.setSelected(true);
			this.txtDocExpr.setText(job.getDocNameExpr());
		} else {
			this.radDocDefault.setSelected(true);
		}

		this.docOptionChanged();

		// Page node
		if (job.getPageNameMethod() == Job.CustomNodeNameMethod.CLASSIFICATION_PAGE_TYPE) {
			this.radPageAlias.setSelected(true);
		} else if (job.getPageNameMethod() == Job.CustomNodeNameMethod.EXPRESSION &&
				!StringUtils.nullOrEmpty(job.getPageNameExpr())) {
			this.radPageExpr.setSelected(true);
			this.txtPageExpr.setText(job.getPageNameExpr());
		} else {
			this.radPageDefault.setSelected(true);
		}

		this.pageOptionChanged();

		// EDocument node
		if (job.getEdocNameMethod() == Job.CustomNodeNameMethod.EXPRESSION &&
				!StringUtils.nullOrEmpty(job.getEdocNameExpr())) {
			this.radEdocExpr.setSelected(true);
			this.txtEdocExpr.setText(job.getEdocNameExpr());
		} else {
			this.radEdocDefault.setSelected(true);
		}

		this.edocOptionChanged();

	}

	@Override
	public void translate() {
		super.translate();

		this.lblFolder.setText(StringUtils.capitalizeFirstLetter(GuiConfig
				.getTransMsg(STRINGS[5], STRINGS[25], new Object[0])));
		this.lblDoc.setText(StringUtils.capitalizeFirstLetter(GuiConfig
				.getTransMsg(STRINGS[2], STRINGS[25], new Object[0])));
		this.lblPage.setText(StringUtils.capitalizeFirstLetter(GuiConfig
				.getTransMsg(STRINGS[55], STRINGS[25], new Object[0])));

		// Option texts
		final String defaultText = this.getTransMsg(STRINGS[18]);
		this.radFolderDefault.setText(defaultText);
		this.radDocDefault.setText(defaultText);
		this.radPageDefault.setText(defaultText);
		this.radEdocDefault.setText(defaultText);

		final String exprText = this.getTransMsg(STRINGS[8]);
		this.radFolderExpr.setText(exprText);
		this.radDocExpr.setText(exprText);
		this.radPageExpr.setText(exprText);
		this.radEdocExpr.setText(exprText);

		// Variable texts
		final String varButText = GuiConfig.getTransMsg(STRINGS[6], STRINGS[49], new Object[0]);
		this.cmdFolderVar.setText(varButText);
		this.cmdDocVar.setText(varButText);
		this.cmdPageVar.setText(varButText);
		this.cmdEdocVar.setText(varButText);

	}

	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		this.grpFolder = new ButtonGroup();
		this.grpDoc = new ButtonGroup();
		this.grpPage = new ButtonGroup();
		this.grpEdoc = new ButtonGroup();
		this.cmdCancel = new JButton();
		this.cmdOK = new JButton();
		this.lblTop = new JLabel();
		this.pnlFolder = new JPanel();
		this.lblFolder = new JLabel();
		this.radFolderDefault = new JRadioButton();
		this.radFolderClass = new JRadioButton();
		this.radFolderExpr = new JRadioButton();
		this.txtFolderExpr = new JTextField();
		this.cmdFolderVar = new JButton();
		this.pnlDoc = new JPanel();
		this.lblDoc = new JLabel();
		this.radDocDefault = new JRadioButton();
		this.radDocFormType = new JRadioButton();
		this.radDocClass = new JRadioButton();
		this.radDocCombo = new JRadioButton();
		this.radDocExpr = new JRadioButton();
		this.txtDocExpr = new JTextField();
		this.cmdDocVar = new JButton();
		this.pnlPage = new JPanel();
		this.lblPage = new JLabel();
		this.radPageDefault = new JRadioButton();
		this.radPageAlias = new JRadioButton();
		this.radPageExpr = new JRadioButton();
		this.txtPageExpr = new JTextField();
		this.cmdPageVar = new JButton();
		this.pnlEdoc = new JPanel();
		this.lblEdoc = new JLabel();
		this.radEdocDefault = new JRadioButton();
		this.radEdocExpr = new JRadioButton();
		this.txtEdocExpr = new JTextField();
		this.cmdEdocVar = new JButton();
		this.jSeparator1 = new JSeparator();

		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle(STRINGS[34]);
		this.setName(STRINGS[21]);

		this.cmdCancel.setText(STRINGS[22]);
		this.cmdCancel.setName(STRINGS[58]);
		this.cmdCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.cmdCancelActionPerformed(evt);
			}
		});

		this.cmdOK.setText(STRINGS[61]);
		this.cmdOK.setName(STRINGS[37]);
		this.cmdOK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.cmdOKActionPerformed(evt);
			}
		});

		this.lblTop.setText(STRINGS[47]);
		this.lblTop.setName(STRINGS[56]);

		this.pnlFolder.setName(STRINGS[62]);
		this.pnlFolder.setOpaque(false);

		this.lblFolder.setFont(this.lblFolder.getFont().deriveFont(
				this.lblFolder.getFont().getStyle() | Font.BOLD));
		this.lblFolder.setText(STRINGS[50]);
		this.lblFolder.setName(STRINGS[13]);

		this.grpFolder.add(this.radFolderDefault);
		this.radFolderDefault.setSelected(true);
		this.radFolderDefault.setText(STRINGS[59]);
		this.radFolderDefault.setName(STRINGS[28]);
		this.radFolderDefault.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radFolderDefaultActionPerformed(evt);
			}
		});

		this.grpFolder.add(this.radFolderClass);
		this.radFolderClass.setText(STRINGS[1]);
		this.radFolderClass.setName(STRINGS[23]);
		this.radFolderClass.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radFolderClassActionPerformed(evt);
			}
		});

		this.grpFolder.add(this.radFolderExpr);
		this.radFolderExpr.setText(STRINGS[10]);
		this.radFolderExpr.setName(STRINGS[51]);
		this.radFolderExpr.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radFolderExprActionPerformed(evt);
			}
		});

		this.txtFolderExpr.setName(STRINGS[42]);

		final ResourceMap comboresourceMap = Application.getInstance()
				.getContext().getResourceMap(NodeCustomNamingDialog.class);

		this.cmdFolderVar.setIcon(comboresourceMap.getIcon(STRINGS[68]));
		this.cmdFolderVar.setText(STRINGS[9]);
		this.cmdFolderVar.setHorizontalTextPosition(SwingConstants.LEADING);
		this.cmdFolderVar.setName(STRINGS[53]);
		this.cmdFolderVar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.cmdFolderVarActionPerformed(evt);
			}
		});

		final GroupLayout pnlFolderLayout = new GroupLayout(this.pnlFolder);
		this.pnlFolder.setLayout(pnlFolderLayout);
		pnlFolderLayout
				.setHorizontalGroup(pnlFolderLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlFolderLayout
										.createSequentialGroup()
										.addGap(10, 10, 10)
										.addGroup(
												pnlFolderLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																pnlFolderLayout
																		.createSequentialGroup()
																		.addGroup(
																				pnlFolderLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								this.radFolderClass)
																						.addComponent(
																								this.radFolderDefault))
																		.addGap(
																				0,
																				0,
																				Short.MAX_VALUE))
														.addGroup(
																pnlFolderLayout
																		.createSequentialGroup()
																		.addComponent(
																				this.radFolderExpr)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				this.txtFolderExpr)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				this.cmdFolderVar))))
						.addGroup(
								pnlFolderLayout
										.createSequentialGroup()
										.addComponent(this.lblFolder)
										.addGap(0, 0, Short.MAX_VALUE)));
		pnlFolderLayout
				.setVerticalGroup(pnlFolderLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlFolderLayout
										.createSequentialGroup()
										.addComponent(this.lblFolder)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.radFolderDefault)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.radFolderClass)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlFolderLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																this.radFolderExpr)
														.addComponent(
																this.txtFolderExpr,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																this.cmdFolderVar))));

		this.pnlDoc.setName(STRINGS[35]);
		this.pnlDoc.setOpaque(false);

		this.lblDoc.setFont(this.lblDoc.getFont().deriveFont(
				this.lblDoc.getFont().getStyle() | Font.BOLD));
		this.lblDoc.setText(STRINGS[29]);
		this.lblDoc.setName(STRINGS[30]);

		this.grpDoc.add(this.radDocDefault);
		this.radDocDefault.setSelected(true);
		this.radDocDefault.setText(STRINGS[54]);
		this.radDocDefault.setName(STRINGS[19]);
		this.radDocDefault.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radDocDefaultActionPerformed(evt);
			}
		});

		this.grpDoc.add(this.radDocFormType);
		this.radDocFormType.setText(STRINGS[27]);
		this.radDocFormType.setName(STRINGS[15]);
		this.radDocFormType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radDocFormTypeActionPerformed(evt);
			}
		});

		this.grpDoc.add(this.radDocClass);
		this.radDocClass.setText(STRINGS[7]);
		this.radDocClass.setName(STRINGS[26]);
		this.radDocClass.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radDocClassActionPerformed(evt);
			}
		});

		this.grpDoc.add(this.radDocCombo);
		this.radDocCombo.setText(STRINGS[43]);
		this.radDocCombo.setName(STRINGS[64]);
		this.radDocCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radDocComboActionPerformed(evt);
			}
		});

		this.grpDoc.add(this.radDocExpr);
		this.radDocExpr.setText(STRINGS[16]);
		this.radDocExpr.setName(STRINGS[40]);
		this.radDocExpr.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radDocExprActionPerformed(evt);
			}
		});

		this.txtDocExpr.setName(STRINGS[66]);

		this.cmdDocVar.setIcon(comboresourceMap.getIcon(STRINGS[17]));
		this.cmdDocVar.setText(STRINGS[11]);
		this.cmdDocVar.setHorizontalTextPosition(SwingConstants.LEADING);
		this.cmdDocVar.setName(STRINGS[48]);
		this.cmdDocVar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.cmdDocVarActionPerformed(evt);
			}
		});

		final GroupLayout pnlDocLayout = new GroupLayout(this.pnlDoc);
		this.pnlDoc.setLayout(pnlDocLayout);
		pnlDocLayout
				.setHorizontalGroup(pnlDocLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlDocLayout
										.createSequentialGroup()
										.addComponent(this.lblDoc)
										.addGap(0, 0, Short.MAX_VALUE))
						.addGroup(
								pnlDocLayout
										.createSequentialGroup()
										.addGap(10, 10, 10)
										.addGroup(
												pnlDocLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(
																this.radDocClass)
														.addComponent(
																this.radDocDefault)
														.addComponent(
																this.radDocFormType)
														.addComponent(
																this.radDocCombo)
														.addGroup(
																pnlDocLayout
																		.createSequentialGroup()
																		.addComponent(
																				this.radDocExpr)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				this.txtDocExpr)))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.cmdDocVar)));
		pnlDocLayout
				.setVerticalGroup(pnlDocLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlDocLayout
										.createSequentialGroup()
										.addComponent(this.lblDoc)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.radDocDefault)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.radDocFormType)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.radDocClass)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.radDocCombo)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlDocLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																this.radDocExpr)
														.addComponent(
																this.txtDocExpr,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																this.cmdDocVar))));

		this.pnlPage.setName(STRINGS[46]);
		this.pnlPage.setOpaque(false);

		this.lblPage.setFont(this.lblPage.getFont().deriveFont(
				this.lblPage.getFont().getStyle() | Font.BOLD));
		this.lblPage.setText(STRINGS[57]);
		this.lblPage.setName(STRINGS[65]);

		this.grpPage.add(this.radPageDefault);
		this.radPageDefault.setSelected(true);
		this.radPageDefault.setText(STRINGS[54]);
		this.radPageDefault.setName(STRINGS[39]);
		this.radPageDefault.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radPageDefaultActionPerformed(evt);
			}
		});

		this.grpPage.add(this.radPageAlias);
		this.radPageAlias.setText(STRINGS[3]);
		this.radPageAlias.setName(STRINGS[24]);
		this.radPageAlias.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radPageAliasActionPerformed(evt);
			}
		});

		this.grpPage.add(this.radPageExpr);
		this.radPageExpr.setText(STRINGS[16]);
		this.radPageExpr.setName(STRINGS[52]);
		this.radPageExpr.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radPageExprActionPerformed(evt);
			}
		});

		this.txtPageExpr.setName(STRINGS[12]);

		this.cmdPageVar.setIcon(comboresourceMap.getIcon(STRINGS[63]));
		this.cmdPageVar.setText(STRINGS[11]);
		this.cmdPageVar.setHorizontalTextPosition(SwingConstants.LEADING);
		this.cmdPageVar.setName(STRINGS[20]);
		this.cmdPageVar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.cmdPageVarActionPerformed(evt);
			}
		});

		final GroupLayout pnlPageLayout = new GroupLayout(this.pnlPage);
		this.pnlPage.setLayout(pnlPageLayout);
		pnlPageLayout
				.setHorizontalGroup(pnlPageLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlPageLayout
										.createSequentialGroup()
										.addComponent(this.lblPage)
										.addGap(0, 0, Short.MAX_VALUE))
						.addGroup(
								pnlPageLayout
										.createSequentialGroup()
										.addGap(10, 10, 10)
										.addGroup(
												pnlPageLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																pnlPageLayout
																		.createSequentialGroup()
																		.addComponent(
																				this.radPageAlias)
																		.addGap(
																				0,
																				0,
																				Short.MAX_VALUE))
														.addGroup(
																pnlPageLayout
																		.createSequentialGroup()
																		.addComponent(
																				this.radPageDefault)
																		.addContainerGap())
														.addGroup(
																pnlPageLayout
																		.createSequentialGroup()
																		.addComponent(
																				this.radPageExpr)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				this.txtPageExpr)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				this.cmdPageVar)))));
		pnlPageLayout
				.setVerticalGroup(pnlPageLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlPageLayout
										.createSequentialGroup()
										.addComponent(this.lblPage)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.radPageDefault)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.radPageAlias)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlPageLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																this.radPageExpr)
														.addComponent(
																this.cmdPageVar)
														.addComponent(
																this.txtPageExpr,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))));

		this.pnlEdoc.setName(STRINGS[0]);
		this.pnlEdoc.setOpaque(false);

		this.lblEdoc.setFont(this.lblEdoc.getFont().deriveFont(
				this.lblEdoc.getFont().getStyle() | Font.BOLD));
		this.lblEdoc.setText(STRINGS[60]);
		this.lblEdoc.setName(STRINGS[32]);

		this.grpEdoc.add(this.radEdocDefault);
		this.radEdocDefault.setSelected(true);
		this.radEdocDefault.setText(STRINGS[54]);
		this.radEdocDefault.setName(STRINGS[44]);
		this.radEdocDefault.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radEdocDefaultActionPerformed(evt);
			}
		});

		this.grpEdoc.add(this.radEdocExpr);
		this.radEdocExpr.setText(STRINGS[16]);
		this.radEdocExpr.setName(STRINGS[45]);
		this.radEdocExpr.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.radEdocExprActionPerformed(evt);
			}
		});

		this.txtEdocExpr.setName(STRINGS[41]);

		this.cmdEdocVar.setIcon(comboresourceMap.getIcon(STRINGS[31]));
		this.cmdEdocVar.setText(STRINGS[11]);
		this.cmdEdocVar.setHorizontalTextPosition(SwingConstants.LEADING);
		this.cmdEdocVar.setName(STRINGS[70]);
		this.cmdEdocVar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				NodeCustomNamingDialog.this.cmdEdocVarActionPerformed(evt);
			}
		});

		final GroupLayout pnlEdocLayout = new GroupLayout(this.pnlEdoc);
		this.pnlEdoc.setLayout(pnlEdocLayout);
		pnlEdocLayout
				.setHorizontalGroup(pnlEdocLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlEdocLayout
										.createSequentialGroup()
										.addComponent(this.lblEdoc)
										.addGap(0, 0, Short.MAX_VALUE))
						.addGroup(
								pnlEdocLayout
										.createSequentialGroup()
										.addGap(10, 10, 10)
										.addGroup(
												pnlEdocLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																pnlEdocLayout
																		.createSequentialGroup()
																		.addComponent(
																				this.radEdocExpr)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				this.txtEdocExpr)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				this.cmdEdocVar))
														.addGroup(
																pnlEdocLayout
																		.createSequentialGroup()
																		.addComponent(
																				this.radEdocDefault)
																		.addContainerGap()))));
		pnlEdocLayout
				.setVerticalGroup(pnlEdocLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlEdocLayout
										.createSequentialGroup()
										.addComponent(this.lblEdoc)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.radEdocDefault)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												pnlEdocLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																this.radEdocExpr)
														.addComponent(
																this.cmdEdocVar)
														.addComponent(
																this.txtEdocExpr,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))));

		this.jSeparator1.setName(STRINGS[67]);

		final GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												layout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(
																this.jSeparator1)
														.addGroup(
																GroupLayout.Alignment.LEADING,
																layout
																		.createSequentialGroup()
																		.addComponent(
																				this.lblTop)
																		.addGap(
																				0,
																				0,
																				Short.MAX_VALUE))
														.addGroup(
																GroupLayout.Alignment.LEADING,
																layout
																		.createSequentialGroup()
																		.addGap(
																				10,
																				10,
																				10)
																		.addGroup(
																				layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								this.pnlDoc,
																								GroupLayout.Alignment.TRAILING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								this.pnlFolder,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								this.pnlPage,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								this.pnlEdoc,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)))
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addGap(
																				0,
																				0,
																				Short.MAX_VALUE)
																		.addComponent(
																				this.cmdOK)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				this.cmdCancel)))
										.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				layout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(this.lblTop)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(this.pnlFolder, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(this.pnlDoc, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(this.pnlPage, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(this.pnlEdoc, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(this.jSeparator1, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								layout
										.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
										.addComponent(this.cmdCancel)
										.addComponent(this.cmdOK)).addContainerGap()));

		this.pack();
	}// </editor-fold>//GEN-END:initComponents

	private void radFolderDefaultActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radFolderDefaultActionPerformed
		this.folderOptionChanged();
	}// GEN-LAST:event_radFolderDefaultActionPerformed

	private void radFolderClassActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radFolderClassActionPerformed
		this.folderOptionChanged();
	}// GEN-LAST:event_radFolderClassActionPerformed

	private void radFolderExprActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radFolderExprActionPerformed
		this.folderOptionChanged();
	}// GEN-LAST:event_radFolderExprActionPerformed

	private void radDocDefaultActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radDocDefaultActionPerformed
		this.docOptionChanged();
	}// GEN-LAST:event_radDocDefaultActionPerformed

	private void radDocFormTypeActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radDocFormTypeActionPerformed
		this.docOptionChanged();
	}// GEN-LAST:event_radDocFormTypeActionPerformed

	private void radDocClassActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radDocClassActionPerformed
		this.docOptionChanged();
	}// GEN-LAST:event_radDocClassActionPerformed

	private void radDocComboActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radDocComboActionPerformed
		this.docOptionChanged();
	}// GEN-LAST:event_radDocComboActionPerformed

	private void radDocExprActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radDocExprActionPerformed
		this.docOptionChanged();
	}// GEN-LAST:event_radDocExprActionPerformed

	private void radPageDefaultActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radPageDefaultActionPerformed
		this.pageOptionChanged();
	}// GEN-LAST:event_radPageDefaultActionPerformed

	private void radPageAliasActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radPageAliasActionPerformed
		this.pageOptionChanged();
	}// GEN-LAST:event_radPageAliasActionPerformed

	private void radPageExprActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radPageExprActionPerformed
		this.pageOptionChanged();
	}// GEN-LAST:event_radPageExprActionPerformed

	private void radEdocDefaultActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radEdocDefaultActionPerformed
		this.edocOptionChanged();
	}// GEN-LAST:event_radEdocDefaultActionPerformed

	private void radEdocExprActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_radEdocExprActionPerformed
		this.edocOptionChanged();
	}// GEN-LAST:event_radEdocExprActionPerformed

	private void cmdOKActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_cmdOKActionPerformed
		this.handleOKEvent(evt, Arrays.asList(this.originalJob));
	}// GEN-LAST:event_cmdOKActionPerformed

	private void cmdCancelActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_cmdCancelActionPerformed
		this.dispose();
	}// GEN-LAST:event_cmdCancelActionPerformed

	private void cmdFolderVarActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_cmdFolderVarActionPerformed
		this.varActionPerformed(evt, this.txtFolderExpr);
	}// GEN-LAST:event_cmdFolderVarActionPerformed

	private void cmdDocVarActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_cmdDocVarActionPerformed
		this.varActionPerformed(evt, this.txtDocExpr);
	}// GEN-LAST:event_cmdDocVarActionPerformed

	private void cmdPageVarActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_cmdPageVarActionPerformed
		this.varActionPerformed(evt, this.txtPageExpr);
	}// GEN-LAST:event_cmdPageVarActionPerformed

	private void cmdEdocVarActionPerformed(final ActionEvent evt) {// GEN-FIRST:event_cmdEdocVarActionPerformed
		this.varActionPerformed(evt, this.txtEdocExpr);
	}// GEN-LAST:event_cmdEdocVarActionPerformed

	private void folderOptionChanged() {
		if (this.pnlFolder.isVisible()) {
			this.txtFolderExpr.setEnabled(this.radFolderExpr.isSelected());
			this.cmdFolderVar.setEnabled(this.radFolderExpr.isSelected());
		}
	}

	private void docOptionChanged() {
		this.txtDocExpr.setEnabled(this.radDocExpr.isSelected());
		this.cmdDocVar.setEnabled(this.radDocExpr.isSelected());
	}

	private void pageOptionChanged() {
		this.txtPageExpr.setEnabled(this.radPageExpr.isSelected());
		this.cmdPageVar.setEnabled(this.radPageExpr.isSelected());
	}

	private void edocOptionChanged() {
		this.txtEdocExpr.setEnabled(this.radEdocExpr.isSelected());
		this.cmdEdocVar.setEnabled(this.radEdocExpr.isSelected());
	}

	private void varActionPerformed(final ActionEvent evt, final JTextField txtField) {
		final JButton sourceBtn = (JButton) evt.getSource();

		// Cmd Variable
		final DynaVarsTreeUtils.NODE[] exclNodes = {DynaVarsTreeUtils.NODE.CLEAR, DynaVarsTreeUtils.NODE.COMMONVARS,
				DynaVarsTreeUtils.NODE.IDXFIELDS };
		final DynaVarsTreeUtils.INodeAction action = new DynaVarsTreeUtils.INodeAction() {
			@Override
			public void pickedNode(final DefaultMutableTreeNode node, final String value) {
				DynaVarsTreeUtils.setTextComponentTextFromNodeValue(txtField, node, value);
			}
		};

		final JidePopup popup = DynaVarsTreeUtils.createPopup(DynaVarsTreeUtils
				.createInfoProviderForCommonVarsOnly(), action, exclNodes);
		popup.setOwner(sourceBtn);

		popup.applyComponentOrientation(this.getComponentOrientation());

		SwingUtils.showPopupForButton(popup, sourceBtn);
	}

	@Override
	protected JButton getOKButton() {
		return this.cmdOK;
	}

	@Override
	protected boolean checkDialog() {
		if (this.pnlFolder.isVisible()) {
			if (!this.checkForEmptyExpression(this.radFolderExpr, this.txtFolderExpr, GuiConfig
					.getTransMsg(STRINGS[36], STRINGS[69], new Object[0]))) {
				return false;
			}
		}

		// Always visible
		if (!this.checkForEmptyExpression(this.radDocExpr, this.txtDocExpr, GuiConfig.getTransMsg(
				STRINGS[4], STRINGS[25], new Object[0]))) {
			return false;
		}

		if (!this.checkForEmptyExpression(this.radPageExpr, this.txtPageExpr, GuiConfig.getTransMsg(
				STRINGS[33], STRINGS[25], new Object[0]))) {
			return false;
		}

		if (!this.checkForEmptyExpression(this.radEdocExpr, this.txtEdocExpr, GuiConfig.getTransMsg(
				STRINGS[38], STRINGS[25], new Object[0]))) {
			return false;
		}

		return true;
	}

	private boolean checkForEmptyExpression(final JRadioButton rad, final JTextField txt,
			final String capOfOptionName) {
		if (!rad.isSelected()) {
			return true;
		}

		if (StringUtils.nullOrEmpty(txt.getText())) {
			JOptionPane.showMessageDialog(this, this.getTransMsg(STRINGS[14], capOfOptionName));
			txt.requestFocus();
			return false;
		}

		return true;
	}

	@Override
	protected void saveSingleObject(final Job obj) {

		// Folder node
		{
			Job.CustomNodeNameMethod nameMethod = null;
			String nameExpr = null;

			if (!obj.isUseFolderLevel()) {
				// do nothing
			} else if (this.radFolderClass.isSelected()) {
				nameMethod = Job.CustomNodeNameMethod.INDEX_CLASS_NAME;
			} else if (this.radFolderExpr.isSelected()
					&& !StringUtils.nullOrEmpty(this.txtFolderExpr.getText())) {
				nameMethod = Job.CustomNodeNameMethod.EXPRESSION;
				nameExpr = this.txtFolderExpr.getText();
			}

			obj.setFolderNameMethod(nameMethod);
			obj.setFolderNameExpr(nameExpr);
		}

		// Document node
		{
			Job.CustomNodeNameMethod nameMethod = null;
			String nameExpr = null;

			if (this.radDocClass.isSelected()) {
				nameMethod = Job.CustomNodeNameMethod.INDEX_CLASS_NAME;
			} else if (this.radDocFormType.isSelected()) {
				nameMethod = Job.CustomNodeNameMethod.FORM_TYPE_NAME;
			} else if (this.radDocCombo.isSelected()) {
				nameMethod = Job.CustomNodeNameMethod.DOCUMENT_CLASS_AND_FORM_TYPE_NAME;
			} else if (this.radDocExpr.isSelected()
					&& !StringUtils.nullOrEmpty(this.txtDocExpr.getText())) {
				nameMethod = Job.CustomNodeNameMethod.EXPRESSION;
				nameExpr = this.txtDocExpr.getText();
			}

			obj.setDocNameMethod(nameMethod);
			obj.setDocNameExpr(nameExpr);
		}

		// Page node
		{
			Job.CustomNodeNameMethod nameMethod = null;
			String nameExpr = null;

			if (this.radPageAlias.isSelected()) {
				nameMethod = Job.CustomNodeNameMethod.CLASSIFICATION_PAGE_TYPE;
			} else if (this.radPageExpr.isSelected()
					&& !StringUtils.nullOrEmpty(this.txtPageExpr.getText())) {
				nameMethod = Job.CustomNodeNameMethod.EXPRESSION;
				nameExpr = this.txtPageExpr.getText();
			}

			obj.setPageNameMethod(nameMethod);
			obj.setPageNameExpr(nameExpr);
		}

		// EDoc node
		{
			Job.CustomNodeNameMethod nameMethod = null;
			String nameExpr = null;

			if (this.radEdocExpr.isSelected()
					&& !StringUtils.nullOrEmpty(this.txtEdocExpr.getText())) {
				nameMethod = Job.CustomNodeNameMethod.EXPRESSION;
				nameExpr = this.txtEdocExpr.getText();
			}

			obj.setEdocNameMethod(nameMethod);
			obj.setEdocNameExpr(nameExpr);
		}

	}

	@Override
	protected boolean validateSingleObject(final Job obj) {
		// Nothing to validate
		return true;
	}

	@Override
	protected boolean isObjectModified(final Job orig, final Job modif) {
		return !orig.equalsWithJob(modif);
	}

}
//CHECKSTYLE:ON
