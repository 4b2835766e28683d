package scanclient.gui.designer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

import scanclient.gui.admin.model.GlobalEntityAdminDialog;
import scanclient.model.BarcodeData;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.BarcodeZone;
import scanclient.model.index.FeatureZone;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.index.RecognitionProfileCategory;
import scanclient.model.index.Zone;

import daltetec.cognition.classification.ClassificationManager;
import daltetec.cognition.util.ClientFeatureEvaluator;
import daltetec.cognition.util.FilePreProcessing;
import daltetec.graphics.Freeable;
import daltetec.graphics.MatWrapper;
import daltetec.gui.components.PanelEx;
import daltetec.model.cognition.Match;
import daltetec.tre.TreMatcher;

public class BarcodeDetailsPanel extends PanelEx implements BarcodeZoneDefinitionPanel.Delegate {
	
	private ObservableJobSetupData allData;
	public Consumer<BarcodeZone> setToProjectDelegate;
	public TestImageBarcodesLayer barcodesLayer;
	private ClassificationManager cMgr;
	private List<BarcodeData> allDetectedBarcodes;
	private List<BarcodeData> matchingBarcodes;
	private File imageFile;
	BarcodeZone currentZone;
	private BarcodeData selected;
	
	private JButton setToProjectButton;
	private JCheckBox searchZoneChk;
	private BarcodeZoneDefinitionPanel zoneDefinitionPanel;
	private JLabel barcodeTypeLbl;
	private JTextPane valueTxt;
	private JPanel topPanel;
	
	private static final String[] strings;

	// Decodes the encoded string table: two parts, each a sequence of length-prefixed chunks
	static {
		String[] decoded = new String[17];
		int count = 0;
		String source = "";
		int chunkLength = '\u0015';
		int key = 92;
		boolean lastPart = false;
		int pos = 0;
		while (true) {
			decoded[count++] = decodeChunk(source.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < source.length()) {
				chunkLength = source.charAt(pos);
				pos++;
			} else if (!lastPart) {
				source = "";
				chunkLength = '\u000b';
				key = 70;
				lastPart = true;
				pos = 0;
			} else {
				break;
			}
		}
		strings = decoded;
		VALUE_PANEL = strings[8];
		NO_MATCH_FOUND = strings[5];
	}

	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			switch (k % 7) {
			case 0:
				mask = 51;
				break;
			case 1:
				mask = 15;
				break;
			case 2:
				mask = 50;
				break;
			case 3:
				mask = 27;
				break;
			case 4:
				mask = 39;
				break;
			case 5:
				mask = 48;
				break;
			default:
				mask = 21;
				break;
			}
			chars[k] = (char) (chars[k] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	public void setClassificationManager(ClassificationManager cMgr) {
		this.cMgr = cMgr;
	}
	
	public BarcodeDetailsPanel(ObservableJobSetupData allData) {
		this.allData = allData;
		createUI();
		translate();
	}
	
	public void searchZoneChanged(Rectangle2D d, boolean finalChange) {
		if (!finalChange && getSearchZoneChk().isSelected()) {
			detectAndEvaluate();
			BarcodeZone zone = getZoneFromUI();
			zone.setRectD(new Zone.RectD(barcodesLayer.getSearchZone()));
			evaluateZone(zone);
		}
	}
	
	public void setData(BarcodeZone zone,File imageFile) {
		currentZone = zone;
		this.imageFile = imageFile;
		updateBarcodeProfiles();
		getBarcodeZoneDefinitionPanel().setZoneToUI(zone);
		if (barcodesLayer!=null) barcodesLayer.setSearchZone(zone.getRectD());
		evaluateZone(zone);
	}
	
	private void setMatch(Match m) {
		allDetectedBarcodes = m.allDetectedBarcodes.stream().filter(bc -> bc.value!=null && !bc.value.isEmpty()).collect(Collectors.toCollection(ArrayList::new));
		updateMatching();
		if (barcodesLayer!=null) barcodesLayer.setBarcodeData(matchingBarcodes);
		setSelected(m.bcData);
	}
	
	private List<BarcodeData> getAllMatchingBarcodes(BarcodeZone zone, List<BarcodeData> allDetectedBarcodes) {
		if (zone.getMatchType()==FeatureZone.MatchType.REGEX && !zone.getPattern().isEmpty()) {
			return allDetectedBarcodes.stream()
				.filter(bc -> ClientFeatureEvaluator.getInstance().getBarcodeRegexMatch(zone, bc)!=null).collect(Collectors.toCollection(ArrayList::new));
		} else {
			return new ArrayList<BarcodeData>(allDetectedBarcodes);
		}
	}
	
	void updateBarcodeProfiles() {
		if (allData!=null) {
			List<RecognitionProfile> bcProfiles = allData.recognitionProfiles.stream()
					.filter(rp -> {
						RecognitionProfileCategory category = RecognitionProfileCategory.getChildrenCategory(rp);
						return (category==RecognitionProfileCategory.BARCODE || category==RecognitionProfileCategory.PATCHCODE);
					}).collect(Collectors.toList());
			getBarcodeZoneDefinitionPanel().setProfiles(bcProfiles);
		}
	}

	@Override
	public void editCancelPressed(RecognitionProfile profile) {
		GlobalEntityAdminDialog dlg = new GlobalEntityAdminDialog(SwingUtilities.getWindowAncestor(this), true);
		dlg.loadData(allData, RecognitionProfile.class);
		dlg.setSelectedEntities(Arrays.asList(profile));
		dlg.pack();
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		updateBarcodeProfiles();
	}

	public void selectionChanged(BarcodeData bcData) {
		setSelected(bcData);
	}


	private void updateMatching() {
		BarcodeZone zone = getZoneFromUI();
		if (zone.getMatchType()==FeatureZone.MatchType.REGEX) {
			try {
				Pattern.compile(zone.getPattern());
			} catch (PatternSyntaxException e) {
				return;
			}
		}
		matchingBarcodes = getAllMatchingBarcodes(zone, allDetectedBarcodes);
		if (barcodesLayer!=null) barcodesLayer.setBarcodeData(matchingBarcodes);
		if (!matchingBarcodes.isEmpty()) setSelected(matchingBarcodes.get(0));
		else setSelected(null);
	}
	
	private void setSelected(BarcodeData bcData) {
		selected = bcData;
		if (barcodesLayer!=null) barcodesLayer.setSelected(bcData);
		if (bcData==null) {
			showNoMatch();
		} else {
			showValuePanel();
			getValueTxt().setText(bcData.getValue());
			getBarcodeType().setText(bcData.getType().name());
			BarcodeZone zone = getZoneFromUI();
			TreMatcher.TreMatch m = ClientFeatureEvaluator.getInstance().getBarcodeRegexMatch(zone, bcData);
			if (m!=null) {
				DefaultHighlighter.DefaultHighlightPainter pt = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
				TreMatcher.TreMatch.TreCaptureGroup gr = m.getGroups()[0];
				try {
					getValueTxt().getHighlighter().addHighlight(gr.getStart(), gr.getEnd(), pt);
				} catch (BadLocationException e) {}
				
			}
		}
	}


	@Override
	public void barcodeZoneChanged(BarcodeZoneDefinitionPanel.BarcodeZoneComponent component) {
		switch (component) {
		case pattern:
		case regexMatch:
		case wholeWordMatch:
		case caseSensitivity:
		case minConfidence:
			updateMatching();
			break;
		case profile:	
			detectAndEvaluate();
		default:
			break;
		}
	}

	private void detectAndEvaluate() {
		BarcodeZone zone = getZoneFromUI();
		if (!getSearchZoneChk().isSelected()) {
			zone.setRectD(new Zone.RectD(0, 0, 1, 1));
		} 
		evaluateZone(zone);
	}

	private void searchZoneOnlyChanged() {
		detectAndEvaluate();
	}	

	private void updateProjectWithCurrentBarcodeSettings() {
		if (setToProjectDelegate!=null) setToProjectDelegate.accept(getZoneFromUI());
	}
	private BarcodeZone getZoneFromUI() {
		BarcodeZone zone = getBarcodeZoneDefinitionPanel().getZoneFromUI();
		zone.setRectD(new Zone.RectD(barcodesLayer.getSearchZone()));
		return zone;
	}

	private void createUI() {
		setLayout(new GridBagLayout());
		GridBagConstraints gBC;
		gBC = new GridBagConstraints();
		Font boldFont = new JLabel().getFont().deriveFont(Font.BOLD);
		
		gBC.gridx = 0;
		gBC.gridy = 0;
		gBC.gridwidth = GridBagConstraints.REMAINDER;
		gBC.gridheight = 1;
		gBC.weightx = 0;
		gBC.weighty = 1;
		gBC.fill = GridBagConstraints.BOTH;
		gBC.anchor = GridBagConstraints.FIRST_LINE_START;
		this.add(getTopPanel(), gBC);

		gBC = new GridBagConstraints();
		gBC.gridx = 0;
		gBC.gridy = 1;
		gBC.gridwidth = GridBagConstraints.REMAINDER;
		gBC.gridheight = 1;
		gBC.weightx = 1;
		gBC.weighty = 0;
		gBC.fill = GridBagConstraints.BOTH;
		gBC.anchor = GridBagConstraints.FIRST_LINE_START;
		this.add(getBarcodeZoneDefinitionPanel(), gBC);
		

		JSeparator sep = new JSeparator();
		gBC = new GridBagConstraints();
		gBC.gridy = 3;
		gBC.gridx = 0;
		gBC.gridwidth = GridBagConstraints.REMAINDER;
		gBC.gridheight = 1;
		gBC.weightx = 0;
		gBC.weighty = 0;
		gBC.fill = GridBagConstraints.HORIZONTAL;
		gBC.anchor = GridBagConstraints.LINE_START;
		this.add(sep, gBC);
		
		
		JPanel pAllBarCodes = new JPanel(new GridBagLayout());
		gBC = new GridBagConstraints();
		gBC.gridx = 0;
		gBC.gridy = 0;
		gBC.gridwidth = 1;
		gBC.gridheight = 1;
		gBC.weighty = 0;
		gBC.weightx = 1;
		gBC.fill = GridBagConstraints.NONE;
		gBC.anchor = GridBagConstraints.LINE_START;
		
		pAllBarCodes.add(getSearchZoneChk(), gBC);

		gBC.gridx = 1;
		gBC.weightx = 0;
		pAllBarCodes.add(getSetToProjectButton(), gBC);
	
		
		gBC = new GridBagConstraints();
		gBC.gridx = 0;
		gBC.gridwidth = GridBagConstraints.REMAINDER;
		gBC.gridy = 10;
		gBC.fill = GridBagConstraints.BOTH;
		gBC.anchor = GridBagConstraints.LINE_START;
		this.add(pAllBarCodes, gBC);
		
		getActionMap().put(strings[2], new AbstractAction() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				selectNextMatch();
			}
		});

		getActionMap().put(strings[6], new AbstractAction() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				selectPreviousMatch();
			}
		});

		
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),strings[3]);
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, ActionEvent.SHIFT_MASK),strings[9]);
		
	}

	private void selectNextMatch() {
		if (selected==null) return;
		int idx = matchingBarcodes.indexOf(selected);
		idx = (idx+1)%matchingBarcodes.size();
		setSelected(matchingBarcodes.get(idx));
	}
	private void selectPreviousMatch() {
		if (selected==null) return;
		int idx = matchingBarcodes.indexOf(selected)-1;
		if (idx<0) idx = matchingBarcodes.size()+idx;
		setSelected(matchingBarcodes.get(idx));
	}


	private void evaluateZone(BarcodeZone zone) {
		Freeable.Guard guard = Freeable.Guard.get();
		try {
			MatWrapper img = guard.add(FilePreProcessing.preprocessFiles(imageFile, FilePreProcessing.PreprocessProfile.FEATURE_PROFILE, false));
			ClientFeatureEvaluator.getInstance().setDesignerMode(true);
			cMgr.getZoneEvaluator().evaluate(img, zone).ifPresent(this::setMatch);
		} finally {
			guard.free();
			ClientFeatureEvaluator.getInstance().setDesignerMode(false);
		}
	}

	
	
	private static final String setToProjectTtipKey;

	// Decodes the encoded tooltip message key of the set-to-project button
	static {
		char[] chars = "".toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			switch (k % 7) {
			case 0:
				mask = 23;
				break;
			case 1:
				mask = 22;
				break;
			case 2:
				mask = 62;
				break;
			case 3:
				mask = 78;
				break;
			case 4:
				mask = 110;
				break;
			case 5:
				mask = 61;
				break;
			default:
				mask = 90;
				break;
			}
			chars[k] = (char) (chars[k] ^ (61 ^ mask));
		}
		setToProjectTtipKey = new String(chars).intern();
	}

	private static final String NO_MATCH_FOUND;
	private JButton getSetToProjectButton() {
		if (setToProjectButton==null) {
			setToProjectButton = new JButton(strings[7]) {
				@Override
				public String getToolTipText(MouseEvent ev) {
					return getTransMsg(BarcodeDetailsPanel.setToProjectTtipKey,currentZone!=null ? currentZone.getName():"");
				}
			};
			setToProjectButton.setToolTipText(getTransMsg(strings[1], currentZone!=null ? currentZone.getName():""));
			setToProjectButton.setName(strings[12]);
			setToProjectButton.addActionListener(e -> updateProjectWithCurrentBarcodeSettings());
		}
		return setToProjectButton;
	}
	
	private JCheckBox getSearchZoneChk() {
		if (searchZoneChk==null) {
			searchZoneChk = new JCheckBox(strings[11]);
			searchZoneChk.setName(strings[16]);
			searchZoneChk.setSelected(true);
			searchZoneChk.setHorizontalTextPosition(JCheckBox.TRAILING);
			searchZoneChk.addItemListener(e -> searchZoneOnlyChanged());
		}
		return searchZoneChk;
	}
	private BarcodeZoneDefinitionPanel getBarcodeZoneDefinitionPanel() {
		if (zoneDefinitionPanel==null) {
			zoneDefinitionPanel=new BarcodeZoneDefinitionPanel(true);
			zoneDefinitionPanel.delegate = this;
		}
		return zoneDefinitionPanel;
	}
	private JLabel getBarcodeType() {
		if (barcodeTypeLbl==null) {
			barcodeTypeLbl = new JLabel();
			barcodeTypeLbl.setHorizontalAlignment(SwingConstants.LEFT);
			barcodeTypeLbl.setHorizontalTextPosition(SwingConstants.LEFT);
			barcodeTypeLbl.setOpaque(true);
		}
		return barcodeTypeLbl;
	}
	private JTextPane getValueTxt() {
		if (valueTxt==null) {
			valueTxt = new JTextPane();
			valueTxt.setEditable(false);
		}
		return valueTxt;
	}


	
	private static final String VALUE_PANEL;
	private JPanel getTopPanel() {
		if (topPanel==null) {
			topPanel = new JPanel(new CardLayout());
			JPanel noValPanel = new JPanel(new BorderLayout());
			JLabel label = new JLabel(strings[4]);
			label.setHorizontalAlignment(JLabel.CENTER);
			label.setVerticalTextPosition(JLabel.CENTER);
			label.setFont(label.getFont().deriveFont(Font.BOLD, 18));
			noValPanel.add(label,strings[14]);
			
			JPanel valPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc;
			
			Font boldFont = new JLabel().getFont().deriveFont(Font.BOLD);
			gbc = new GridBagConstraints();
			JLabel typeLabel = new JLabel(strings[10]);
			typeLabel.setName(strings[0]);
			typeLabel.setFont(boldFont);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 0;
			gbc.weighty = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.LINE_START;
			gbc.insets = new Insets(3,3,3,3);
			valPanel.add(typeLabel, gbc);
	
			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.LINE_START;
			gbc.insets = new Insets(3,8,3,3);
			valPanel.add(getBarcodeType(), gbc);
	
			JScrollPane scrollPane = new JScrollPane(getValueTxt());
			gbc.gridy = 1;
			gbc.gridx = 0;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.gridheight = 1;
			gbc.weighty = 1;
			gbc.weightx = 0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.FIRST_LINE_START;
			gbc.insets = new Insets(3,3,3,3);
			valPanel.add(scrollPane, gbc);
			
			topPanel.add(noValPanel,NO_MATCH_FOUND);
			topPanel.add(valPanel,strings[15]);			
		}
		return topPanel;
	}
	private void showNoMatch() {
		((CardLayout) getTopPanel().getLayout()).show(getTopPanel(), strings[13]);
	}

	private void showValuePanel() {
		((CardLayout) getTopPanel().getLayout()).show(getTopPanel(), VALUE_PANEL);
	}
	
}
