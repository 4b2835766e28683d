package scanclient.gui.admin.model;

import com.jidesoft.grid.ComboBoxShrinkSearchableSupport;
import com.jidesoft.swing.IconBorder;
import com.jidesoft.swing.SearchableUtils;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

import daltetec.gui.components.OptionsButton;
import daltetec.gui.components.PanelEx;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.extraction.mapping.AdvancedScriptMatch;
import daltetec.model.extraction.mapping.ExactNameMatch;
import daltetec.model.extraction.mapping.MatchRule;
import daltetec.model.extraction.mapping.RegexMatch;

public class ExtractionRuleEditorView extends PanelEx {

	private java.awt.Font uiFont = (new JLabel()).getFont();
	
	private java.util.ArrayList<java.lang.String> targetNames = new ArrayList<>();

	public void setTargets(List<String> names) {
		targetNames.clear();
		targetNames.addAll(names);
		installTargetHints();
	}

	private java.util.ArrayList<java.lang.String> extractedNames = new ArrayList<>();

	public BiConsumer<ExtractionRuleEditorView, MatchRule> changeDelegate;
	
	private JPanel columnsContainer;
	private Function<Integer, Integer> columnWidthProvider;
	private JComboBox<java.lang.String> targetCmb;
	private OptionsButton matchTypeBtn;
	private RSyntaxTextArea transformationTxt;
	private JPanel exactMatchPanel;
	private JComboBox<java.lang.String> exactMatchNameCmb;
	private JCheckBox exactMatchCaseSensitiveCheck;
	private JPanel regexMatchPanel;

	private JTextField regexPatternTxt;
	private JPanel advancedMatchPanel;
	private RSyntaxTextArea advancedMatchTxt;
	private JPanel matchOptionsPanel;

	private java.lang.String[] cards = new String[] { resourceStrings[18], resourceStrings[15], resourceStrings[9] };

	private JTextField minConfidenceTxt;
	public void setExtractedNames(List<String> names) {
		extractedNames.clear();
		extractedNames.addAll(names);
		installExtractedHints();
	}

	private JPanel minConfidenceColumn;

	private Object EXACT = getTransMsg(resourceStrings[16], new Object[0]);
	private Object REGEX = getTransMsg(resourceStrings[19], new Object[0]);
	private Object ADVANCED = getTransMsg(resourceStrings[7], new Object[0]);

	public ExtractionRuleEditorView() {
		muteChange = false;
		
		createUI();
		
		translate();
		
		addAncestorListener(new AncestorListener() {
			
			@Override
			public void ancestorRemoved(AncestorEvent event) {
				
			}
			
			@Override
			public void ancestorMoved(AncestorEvent event) {
				
			}
			
			@Override
			public void ancestorAdded(AncestorEvent event) {
				if ( columnToFocus != null ) {
					focusColumn( columnToFocus );
				}
			}
		});
	}
	
	@Override
	public void applyComponentOrientation(java.awt.ComponentOrientation orientation) {
		super.applyComponentOrientation(orientation);
		updateColumns();
	}

	private void createUI() {
		createColumnUI();
	}

	private void createColumnUI() {
		setLayout(new java.awt.BorderLayout());

		columnsContainer = new JPanel(null);
		columnsContainer.add(getMinConfidenceColumn());
		columnsContainer.add(getMatchRuleColumn());
		columnsContainer.add(getTargetColumn());
		columnsContainer.add(getTransformationColumn());
		
		columnsContainer.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updateColumns();
			}
		});
		add(columnsContainer, resourceStrings[5]);
	}

	public void setColumnWidthProvider(Function<Integer,Integer> provider) {
		this.columnWidthProvider = provider;
		updateColumns();
	}

	public void updateColumns() {
		JPanel[] columns = {getMinConfidenceColumn(), getMatchRuleColumn(), getTargetColumn(), getTransformationColumn()};
		
		int currentX = 0;
		for (int i = 0; i < columns.length; i++) {
			int column;
			if ( getComponentOrientation().isLeftToRight() ) {
				column = i;
			} else {
				column = columns.length - i - 1;
			}
			Dimension size = columns[column].getSize();
			size.height = columnsContainer.getHeight();
			if ( columnWidthProvider != null ) {
				size.width = columnWidthProvider.apply(column);
			}
			columns[column].setBounds(currentX, 0, size.width, size.height);
			currentX += size.width;
		}
		columnsContainer.revalidate();
	}

	private JComboBox<java.lang.String> getExactMatchNameCmb() {
		if (exactMatchNameCmb != null) {
			return exactMatchNameCmb;
		}
		JComboBox<java.lang.String> cmb = new JComboBox<>();
		cmb.setEditable(true);
		cmb.setModel(new DefaultComboBoxModel<>(new Vector<String>(extractedNames)));
		((javax.swing.text.JTextComponent) cmb.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				changed();
			}
		});
		new ComboBoxShrinkSearchableSupport( SearchableUtils.installSearchable(cmb));
		exactMatchNameCmb = cmb;
		return exactMatchNameCmb;
	}

	private JPanel getExactMatchPanel() {
		if (exactMatchPanel != null) {
			return exactMatchPanel;
		}
		JPanel panel = new JPanel(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();

		JLabel nameLabel = new JLabel(resourceStrings[6]);
		nameLabel.setName(resourceStrings[4]);
		nameLabel.setFont(uiFont);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = java.awt.GridBagConstraints.NONE;
		c.anchor = java.awt.GridBagConstraints.LINE_START;
		panel.add(nameLabel, c);

		c.gridy = 1;
		c.fill = java.awt.GridBagConstraints.HORIZONTAL;
		c.anchor = java.awt.GridBagConstraints.LINE_START;
		panel.add(getExactMatchNameCmb(), c);

		exactMatchCaseSensitiveCheck = new JCheckBox(resourceStrings[10]);
		exactMatchCaseSensitiveCheck.setName(resourceStrings[2]);
		exactMatchCaseSensitiveCheck.setFont(uiFont);
		exactMatchCaseSensitiveCheck.setHorizontalTextPosition(SwingConstants.TRAILING);
		exactMatchCaseSensitiveCheck.addItemListener((ItemEvent e) -> {
			changed();
		});
		c.gridy = 2;
		panel.add(exactMatchCaseSensitiveCheck, c);

		c.gridy = 3;
		c.weighty = 1.0;
		panel.add(Box.createVerticalGlue(), c);

		exactMatchPanel = panel;

		return exactMatchPanel;
	}

	private JTextField getRegexPatternTxt() {
		if (regexPatternTxt != null) {
			return regexPatternTxt;
		}
		regexPatternTxt = new JTextField();
		regexPatternTxt.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				changed();
			}
		});
		return regexPatternTxt;
	}

	private JPanel getRegexMatchPanel() {
		if (regexMatchPanel != null) {
			return regexMatchPanel;
		}
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		JLabel patternLabel = new JLabel(resourceStrings[0]);
		patternLabel.setName(resourceStrings[8]);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = java.awt.GridBagConstraints.NONE;
		c.anchor = java.awt.GridBagConstraints.LINE_START;
		patternLabel.setFont(uiFont);
		panel.add(patternLabel, c);

		c.gridy = 1;
		c.fill = java.awt.GridBagConstraints.HORIZONTAL;
		c.anchor = java.awt.GridBagConstraints.LINE_START;
		panel.add(getRegexPatternTxt(), c);

		c.gridy = 2;
		c.weighty = 1.0;
		panel.add(Box.createVerticalGlue(), c);

		regexMatchPanel = panel;
		return regexMatchPanel;
	}

	private RSyntaxTextArea getAdvancedMatchTxt() {
		if (advancedMatchTxt != null) {
			return advancedMatchTxt;
		}
		advancedMatchTxt = new RSyntaxTextArea();
		advancedMatchTxt.setFont(uiFont);
		advancedMatchTxt.setSyntaxEditingStyle(resourceStrings[11]);
		advancedMatchTxt.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				changed();
			}
		});
		return advancedMatchTxt;
	}

	private JPanel getAdvancedMatchPanel() {
		if (advancedMatchPanel != null) {
			return advancedMatchPanel;
		}
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		JLabel scriptLabel = new JLabel(resourceStrings[13]);
		scriptLabel.setName(resourceStrings[12]);
		scriptLabel.setFont(uiFont);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = java.awt.GridBagConstraints.NONE;
		c.anchor = java.awt.GridBagConstraints.LINE_START;
		panel.add(scriptLabel, c);

		JPanel sPanel = new JPanel(new java.awt.BorderLayout());
		sPanel.add(new RTextScrollPane(getAdvancedMatchTxt()), resourceStrings[5]);
		sPanel.setPreferredSize(new Dimension(100, 100));

		c.gridy = 1;
		c.weighty = 1.0;
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
		panel.add(sPanel, c);

		advancedMatchPanel = panel;
		return advancedMatchPanel;
	}

	private JPanel getMatchOptionsPanel() {
		if (matchOptionsPanel != null) {
			return matchOptionsPanel;
		}
		JPanel panel = new JPanel(new CardLayout()) {
			@Override
			protected void paintComponent(Graphics g) {
				g.setColor(Color.YELLOW);
				g.drawRect(0, 0, getWidth(), getHeight());
				super.paintComponent(g);
			}
		};
		panel.setOpaque(true);
		panel.setBackground(Color.YELLOW);
		panel.add(getExactMatchPanel(), EXACT);
		panel.add(getRegexMatchPanel(), REGEX);
		panel.add(getAdvancedMatchPanel(), ADVANCED);

		matchOptionsPanel = panel;
		return matchOptionsPanel;
	}

	private void updateOptionsPanel() {
		Object item = matchTypeBtn.getSelectedItem();
		CardLayout layout = (CardLayout) getMatchOptionsPanel().getLayout();
		layout.show(getMatchOptionsPanel(), item.toString());
	}

	private JTextField getMinConfidenceTxt() {
		if (minConfidenceTxt != null) {
			return minConfidenceTxt;
		}
		JTextField txt = new JTextField();
		txt.setHorizontalAlignment(SwingConstants.CENTER);
		txt.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				changed();
			}
		});
		minConfidenceTxt = txt;
		return minConfidenceTxt;
	}

	private JPanel getMinConfidenceColumn() {
		if (minConfidenceColumn != null) {
			return minConfidenceColumn;
		}
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(getMinConfidenceTxt(), c);

		c.gridy = 1;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add( Box.createVerticalGlue(), c);

		minConfidenceColumn = panel;
		return minConfidenceColumn;
	}

	private OptionsButton getMatchTypeBtn() {
		if (matchTypeBtn != null) {
			return matchTypeBtn;
		}
		matchTypeBtn = new OptionsButton();
		matchTypeBtn.setOptions(Arrays.asList(EXACT, REGEX, ADVANCED));
		matchTypeBtn.delegate = (OptionsButton s, Object v) -> {
			updateOptionsPanel();
			changed();
		};
		return matchTypeBtn;
	}

	private JPanel matchingRulePnl;

	private JPanel getMatchRuleColumn() {
		if (matchingRulePnl != null) {
			return matchingRulePnl;
		}
		JPanel panel = new JPanel(new java.awt.GridBagLayout());
		GridBagConstraints c = new java.awt.GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(0, SwingUtils.adjustForScreenResolution(5), 0, SwingUtils.adjustForScreenResolution(5));
		c.fill = java.awt.GridBagConstraints.NONE;
		c.anchor = java.awt.GridBagConstraints.CENTER;
		panel.add(getMatchTypeBtn(), c);

		c.gridy = 1;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
		panel.add(getMatchOptionsPanel(), c);
		matchingRulePnl = panel;
		return matchingRulePnl;
	}

	private JPanel targetPnl;

	private JPanel getTargetColumn() {
		if (targetPnl != null) {
			return targetPnl;
		}

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		getTargetCombo().setPreferredSize(new Dimension(0, SwingUtils.adjustForScreenResolution(28)));
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(getTargetCombo(), c);
		c.gridy = 1;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		panel.add(Box.createVerticalGlue(), c);
		installTargetHints();

		targetPnl = panel;
		return targetPnl;
	}

	private JComboBox<java.lang.String> getTargetCombo() {
		if ( targetCmb != null ) {
			return targetCmb;
		}
		JComboBox<java.lang.String> cmb = new JComboBox<>();
		cmb.setEditable(true);
		cmb.setModel(new DefaultComboBoxModel<>(new Vector<String>(targetNames)));
		((JTextComponent) cmb.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				targetComboChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				targetComboChanged();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				targetComboChanged();
			}
		});
		new ComboBoxShrinkSearchableSupport( SearchableUtils.installSearchable(cmb));
		targetCmb = cmb;
		return targetCmb;
	}

	private void installTargetHints() {
		Object item = getTargetCombo().getEditor().getItem();
		getTargetCombo().setModel(new DefaultComboBoxModel<>(new Vector<String>(targetNames)));
		getTargetCombo().getEditor().setItem(item);
	}

	private void installExtractedHints() {
		Object item = getExactMatchNameCmb().getEditor().getItem();
		getExactMatchNameCmb().setModel(new DefaultComboBoxModel<>(new Vector<String>(extractedNames)));
		getExactMatchNameCmb().getEditor().setItem(item);
	}

	private void createTargetComboBorders() {
		Border emptyBorder = null;
		Border warningBorder = null;

		JComboBox<String> c = new JComboBox<>();
		Insets margin = ((JTextComponent)c.getEditor().getEditorComponent()).getMargin();
		emptyBorder = BorderFactory.createEmptyBorder(margin.top, margin.left + SwingUtils.adjustForScreenResolution(3), margin.bottom, margin.right - SwingUtils.adjustForScreenResolution(3));

		IconBorder ib = new IconBorder(new ImageIcon( getClass().getResource(resourceStrings[3])), 0);
		warningBorder = BorderFactory.createCompoundBorder(emptyBorder, ib);
		this.warningBorder = warningBorder;
		this.emptyBorder = emptyBorder;
	}
	private Border warningBorder;
	
	public Border getWarningBorder() {
		if ( warningBorder != null ) {
			return warningBorder;
		}
		createTargetComboBorders();
		return warningBorder;
	}
	private Border emptyBorder;
	
	public Border getEmptyBorder() {
		if ( emptyBorder != null ) {
			return emptyBorder;
		}
		createTargetComboBorders();
		return emptyBorder;
	}
	
	private void targetComboChanged() {
		java.lang.String name = (java.lang.String) getTargetCombo().getEditor().getItem();
		javax.swing.text.JTextComponent c = (javax.swing.text.JTextComponent) getTargetCombo().getEditor()
				.getEditorComponent();
		boolean unknown = name.indexOf('.') == -1 && !targetNames.contains(name);
		if (unknown) {
			c.setBorder(getWarningBorder());
		} else {
			c.setBorder(getEmptyBorder());
		}
		changed();
	}

	private JPanel transformationPnl;

	private JPanel getTransformationColumn() {
		if (transformationPnl != null) {
			return transformationPnl;
		}

		JPanel panel = new JPanel(new java.awt.GridBagLayout());
		GridBagConstraints c = new java.awt.GridBagConstraints();

		JPanel sPanel = new JPanel(new java.awt.BorderLayout());

		transformationTxt = new RSyntaxTextArea();
		transformationTxt.setFont(uiFont);
		transformationTxt.setSyntaxEditingStyle(resourceStrings[17]);
		transformationTxt.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				changed();
			}
		});
		RTextScrollPane scroller = new RTextScrollPane(transformationTxt);

		sPanel.add(scroller, resourceStrings[5]);
		sPanel.setPreferredSize(new java.awt.Dimension(100, 100));
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = java.awt.GridBagConstraints.BOTH;
		c.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
		panel.add(scroller, c);

		transformationPnl = panel;
		return transformationPnl;
	}

	public static void main(final java.lang.String[] args) {
		try {
			SwingUtilities.invokeAndWait(() -> {
				JPanel panel = new JPanel(new java.awt.BorderLayout());
				final ExtractionRuleEditorView view = new ExtractionRuleEditorView();
				panel.add(view, resourceStrings[14]);

				JFrame frame = new JFrame(resourceStrings[1]);
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setContentPane(panel);
				frame.pack();
				frame.setLocation(200, 200);
				frame.setVisible(true);
			});
		} catch (final java.lang.reflect.InvocationTargetException e) {
			e.printStackTrace();
		} catch (final java.lang.InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void enableAll(boolean enable) {
		exactMatchCaseSensitiveCheck.setEnabled(enable);
		getExactMatchNameCmb().setEnabled(enable);
		regexPatternTxt.setEnabled(enable);
		advancedMatchTxt.setEnabled(enable);
		transformationTxt.setEnabled(enable);
	}

	private void clearAll() {
		getTargetCombo().getEditor().setItem("");

		getExactMatchNameCmb().getEditor().setItem("");
		exactMatchCaseSensitiveCheck.setEnabled(false);

		regexPatternTxt.setText("");

		advancedMatchTxt.setText("");

		transformationTxt.setText("");
	}

	private boolean muteChange = false;

	public void display(MatchRule mapping) {
		muteChange = true;
		if (mapping == null) {
			clearAll();
			enableAll(false);
			muteChange = false;
			return;
		}
		enableAll(true);
		getTargetCombo().getEditor().setItem(mapping.getTarget());
		transformationTxt.setText(mapping.getTransformation());

		if (mapping instanceof ExactNameMatch) {
			ExactNameMatch ntf = (ExactNameMatch) mapping;
			getExactMatchNameCmb().getEditor().setItem(ntf.getName());
			exactMatchCaseSensitiveCheck.setSelected(ntf.isCaseSensitive());

			regexPatternTxt.setText("");

			advancedMatchTxt.setText("");

			matchTypeBtn.setSelectedItem(EXACT);
		} else if (mapping instanceof RegexMatch) {
			RegexMatch rpm = (RegexMatch) mapping;
			regexPatternTxt.setText(rpm.getPattern());

			getExactMatchNameCmb().getEditor().setItem("");
			exactMatchCaseSensitiveCheck.setSelected(false);

			advancedMatchTxt.setText("");

			matchTypeBtn.setSelectedItem(REGEX);
		} else if (mapping instanceof AdvancedScriptMatch) {
			AdvancedScriptMatch apm = (AdvancedScriptMatch) mapping;
			advancedMatchTxt.setText(apm.getScript());

			regexPatternTxt.setText("");

			getExactMatchNameCmb().getEditor().setItem("");
			exactMatchCaseSensitiveCheck.setSelected(false);
			matchTypeBtn.setSelectedItem(ADVANCED);
		}
		updateOptionsPanel();

		float minc = mapping.getMinConfidence() * 100;
		minConfidenceTxt.setText(minc < 0 ? "" : getMinConfidenceFormat().format(minc));
		muteChange = false;
	}

	private DecimalFormat minConfidenceFormat;

	private DecimalFormat getMinConfidenceFormat() {
		if (minConfidenceFormat == null) {
			minConfidenceFormat = new DecimalFormat("");
			minConfidenceFormat.setGroupingUsed(false);
			minConfidenceFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
		}
		return minConfidenceFormat;
	}

	public MatchRule getFieldMapping() {
		MatchRule mapping = null;
		java.lang.String s = minConfidenceTxt.getText().trim();
		float minConfidence;
		try {
			minConfidence = getMinConfidenceFormat().parse(s).floatValue() / 100;
		} catch (java.lang.NumberFormatException | java.text.ParseException e) {
			minConfidence = -1;
		}
		java.lang.String target = (java.lang.String) getTargetCombo().getEditor().getItem();
		java.lang.String transformation = transformationTxt.getText();
		Object selectedReactionType = getMatchTypeBtn().getSelectedItem();
		if (selectedReactionType == EXACT) {
			java.lang.String name = (java.lang.String) getExactMatchNameCmb().getEditor().getItem();
			mapping = new ExactNameMatch(target, transformation, minConfidence, name,
					exactMatchCaseSensitiveCheck.isSelected());
		} else if (selectedReactionType == REGEX) {
			java.lang.String pattern = regexPatternTxt.getText();
			mapping = new RegexMatch(target, transformation, minConfidence, pattern);
		} else if (selectedReactionType == ADVANCED) {
			java.lang.String script = advancedMatchTxt.getText();
			mapping = new AdvancedScriptMatch(target, transformation, minConfidence, script);
		}
		return mapping;
	}

	private void changed() {
		if ( muteChange ) {
			return;
		}
		if (changeDelegate != null) {
			changeDelegate.accept(this, getFieldMapping());
		}
	}

	// Decodes the string table used by this class
	static {
		java.lang.String[] decoded = new String[20];
		int count = 0;
		java.lang.String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0007';
		int pos = -1;
		outer: while (true) {
			int seed = 77;
			pos++;
			java.lang.String part = encoded.substring(pos, pos + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int key;
					switch (j % 7) {
						case 0: key = 60; break;
						case 1: key = 58; break;
						case 2: key = 61; break;
						case 3: key = 108; break;
						case 4: key = 107; break;
						case 5: key = 70; break;
						default: key = 109; break;
					}
					chars[j] = (char) (chars[j] ^ (seed ^ key));
				}
				java.lang.String value = new java.lang.String(chars).intern();
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							break;
						}
						resourceStrings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						partLength = '\u0005';
						pos = -1;
						break;
				}
				seed = 118;
				pos++;
				part = encoded.substring(pos, pos + partLength);
				stage = 0;
			}
		}
	}
	private static java.lang.String[] resourceStrings;

	private Integer columnToFocus;
	
	public void setFocusColumn(int col) {
		this.columnToFocus = col;
	}
	
	private void focusColumn(int col) {
		switch ( col ) {
			case 0:
				getMinConfidenceTxt().requestFocus();
				break;
			case 1:
				Object selectedReactionType = getMatchTypeBtn().getSelectedItem();
				if (selectedReactionType == EXACT) {
					getExactMatchNameCmb().getEditor().getEditorComponent().requestFocus();
				} else if (selectedReactionType == REGEX) {
					getRegexPatternTxt().requestFocus();
				} else if (selectedReactionType == ADVANCED) {
					getAdvancedMatchTxt().requestFocus();
				}
				break;
			case 2:
				getTargetCombo().getEditor().getEditorComponent().requestFocus();
				break;
			case 3:
				transformationTxt.requestFocus();
				break;
			default:
		}
	}
}
