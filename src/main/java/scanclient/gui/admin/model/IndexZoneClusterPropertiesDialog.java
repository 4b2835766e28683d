package scanclient.gui.admin.model;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import scanclient.model.index.Field;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexZoneCluster;
import scanclient.model.index.IndexZoneCluster.DisplayMethod;
import scanclient.model.index.IndexZoneCluster.EvaluationMethod;
import scanclient.model.index.SamplePage;
import scanclient.util.StringUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.ITComboBox;
import daltetec.gui.utils.JTextComponentRegexValidator;

public class IndexZoneClusterPropertiesDialog extends EntityDialog<IndexZoneCluster>
{
	private IndexZoneCluster                cluster = null;
	
	private javax.swing.JCheckBox           chkValCount;
	private javax.swing.JCheckBox           chkValRegex;
	private ITComboBox                      cmbField;
	private javax.swing.JButton             cmdCancel;
	private javax.swing.JButton             cmdColor;
	private javax.swing.JButton             cmdOK;
	private javax.swing.ButtonGroup         grpDisplay;
	private javax.swing.ButtonGroup         grpEval;
	private javax.swing.JSeparator          jSeparator1;
	private javax.swing.JSeparator          jSeparator2;
	private javax.swing.JSeparator          jSeparator3;
	private javax.swing.JSeparator          jSeparator4;
	private javax.swing.JLabel              lblAnd;
	private javax.swing.JLabel              lblColor;
	private javax.swing.JLabel              lblColorSample;
	private javax.swing.JLabel              lblDisplay;
	private javax.swing.JLabel              lblEvalMethod;
	private javax.swing.JLabel              lblField;
	private javax.swing.JLabel              lblValidation;
	private javax.swing.JPanel              pnlDisplay;
	private javax.swing.JPanel              pnlEvaluation;
	private javax.swing.JPanel              pnlGeneral;
	private javax.swing.JPanel              pnlValidation;
	private javax.swing.JRadioButton        radConcat;
	private javax.swing.JRadioButton        radDispCluster;
	private javax.swing.JRadioButton        radDispMax;
	private javax.swing.JRadioButton        radEvalMaxConf;
	private javax.swing.JSpinner            spnMax;
	private javax.swing.JSpinner            spnMin;
	private javax.swing.JTextField          txtDelimeter;
	private javax.swing.JTextField          txtRegex;
	private static final String[]           STRINGS;

	// Decodes the XOR-encoded string table in fixed-length chunks.
	static
	{
		String[] strings = new String[60];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '(';
		int offset = -1;
		outer: while (true)
		{
			int key = 127;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true)
			{
				int passCopy = pass;
				int unusedPass = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				char[] charsAlias = chars;
				int keyCopy = key;
				int index = 0;
				while (true)
				{
					int remaining = charCount;
					char[] unusedChars = charsAlias;
					int unusedKey = keyCopy;
					charCount = remaining;
					if (remaining <= index)
					{
						String decoded = new String(charsAlias).intern();
						int unusedCount = charCount;
						switch (passCopy)
						{
							case 0:
								strings[count++] = decoded;
								if ((offset += chunkLength) < dataLength)
								{
									chunkLength = data.charAt(offset);
									break;
								}
								STRINGS = strings;
								break outer;
							default:
								strings[count++] = decoded;
								if ((offset += chunkLength) < dataLength)
								{
									chunkLength = data.charAt(offset);
									continue outer;
								}
								data = "";
								dataLength = "".length();
								chunkLength = '\u000e';
								offset = -1;
								break;
						}
						key = 81;
						offset++;
						chunk = data.substring(offset, offset + chunkLength);
						pass = 0;
						break;
					}
					char[] target = charsAlias;
					int xorKey = keyCopy;
					int position = index;
					char current = target[position];
					int mask;
					switch (index % 7)
					{
						case 0:
							mask = 19;
							break;
						case 1:
							mask = 26;
							break;
						case 2:
							mask = 35;
							break;
						case 3:
							mask = 38;
							break;
						case 4:
							mask = 99;
							break;
						case 5:
							mask = 19;
							break;
						default:
							mask = 76;
							break;
					}
					target[position] = (char) (current ^ (xorKey ^ mask));
					index++;
				}
			}
		}
	}

	public IndexZoneClusterPropertiesDialog(Window parent, boolean modal, boolean editable, boolean standalone, String description)
	{
		super(parent, modal);
		initComponents();
		init(editable, standalone, description);
		
		txtRegex    .setFont(GuiConfig.getMonospaceFontForTextbox());
		JTextComponentRegexValidator.install(txtRegex);
		
		txtDelimeter.setFont(GuiConfig.getMonospaceFontForTextbox());
		
		translate();

		getRootPane().setDefaultButton(cmdOK);
		
		spnMin.addChangeListener( new javax.swing.event.ChangeListener()
		{
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent e)
			{
				int min   = (Integer)spnMin.getValue();
				int max   = (Integer)spnMax.getValue();

				if (min > max)
					spnMax.setValue(min);
			}
		});
		
		spnMax.addChangeListener( new javax.swing.event.ChangeListener()
		{
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent e)
			{
				int min   = (Integer)spnMin.getValue();
				int max   = (Integer)spnMax.getValue();

				if (min > max)
					spnMin.setValue(max);
			}
		});
	}
	
	@Override
	public void translate()
	{
		super.translate();
		
		lblField.setText(GuiConfig.getTransMsg(STRINGS[24], STRINGS[1], new Object[0]));
		lblColor.setText(GuiConfig.getTransMsg(STRINGS[41], STRINGS[1], new Object[0]));
		cmdColor.setText(GuiConfig.getTransMsg(STRINGS[30], STRINGS[1], new Object[0]));
		lblAnd.setText(GuiConfig.getTransMsg(STRINGS[56], STRINGS[42], new Object[0]));
	}

	public void setIndexZoneCluster(IndexZoneCluster cluster, FormType formType, SamplePage samplePage)
	{
		this.cluster = cluster;

		lblColorSample.setBackground(cluster.getBackColor());

		DefaultComboBoxModel<Field> model = new DefaultComboBoxModel<>();
		
		List<Field> fields = ExtractionDesignerPanel.getFieldsEligibleForCluster(formType, samplePage, cluster);
		
		Collections.sort(fields, (Field f1, Field f2) -> f1.getName().compareTo(f2.getName()));
		
		for (Field field : fields)
		{
			model.addElement(field);
		}

		cmbField.setModel(model);

		if (cluster.getField() != null)
			cmbField.setSelectedItem(cluster.getField());
		else
			cmbField.setSelectedIndex(0);
		
		DisplayMethod displayMethod = cluster.getDisplayMethod();
		
		     if (displayMethod == DisplayMethod.CLUSTER  ) radDispCluster.setSelected(true);
		else if (displayMethod == DisplayMethod.MAX_CONFIDENCE) radDispMax    .setSelected(true);
		else throw new RuntimeException(STRINGS[57] + displayMethod);

		EvaluationMethod evaluationMethod = cluster.getEvaluationMethod();

		     if (evaluationMethod == EvaluationMethod.CONCATENATE    ) { radConcat    .setSelected(true); txtDelimeter.setText(cluster.getDelimeter() == null ? IndexZoneCluster.DEFAULT_DELIMETER : cluster.getDelimeter()); }
		else if (evaluationMethod == EvaluationMethod.MAX_CONFIDENCE) { radEvalMaxConf.setSelected(true); txtDelimeter.setText(                                                                           IndexZoneCluster.DEFAULT_DELIMETER); }
		else throw new RuntimeException(STRINGS[32] + evaluationMethod);

		evaluationMethodChanged();

		if (cluster.getMinValues() >= 0 &&
			cluster.getMaxValues() >= 0)
		{
			chkValCount.setSelected(true);
			spnMin.setValue(cluster.getMinValues());
			spnMax.setValue(cluster.getMaxValues());
		}
		else
		{
			chkValCount.setSelected(false);
			spnMin.setValue(0);
			spnMax.setValue(0);
		}

		chkValCountActionPerformed(null);

		if (cluster.getRegularExpression() != null)
		{
			chkValRegex.setSelected(true);
			txtRegex.setText(cluster.getRegularExpression());
		}
		else
		{
			chkValRegex.setSelected(false);
			txtRegex.setText("");
		}

		chkValRegexActionPerformed(null);
	}

	private void evaluationMethodChanged()
	{
		txtDelimeter.setEnabled(radConcat.isSelected());
	}

	@SuppressWarnings("unchecked")
	private void initComponents() {

		grpDisplay = new javax.swing.ButtonGroup();
		grpEval = new javax.swing.ButtonGroup();
		cmdOK = new javax.swing.JButton();
		cmdCancel = new javax.swing.JButton();
		jSeparator1 = new javax.swing.JSeparator();
		pnlGeneral = new javax.swing.JPanel();
		cmdColor = new javax.swing.JButton();
		lblField = new javax.swing.JLabel();
		cmbField = new ITComboBox();
		lblColor = new javax.swing.JLabel();
		lblColorSample = new javax.swing.JLabel();
		pnlEvaluation = new javax.swing.JPanel();
		lblEvalMethod = new javax.swing.JLabel();
		radConcat = new javax.swing.JRadioButton();
		radEvalMaxConf = new javax.swing.JRadioButton();
		txtDelimeter = new javax.swing.JTextField();
		jSeparator3 = new javax.swing.JSeparator();
		jSeparator2 = new javax.swing.JSeparator();
		pnlValidation = new javax.swing.JPanel();
		lblValidation = new javax.swing.JLabel();
		spnMin = new javax.swing.JSpinner();
		lblAnd = new javax.swing.JLabel();
		spnMax = new javax.swing.JSpinner();
		chkValCount = new javax.swing.JCheckBox();
		chkValRegex = new javax.swing.JCheckBox();
		txtRegex = new javax.swing.JTextField();
		pnlDisplay = new javax.swing.JPanel();
		lblDisplay = new javax.swing.JLabel();
		radDispCluster = new javax.swing.JRadioButton();
		radDispMax = new javax.swing.JRadioButton();
		jSeparator4 = new javax.swing.JSeparator();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(STRINGS[29]);
		setName(STRINGS[47]); // NOI18N

		cmdOK.setText(STRINGS[25]);
		cmdOK.setName(STRINGS[21]); // NOI18N
		cmdOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdOKActionPerformed(evt);
			}
		});

		cmdCancel.setText(STRINGS[51]);
		cmdCancel.setName(STRINGS[53]); // NOI18N
		cmdCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdCancelActionPerformed(evt);
			}
		});

		jSeparator1.setName(STRINGS[18]); // NOI18N

		pnlGeneral.setName(STRINGS[10]); // NOI18N
		pnlGeneral.setLayout(new java.awt.GridBagLayout());

		cmdColor.setText(STRINGS[23]);
		cmdColor.setName(STRINGS[26]); // NOI18N
		cmdColor.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cmdColorActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 0);
		pnlGeneral.add(cmdColor, gridBagConstraints);

		lblField.setText(STRINGS[37]);
		lblField.setName(STRINGS[43]); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		pnlGeneral.add(lblField, gridBagConstraints);

		cmbField.setName(STRINGS[28]); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 5, 0);
		pnlGeneral.add(cmbField, gridBagConstraints);

		lblColor.setText(STRINGS[22]);
		lblColor.setName(STRINGS[14]); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
		pnlGeneral.add(lblColor, gridBagConstraints);

		lblColorSample.setBackground(new java.awt.Color(0, 204, 153));
		lblColorSample.setMinimumSize(new java.awt.Dimension(20, 20));
		lblColorSample.setName(STRINGS[27]); // NOI18N
		lblColorSample.setOpaque(true);
		lblColorSample.setPreferredSize(new java.awt.Dimension(20, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 0);
		pnlGeneral.add(lblColorSample, gridBagConstraints);

		pnlEvaluation.setName(STRINGS[44]); // NOI18N

		lblEvalMethod.setFont(lblEvalMethod.getFont().deriveFont(lblEvalMethod.getFont().getStyle() | java.awt.Font.BOLD));
		lblEvalMethod.setText(STRINGS[11]);
		lblEvalMethod.setName(STRINGS[4]); // NOI18N

		grpEval.add(radConcat);
		radConcat.setSelected(true);
		radConcat.setText(STRINGS[0]);
		radConcat.setName(STRINGS[45]); // NOI18N
		radConcat.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				radConcatActionPerformed(evt);
			}
		});

		grpEval.add(radEvalMaxConf);
		radEvalMaxConf.setText(STRINGS[7]);
		radEvalMaxConf.setName(STRINGS[6]); // NOI18N
		radEvalMaxConf.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				radEvalMaxConfActionPerformed(evt);
			}
		});

		txtDelimeter.setText("");
		txtDelimeter.setName(STRINGS[12]); // NOI18N

		GroupLayout pnlEvaluationLayout = new GroupLayout(pnlEvaluation);
		pnlEvaluation.setLayout(pnlEvaluationLayout);
		pnlEvaluationLayout.setHorizontalGroup(
			pnlEvaluationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pnlEvaluationLayout.createSequentialGroup()
				.addComponent(lblEvalMethod)
				.addGap(0, 0, Short.MAX_VALUE))
			.addGroup(pnlEvaluationLayout.createSequentialGroup()
				.addGap(10, 10, 10)
				.addGroup(pnlEvaluationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(pnlEvaluationLayout.createSequentialGroup()
						.addComponent(radEvalMaxConf)
						.addContainerGap())
					.addGroup(pnlEvaluationLayout.createSequentialGroup()
						.addComponent(radConcat)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(txtDelimeter))))
		);
		pnlEvaluationLayout.setVerticalGroup(
			pnlEvaluationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pnlEvaluationLayout.createSequentialGroup()
				.addComponent(lblEvalMethod)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(pnlEvaluationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(radConcat)
					.addComponent(txtDelimeter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(radEvalMaxConf)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		jSeparator3.setName(STRINGS[16]); // NOI18N

		jSeparator2.setName(STRINGS[15]); // NOI18N

		pnlValidation.setName(STRINGS[3]); // NOI18N

		lblValidation.setFont(lblValidation.getFont().deriveFont(lblValidation.getFont().getStyle() | java.awt.Font.BOLD));
		lblValidation.setText(STRINGS[48]);
		lblValidation.setName(STRINGS[38]); // NOI18N

		spnMin.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
		spnMin.setName(STRINGS[54]); // NOI18N

		lblAnd.setText(STRINGS[35]);
		lblAnd.setName(STRINGS[8]); // NOI18N

		spnMax.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(0), Integer.valueOf(0), null, Integer.valueOf(1)));
		spnMax.setName(STRINGS[2]); // NOI18N

		chkValCount.setText(STRINGS[55]);
		chkValCount.setName(STRINGS[17]); // NOI18N
		chkValCount.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkValCountActionPerformed(evt);
			}
		});

		chkValRegex.setText(STRINGS[36]);
		chkValRegex.setName(STRINGS[39]); // NOI18N
		chkValRegex.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				chkValRegexActionPerformed(evt);
			}
		});

		txtRegex.setName(STRINGS[33]); // NOI18N

		GroupLayout pnlValidationLayout = new GroupLayout(pnlValidation);
		pnlValidation.setLayout(pnlValidationLayout);
		pnlValidationLayout.setHorizontalGroup(
			pnlValidationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pnlValidationLayout.createSequentialGroup()
				.addComponent(lblValidation)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			.addGroup(pnlValidationLayout.createSequentialGroup()
				.addGap(10, 10, 10)
				.addGroup(pnlValidationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(pnlValidationLayout.createSequentialGroup()
						.addComponent(chkValRegex)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(txtRegex))
					.addGroup(pnlValidationLayout.createSequentialGroup()
						.addComponent(chkValCount)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(spnMin, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(lblAnd)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(spnMax, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, Short.MAX_VALUE))))
		);
		pnlValidationLayout.setVerticalGroup(
			pnlValidationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pnlValidationLayout.createSequentialGroup()
				.addComponent(lblValidation)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(pnlValidationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(spnMin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(lblAnd)
					.addComponent(spnMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(chkValCount))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(pnlValidationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(chkValRegex)
					.addComponent(txtRegex, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
		);

		pnlDisplay.setName(STRINGS[13]); // NOI18N

		lblDisplay.setFont(lblDisplay.getFont().deriveFont(lblDisplay.getFont().getStyle() | java.awt.Font.BOLD));
		lblDisplay.setText(STRINGS[52]);
		lblDisplay.setName(STRINGS[59]); // NOI18N

		grpDisplay.add(radDispCluster);
		radDispCluster.setSelected(true);
		radDispCluster.setText(STRINGS[46]);
		radDispCluster.setName(STRINGS[58]); // NOI18N

		grpDisplay.add(radDispMax);
		radDispMax.setText(STRINGS[20]);
		radDispMax.setName(STRINGS[49]); // NOI18N

		GroupLayout pnlDisplayLayout = new GroupLayout(pnlDisplay);
		pnlDisplay.setLayout(pnlDisplayLayout);
		pnlDisplayLayout.setHorizontalGroup(
			pnlDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(lblDisplay)
			.addGroup(pnlDisplayLayout.createSequentialGroup()
				.addGap(10, 10, 10)
				.addGroup(pnlDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(radDispMax)
					.addComponent(radDispCluster)))
		);
		pnlDisplayLayout.setVerticalGroup(
			pnlDisplayLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pnlDisplayLayout.createSequentialGroup()
				.addComponent(lblDisplay)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(radDispCluster)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(radDispMax))
		);

		jSeparator4.setName(STRINGS[34]); // NOI18N

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jSeparator4)
					.addComponent(pnlValidation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jSeparator3)
					.addGroup(layout.createSequentialGroup()
						.addGap(0, 0, Short.MAX_VALUE)
						.addComponent(cmdOK)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(cmdCancel))
					.addComponent(jSeparator1, GroupLayout.Alignment.LEADING)
					.addComponent(pnlGeneral, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jSeparator2, GroupLayout.Alignment.LEADING)
					.addComponent(pnlEvaluation, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(pnlDisplay, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(pnlGeneral, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(pnlDisplay, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(pnlEvaluation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(pnlValidation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(cmdCancel)
					.addComponent(cmdOK))
				.addContainerGap())
		);

		pack();
	}

	private void cmdOKActionPerformed(ActionEvent evt) {
		handleOKEvent(evt, Arrays.asList(cluster));
	}

	private void cmdCancelActionPerformed(ActionEvent evt) {
		setVisible(false);
	}

	private void cmdColorActionPerformed(ActionEvent evt) {
		JColorChooser chooser = new JColorChooser();

		Color color = chooser.showDialog(this, getTransMsg(STRINGS[19]), lblColorSample.getBackground());

		if (color != null)
			lblColorSample.setBackground(color);
	}

	private void radConcatActionPerformed(ActionEvent evt) {
		evaluationMethodChanged();
	}

	private void radEvalMaxConfActionPerformed(ActionEvent evt) {
		evaluationMethodChanged();
	}

	private void chkValCountActionPerformed(ActionEvent evt) {
		boolean checked = chkValCount.isSelected();
		spnMin.setEnabled(checked);
		spnMax.setEnabled(checked);
	}

	private void chkValRegexActionPerformed(ActionEvent evt) {
		boolean checked = chkValRegex.isSelected();
		txtRegex.setEnabled(checked);
	}

	@Override
	protected JButton getOKButton()
	{
		return cmdOK;
	}

	@Override
	protected boolean checkDialog()
	{
		if (cmbField.getSelectedItem() == null)
			throw new RuntimeException(STRINGS[50]);
		
		if (chkValRegex.isSelected())
		{
			if (StringUtils.nullOrEmpty(txtRegex.getText()))
			{
				JOptionPane.showMessageDialog(this, GuiConfig.getTransMsg(STRINGS[31], STRINGS[9], new Object[0]));		
				return false;
			}
			else
			{
				try
				{
					Pattern.compile(txtRegex.getText());
				}
				catch (Exception ex)
				{
					JOptionPane.showMessageDialog(this, GuiConfig.getTransMsg(STRINGS[5], STRINGS[40], new Object[0]));
					txtRegex.requestFocus();
					return false;
				}
			}
		}
		
		return true;
	}

	@Override
	protected void saveSingleObject(IndexZoneCluster cluster)
	{
		cluster.setField(    (Field)cmbField.getSelectedItem());
		
		Color color = lblColorSample.getBackground();
		
		cluster.setBackColor(color);
		cluster.setOutlineColor(color);
		
		     if (radDispCluster.isSelected()) cluster.setDisplayMethod(DisplayMethod.CLUSTER          );
		else                                  cluster.setDisplayMethod(DisplayMethod.MAX_CONFIDENCE);

		     if (radConcat    .isSelected()) { cluster.setEvaluationMethod(EvaluationMethod.CONCATENATE   ); cluster.setDelimeter(txtDelimeter.getText()); }
		else                                  { cluster.setEvaluationMethod(EvaluationMethod.MAX_CONFIDENCE); cluster.setDelimeter(null                     ); }
		
		if (chkValCount.isSelected())
		{
			cluster.setMinValues((Integer)spnMin.getValue());
			cluster.setMaxValues((Integer)spnMax.getValue());
		}
		else
		{
			cluster.setMinValues(-1);
			cluster.setMaxValues(-1);
		}

		String regEx = chkValRegex.isSelected() ? txtRegex.getText() : null;
		
		if (!StringUtils.nullOrEmpty(regEx))
			cluster.setRegularExpression(regEx);
		else
			cluster.setRegularExpression(null);
	}

	@Override
	protected boolean validateSingleObject(IndexZoneCluster obj)
	{
		return true;
	}

	@Override
	protected boolean isObjectModified(IndexZoneCluster backup, IndexZoneCluster object)
	{
		return !backup.equalsWithIndexZoneCluster(object);
	}
}
