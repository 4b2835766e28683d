/*
 * Lets a user tune a keyword zone against one test image: it shows the OCR text of a
 * classification match, edits pattern, match type, whole-word and case options, minimum confidence
 * and recognition profile, and highlights matches on the image layer. setMatchedZone loads the
 * match's zone and OCR page into the controls, and every later option change restarts a one-second
 * timer whose expiry runs search. search builds a KeywordZone from the controls and sends the
 * SearchContext highlights to ocrLayer. Choosing another profile reruns OCR on a pooled thread
 * while BusyLayerUI dims the form and blocks mouse input. The set-to-project button hands the
 * current settings to setToProjectDelegate.
 */
package scanclient.gui.designer;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.IntUnaryOperator;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.LayerUI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import scanclient.gui.admin.model.GlobalEntityAdminDialog;
import scanclient.gui.utils.RecognitionProfileComboBox;
import scanclient.model.NodeMetaData;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.FeatureZone;
import scanclient.model.index.KeywordZone;
import scanclient.model.index.OCRProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.index.Zone;

import daltetec.cognition.classification.ClassificationManager;
import daltetec.cognition.classification.ClassificationResultEntry;
import daltetec.gui.components.PanelEx;
import daltetec.gui.utils.ErrorHandler;
import daltetec.model.ocr.OcrPage;
import daltetec.model.ocr.OcrUtils;

public class KeywordTestDetailsPanel extends PanelEx {
    private static final Logger logger = LogManager.getLogger(KeywordTestDetailsPanel.class);
	/**
	 * Zone of the last match passed to setMatchedZone, null until then; package-visible so
	 * SetToProjectButton can name it in its tooltip.
	 */
	KeywordZone zone;
	/**
	 * Supplies the zone evaluator that selectedProfileChanged casts to
	 * DesignerFeatureZoneEvaluator to rerun OCR, so it must be set before the user picks a
	 * profile.
	 */
	private ClassificationManager cMgr;
	/**
	 * Cached pool that runs both the OCR request and the task waiting on it, so neither blocks the
	 * event thread.
	 */
	private ExecutorService executor;
	/**
	 * Image file the current OCR page came from; reused when OCR is rerun with another profile.
	 */
	private File selectedTestFile;
    /**
     * OCR text of the test image, replaced in reading order after each successful OCR rerun;
     * updateExtractedText clears the pane and search does nothing while it is null.
     */
    private OcrPage ocrPage;
    /**
     * Called with the KeywordZone built from the controls when the set-to-project button is
     * pressed; nothing happens while it is null.
     */
    public Consumer<KeywordZone> setToProjectDelegate;
    /**
     * One-shot debounce timer, created on the first option change and restarted by each later one.
     */
    private Timer searchTimer;
    /**
     * Image overlay set from outside; it supplies the search zone rectangle and shows highlights
     * and selections, and search returns at once while it is null.
     */
    public TestImageOcrLayer ocrLayer;
    private ObservableJobSetupData allData;
    
	/**
	 * Create the panel.
	 */
	public KeywordTestDetailsPanel(ObservableJobSetupData allData) {
	    this.allData = allData;
		createUI();
		executor = Executors.newCachedThreadPool();
        translate();
	}

	
    @Override
    public void translate() {
    	super.translate();
    }
    
	public void setClassificationManager(ClassificationManager cMgr){
		this.cMgr = cMgr;
	}

	/**
	 * Display the results of a zone match
	 * @param result The result of a previous zone match
	 * @param selectedFile the test file that results refer to     
	 */
	public void setMatchedZone(ClassificationResultEntry.ZoneMatchResult result, File selectedFile){
		// The file is stored and the profiles refreshed before the zone type is checked, so both
		// take effect even when a non-keyword zone throws IllegalArgumentException.
		this.selectedTestFile = selectedFile; 
		// Refreshing the profile list first lets setKeywordZoneToUI find the zone's profile in the
		// combo model when it selects it.
		updateKeywordProfiles();
		FeatureZone zone = result.getZone();
		if(!(zone instanceof KeywordZone))
			throw new IllegalArgumentException(strings[8]);
		this.zone = (KeywordZone) zone;
		// The best match's OCR data becomes the page shown and searched; since setKeywordZoneToUI
		// silences the option listeners, no search is scheduled by loading.
		ocrPage = result.getBestMatch().ocrData;
		setKeywordZoneToUI((KeywordZone)zone);
		updateExtractedText();
	}

	
    private void setKeywordZoneToUI(KeywordZone zone) {
        // Blocks matchOptionsChanged and selectedProfileChanged while the controls are filled, so
        // loading a zone neither schedules a search nor starts an OCR run.
        ignoreOptionChanges = true;
        // Confidence as a fraction maps to slider percent, e.g. 0.75 gives 75; the slider model
        // clamps anything outside 20..100.
        int confValue = Math.round(zone.getMinConfidence() * 100F);
        getConfidenceSlider().setValue(confValue);
        getPatternTxt().setText(zone.getPattern());
        if(zone.getMatchType() == FeatureZone.MatchType.EXACT)
        	getExactMatchBtn().setSelected(true);
        else
        	getRegexMatchBtn().setSelected(true);
        getMatchWholeWordCheckbox().setSelected(zone.isWholeWord());
        getCaseSensitiveCheckbox().setSelected(zone.isCaseSensitive());
        getOcrProfilesCombo().setSelectedItem(zone.getRecognitionProfile());
        ignoreOptionChanges = false;
    }


    /**
     * create a KeywordZone with the current settings from the GUI
     * @return current keyword zone settings
     */
    private KeywordZone getKeywordZoneFromUI() {
        // A new zone is built on each call, so callers get a separate snapshot of the controls.
        KeywordZone z = new KeywordZone();
        z.setPattern(getPatternTxt().getText());
        z.setCaseSensitive(getCaseSensitiveCheckbox().isSelected());
        z.setWholeWord(getMatchWholeWordCheckbox().isSelected());
        // Before any zone is loaded neither radio button is selected, and the zone then gets
        // EXACT.
        if(getRegexMatchBtn().isSelected())
            z.setMatchType(FeatureZone.MatchType.REGEX);
        else
            z.setMatchType(FeatureZone.MatchType.EXACT);
        z.setRecognitionProfile((RecognitionProfile) getOcrProfilesCombo().getSelectedItem());
        // Slider percent back to a fraction, e.g. 75 becomes 0.75.
        z.setMinConfidence(getConfidenceSlider().getValue() * .01F);
        // Without the layer the zone keeps KeywordZone's own default rectangle.
        if(ocrLayer != null)
            z.setRectD(new Zone.RectD(ocrLayer.getSearchZone()));
        return z;
    }


    /**
     * Set while setKeywordZoneToUI fills the controls so their listeners return early.
     */
    private boolean ignoreOptionChanges = false;
    
    /**
     * Debounces edits: each change pushes the search one second later, so typing a pattern
     * searches once after the user pauses instead of once per key.
     */
    private void matchOptionsChanged() {
        if(ignoreOptionChanges)
            return;
        if(searchTimer != null)
            searchTimer.restart();
        else {
            // Swing timers fire on the event thread, so search can read the controls directly.
            searchTimer = new Timer(1000, e -> this.search());
            searchTimer.setRepeats(false);
            searchTimer.start();
        }
    }
    
	/**
	 * To be called by the selection listener of the ocr layer
	 * @param zone
	 * @param local indicates that the current keyword pattern should be applied to the local zone with immediate visual feedback
	 */
	public void searchZoneChanged(Rectangle2D zone, boolean local) {
	    // Local changes only refresh the zone text, and only in zone-only mode; the search itself
	    // waits for the final, non-local change.
	    if(local) {
	        if(!getSearchZoneChk().isSelected())
	            return;
            String s = ocrLayer != null ? ocrPage.getAsString(ocrLayer.getSearchZone(), true) : ocrPage.getAsString(true);
            getExtractedTextPane().setText(s);
	        return;
	    }
        // Any pending debounced search is dropped because an immediate search follows.
        if(searchTimer != null)
            searchTimer.stop();
        search();
    }
	
	/**
	 * To be called if the search mode changes between local and global
	 */
	public void searchZoneOnlyChanged() {
        // Switching modes changes both the text shown and the area searched, so the pane is
        // refreshed before the immediate search.
        if(searchTimer != null)
            searchTimer.stop();
        updateExtractedText();
        search();
    }
	
	private void updateExtractedText() {
	    if(ocrPage == null) {
	        getExtractedTextPane().setText("");
            return;
	    }
	    String s = "";
	    // In zone-only mode without a layer the pane is left empty.
	    if(getSearchZoneChk().isSelected()) {
	        if(ocrLayer != null) {
                Rectangle2D searchZone = ocrLayer.getSearchZone();
                s = ocrPage.getAsString(searchZone, true);
	        }
        } else
            s = ocrPage.getAsString(true);
	    getExtractedTextPane().setText(s);
	}

	public void search() {
	    if(ocrLayer == null)
	        return;
	    if(ocrPage != null) {
	        // The pattern is rebuilt from the controls each time, so highlights always reflect the
	        // current options and the layer's current search zone.
	        KeywordZone pattern = getKeywordZoneFromUI();
	        SearchContext test = new SearchContext(ocrPage, pattern, getSearchZoneChk().isSelected());
            ocrLayer.displayHighlights(test.getAllHighlights());
	    }
	}
	
	
	/**
	 * Builds the window Content
	 */
	private void createUI() {
	    // Every control goes into one GridBag panel with a shared constraints object; each add
	    // sets only the fields it needs, so later rows inherit earlier values such as insets.
	    JPanel panel = new JPanel(new GridBagLayout());
		setLayout(new BorderLayout());
        GridBagConstraints c = new GridBagConstraints();
        // Bold variant of the default label font, used for the section titles.
        Font titleFont = new JLabel().getFont().deriveFont(Font.BOLD);

        // Top Label
        JLabel lblOcrText = new JLabel(strings[9]);
        lblOcrText.setName(strings[16]);
        lblOcrText.setFont(titleFont);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.weightx = 0F;
        c.weighty = 0F;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(3, 3, 3, 3);
        panel.add(lblOcrText, c);
		
        // the ocr text  
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0F;
        // Only the OCR text row gets vertical weight, so it absorbs all extra height.
        c.weighty = 1F;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.insets = new Insets(0, 3, 1, 3);
        panel.add(getExtractedTextPane(), c);

        // min confidence label
        JLabel lblConf = new JLabel(strings[20]);
        lblConf.setName(strings[3]);
        lblConf.setFont(titleFont);
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0F;
        c.weighty = 0F;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(0, 3, 3, 3);
        panel.add(lblConf, c);
		
        // min confidence
        JPanel minConfPanel = new JPanel(new BorderLayout());
        // Slider and percent label share one BorderLayout panel so both sit in the single grid
        // cell of row 2.
        minConfPanel.add(getConfidenceSlider(), strings[2]);
        minConfPanel.add(getMinConfidenceLabel(), strings[28]);
        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 0F;
        c.weighty = 0F;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(0, 3, 3, 3);
        panel.add(minConfPanel, c);

        // recognition options label
        JLabel lblRecognitionOptions = new JLabel(strings[23]);
        lblRecognitionOptions.setName(strings[29]);
        lblRecognitionOptions.setFont(titleFont);
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.weightx = 0F;
        c.weighty = 0F;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(lblRecognitionOptions, c);
	      
        // OCR profiles combo and edit btn
        JLabel lblProfiles = new JLabel(strings[36]);
        lblProfiles.setName(strings[31]);
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0F;
        c.weighty = 0F;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(lblProfiles, c);
        c.gridx = 1;
        c.gridwidth = 2;
        // The combo takes the spare width of its row next to the fixed-size edit button.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(getOcrProfilesCombo(), c);
        c.gridx = 3;
        c.weightx = 0;
        c.gridwidth = 1;
        panel.add(getEditProfilesBtn(), c);
        
        // Match options label
        JLabel lblConfirmMatchOptions = new JLabel(strings[33]);
        lblConfirmMatchOptions.setName(strings[24]);
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0F;
        c.weighty = 0F;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(3, 3, 3, 3);
        panel.add(lblConfirmMatchOptions, c);
        
        JLabel lblSearchPattern = new JLabel(strings[15]);
        lblSearchPattern.setName(strings[26]);
        c.gridy = 6;
        c.insets = new Insets(0, 3, 3, 3);
        panel.add(lblSearchPattern, c);
	      
        c.gridx = 1;
        c.insets = new Insets(0, 3, 3, 3);
        panel.add(getExactMatchBtn(), c);
        
        c.gridx = 2;
        c.weightx = 1;
        c.insets = new Insets(0, 3, 3, 3);
        panel.add(getRegexMatchBtn(), c);

        // The pattern field is placed in row 5 beside the match options label, spanning from
        // column 1 to the end of the row.
        c.gridx = 1;
        c.gridy = 5;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0F;
        c.insets = new Insets(3, 3, 3, 3);
        panel.add(getPatternTxt(), c);
        
        c.gridy = 7;
        c.insets = new Insets(0, 3, 3, 3);
        panel.add(getMatchWholeWordCheckbox(), c);

        c.gridy = 8;
        panel.add(getCaseSensitiveCheckbox(), c);

        // button to set the recognition options to the project 
        JSeparator separator = new JSeparator();
        c.gridy = 9;
        c.gridx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        c.weightx = 0F;
        c.weighty = 0F;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(separator, c);
        // Nested panel for the checkbox and button: the constraints are reset for its own grid,
        // then reused to place it at row 10 of the main panel.
        JPanel buttonPnl = new JPanel(new GridBagLayout());
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weighty = 0F;
        c.weightx = 1F;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        buttonPnl.add(getSearchZoneChk(), c);
        c.gridx = 1;
        c.weightx = 0F;
        buttonPnl.add(getSetToProjectButton(), c);
        c.gridx = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridy = 10;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.LINE_START;
        panel.add(buttonPnl, c);

        
        // finalize ui by adding it to a JLayer to allow displaying a busy overlay
        busyLayerUI = new BusyLayerUI();
        JLayer<JPanel> jlayer = new JLayer<JPanel>(panel, busyLayerUI);
        add(jlayer, strings[4]);
	}
	  
	private JSlider confidenceSlider;
    private JLabel minConfidenceLabel;
    private BusyLayerUI busyLayerUI;
    private JRadioButton exactMatchBtn;
    private JRadioButton regexMatchBtn;
    private JCheckBox matchWholeWordChk;
    private JCheckBox caseSensitiveChk;
    private JTextField patternTxt;
    private TextPaneEx extractedTextPane;

    /**
     * @return the text pane displaying the ocr text extracted from a classified image
     */
    private TextPaneEx getExtractedTextPane() {
        if (extractedTextPane != null)
            return extractedTextPane;
        extractedTextPane  = new TextPaneEx();
        // Selection changes in the pane are mapped back to image rectangles by
        // extractedTextSelectionChanged.
        extractedTextPane.selectionChangeHandler = this::extractedTextSelectionChanged;
        extractedTextPane.setMinimumVisibleRows(3);
        return extractedTextPane;
    }
    
    /**
     * Translates a character range of the shown text into page rectangles for the image layer;
     * start and end are offsets into the pane's text.
     */
    private void extractedTextSelectionChanged(int start, int end) {
        if(null == ocrLayer)
            return;
        // A start of -1 or an empty range clears the image selection.
        if(start == -1 || start == end) {
            ocrLayer.setSelection(null);
            return;
        }
        
        Rectangle2D searchZone = ocrLayer.getSearchZone();
        // if the search zone only option is set, then we must supply a cropped version of the page
        OcrPage pageToUse = ocrPage;
        // The pane shows only zone text in this mode, so offsets are resolved against a page
        // cropped to the zone, with augmentWithRanges applied before the range lookup.
        if(getSearchZoneChk().isSelected()) {
            pageToUse = ocrPage.crop(searchZone);
            OcrUtils.augmentWithRanges(pageToUse);
        }
        List<Rectangle2D> selection = OcrUtils.getTextRangeRects(pageToUse, start, end - start);
        if(getSearchZoneChk().isSelected()) {
            // Rectangles of the cropped page are relative to the zone, so they are scaled by its
            // size and shifted by its origin: with zone x 0.1 and width 0.5, a rect at x 0.2 with
            // width 0.4 maps to x 0.2 with width 0.2.
            selection = selection.stream().map(r -> {
                double x = searchZone.getX() + r.getX() * searchZone.getWidth();
                double y = searchZone.getY() + r.getY() * searchZone.getHeight();
                double width = r.getWidth() * searchZone.getWidth();
                double height = r.getHeight() * searchZone.getHeight();
                return new Rectangle2D.Double(x,y,width ,height);
            }).collect(Collectors.toCollection(ArrayList::new));
        }
        ocrLayer.setSelection(selection);
    }

    private JSlider getConfidenceSlider() {
        if (confidenceSlider != null)
            return confidenceSlider;
        // Range is 20..100, since JSlider's default maximum is 100 and the minimum is raised to
        // 20; the value starts at 100.
        confidenceSlider = new JSlider();
        confidenceSlider.setMajorTickSpacing(10);
        confidenceSlider.setMinimum(20);
        confidenceSlider.setMinorTickSpacing(5);
        confidenceSlider.setPaintTicks(true);
        confidenceSlider.setValue(100);
        confidenceSlider.setName(strings[35]);
        // Each change updates the percent label and schedules a search; changes made by
        // setKeywordZoneToUI still update the label, but matchOptionsChanged returns early.
        confidenceSlider.addChangeListener(new ChangeListener(){
            private static final String format = "";
            @Override
            public void stateChanged(ChangeEvent e) {
                int perc = getConfidenceSlider().getValue();
                getMinConfidenceLabel().setText(String.format(format, perc));
                matchOptionsChanged();
            }
        });
        // Wheel up adds one percent and wheel down subtracts one; setValue keeps the result within
        // 20..100 and fires the change listener.
        confidenceSlider.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                int val = getConfidenceSlider().getValue();
                if(e.getWheelRotation() < 0)
                    val += 1;
                else
                    val -= 1;
                getConfidenceSlider().setValue(val);
            }
            
        });
        return confidenceSlider;
    }

    private JLabel getMinConfidenceLabel() {
        if (minConfidenceLabel != null)
            return minConfidenceLabel;
        minConfidenceLabel = new JLabel();
        minConfidenceLabel.setText(strings[25]);
        return minConfidenceLabel;
    }

    private JTextField getPatternTxt() {
        if (patternTxt != null)
            return patternTxt;
        patternTxt = new JTextField();
        // Every insert, removal or attribute change of the pattern text schedules a debounced
        // search.
        patternTxt.getDocument().addDocumentListener(new DocumentListener(){
            public void insertUpdate(DocumentEvent e) { matchOptionsChanged(); }
            public void removeUpdate(DocumentEvent e) { matchOptionsChanged();}
            public void changedUpdate(DocumentEvent e) { matchOptionsChanged();}
        });
        return patternTxt;
    }

    private JCheckBox getCaseSensitiveCheckbox() {
        if (caseSensitiveChk != null)
            return caseSensitiveChk;
        caseSensitiveChk = new JCheckBox(strings[34]);
        caseSensitiveChk.setName(strings[0]);
        caseSensitiveChk.addActionListener(l -> matchOptionsChanged());
        return caseSensitiveChk;
    }

    private JCheckBox getMatchWholeWordCheckbox() {
        if (matchWholeWordChk != null)
            return matchWholeWordChk;
        matchWholeWordChk = new JCheckBox(strings[14]);
        matchWholeWordChk.setName(strings[13]);
        matchWholeWordChk.addActionListener(l -> matchOptionsChanged());
        return matchWholeWordChk;
    }

    /**
     * Makes the two match-type radio buttons mutually exclusive.
     */
    private final ButtonGroup matchOptionsGroup = new ButtonGroup();
    /**
     * @return the exact match button, within a ButtonGroup
     */
    private JRadioButton getExactMatchBtn() {
        if (exactMatchBtn != null)
            return exactMatchBtn;
        exactMatchBtn = new JRadioButton(strings[37]);
        exactMatchBtn.setName(strings[18]);
        matchOptionsGroup.add(exactMatchBtn);
        exactMatchBtn.addActionListener(l -> matchOptionsChanged());
        return exactMatchBtn;
    }

    private JRadioButton getRegexMatchBtn() {
        if (regexMatchBtn != null)
            return regexMatchBtn;
        regexMatchBtn = new JRadioButton(strings[17]);
        regexMatchBtn.setName(strings[30]);
        matchOptionsGroup.add(regexMatchBtn);
        regexMatchBtn.addActionListener(l -> matchOptionsChanged());
        return regexMatchBtn;
    }

    private RecognitionProfileComboBox ocrProfilesCombo;
    private JButton editProfilesBtn;
	private RecognitionProfile lastSelected;
	private Future<OcrPage> currentFuture;
	private JButton setToProjectButton;
	private JCheckBox searchZoneChk;
    /**
     * Label, name and message texts of this panel, filled by the static block below when the class
     * loads.
     */
    private static final String[] strings = new String[38];

    static {
        // The first segment fills entries from index 0, and its returned index is where the second
        // segment starts writing.
        int count = unpackStrings("", 23, 44, KeywordTestDetailsPanel::stringMask, strings, 0);
        unpackStrings("", 9, 46, KeywordTestDetailsPanel::stringMask, strings, count);
    }

    /**
     * Decodes a packed segment of obfuscated strings into the target array; every entry after the
     * first one is preceded by a char holding its length.
     * @return the index after the last decoded entry
     */
    private static int unpackStrings(String packed, int length, int key, IntUnaryOperator mask, String[] target, int index) {
        // Walks the packed text: decodes length chars into one entry, then reads the next entry's
        // length from the char that follows; the loop ends once pos reaches the end, so the packed
        // text must end right after an entry.
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char) (chars[i] ^ (key ^ mask.applyAsInt(i)));
            // Interning makes equal entries share one String instance.
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
                return index;
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Seven-value cycle used as the per-position mask for this panel's strings.
     */
    private static int stringMask(int i) {
        switch (i % 7) {
            case 0:
                return 27;
            case 1:
                return 38;
            case 2:
                return 80;
            case 3:
                return 115;
            case 4:
                return 45;
            case 5:
                return 78;
            default:
                return 86;
        }
    }

    /**
     * Seven-value cycle used as the per-position mask for BusyLayerUI's strings.
     */
    private static int layerStringMask(int i) {
        switch (i % 7) {
            case 0:
                return 78;
            case 1:
                return 56;
            case 2:
                return 90;
            case 3:
                return 9;
            case 4:
                return 10;
            case 5:
                return 84;
            default:
                return 118;
        }
    }

    /**
     * 
     * @return button to edit the recognition profiles, or to cancel a running ocr request
     */
    private JButton getEditProfilesBtn() {
        if (editProfilesBtn != null)
            return editProfilesBtn;
        editProfilesBtn = new JButton(getTransMsg(strings[22]));
        // While OCR runs the same button cancels it, otherwise it opens the profile editor;
        // isRunningOCR stays true through the overlay fade-out, so a click then still goes to
        // cancelOCRRequest.
        editProfilesBtn.addActionListener(l -> {
            if(isRunningOCR())
                cancelOCRRequest();
            else
            	editRecognitionProfiles();
        });
        return editProfilesBtn;
    }

    private RecognitionProfileComboBox getOcrProfilesCombo() {
        if (ocrProfilesCombo != null)
            return ocrProfilesCombo;
        ocrProfilesCombo = new RecognitionProfileComboBox();
        // Only SELECTED events act, so the DESELECTED event of the previous item is ignored.
        ocrProfilesCombo.addItemListener(e -> {
            if(e.getStateChange() == ItemEvent.SELECTED)
                selectedProfileChanged();
        });
        return ocrProfilesCombo;
    }
    
    /**
     * Reruns OCR on the test file with the chosen profile, then refreshes the text and schedules a
     * search; on an empty result, failure or cancel it reselects the last profile that produced
     * text.
     */
    private void selectedProfileChanged() {
        if(ignoreOptionChanges)
            return;
        OCRProfile selected = (OCRProfile) getOcrProfilesCombo().getSelectedItem();
        // cMgr must be set and its evaluator must be a DesignerFeatureZoneEvaluator, or this line
        // throws.
        DesignerFeatureZoneEvaluator dfze = (DesignerFeatureZoneEvaluator) cMgr.getZoneEvaluator();
        logger.debug(strings[5], selected != null? selected.toString(): strings[27]);
        // The future is kept in a field so cancelOCRRequest can reach it.
        currentFuture = executor.submit(() -> dfze.getOcr(this.selectedTestFile, selected));
        prepareForBusy();
        // A second pooled task blocks on the future so the event thread stays free; its success,
        // empty and failure branches post their Swing updates with invokeLater.
        executor.submit(() -> {
            try {
            	OcrPage retVal = currentFuture.get();
                if(currentFuture.isCancelled()) {
                    restoreAfterBusy();
                    return;
                }
                if(retVal != null) {
                    // Stored in reading order, the order the text pane and searches then work on.
                    ocrPage = retVal.toReadingOrder();
                    SwingUtilities.invokeLater(() -> {
                        restoreAfterBusy();
                        updateExtractedText();
                        getExtractedTextPane().clearSelection();
                        matchOptionsChanged();
                    });
                    // Remembered as the profile to fall back to after a later failed or cancelled
                    // run.
                    lastSelected = selected;
                } else {
                    logger.debug(strings[7]);
                    SwingUtilities.invokeLater(() -> {
                        restoreAfterBusy();
                        if(lastSelected != null)
                            getOcrProfilesCombo().setSelectedItem(lastSelected);
                    });
                    return;
                }
            } catch(ExecutionException | InterruptedException e) {
                currentFuture = null;
                SwingUtilities.invokeLater(() -> {
                    restoreAfterBusy();
                    ErrorHandler.handleError(this.getTopLevelAncestor(), strings[12], e.getCause());
                    if(lastSelected != null)
                        getOcrProfilesCombo().setSelectedItem(lastSelected);
                });
            } catch(CancellationException e) {
                logger.debug(strings[19]);
                currentFuture = null;
                SwingUtilities.invokeLater(() -> {
                    restoreAfterBusy();
                    if(lastSelected != null)
                        getOcrProfilesCombo().setSelectedItem(lastSelected);
                });
            } finally {
                // The field is cleared on every exit path, so cancelOCRRequest does nothing once
                // this run has finished.
                currentFuture = null;
            }
        });
    }

    private void cancelOCRRequest() {
        if(currentFuture == null)
            return;
        // Passing true interrupts the OCR thread; the waiting task then gets a
        // CancellationException from get.
        currentFuture.cancel(true);
    }
    
    /**
     * Rebuilds the combo from the shared profiles, keeping only those that return OCR data; the
     * old selection survives only if it is still in that list, otherwise nothing is selected.
     */
    void updateKeywordProfiles() {
        // Read before setModel replaces the model and with it the selection.
        Object selected = getOcrProfilesCombo().getSelectedItem();
        if(allData == null)
            return;
        List<RecognitionProfile> profiles = allData.recognitionProfiles
                .stream()
                .filter(prof -> prof.returnsDataType(NodeMetaData.Type.OCR_DATA))
                .collect(Collectors.toList());
        getOcrProfilesCombo().setModel(new DefaultComboBoxModel<RecognitionProfile>(new Vector<>(profiles)));
        if(profiles.contains(selected))
            getOcrProfilesCombo().setSelectedItem(selected);
        else
            getOcrProfilesCombo().setSelectedIndex(-1);
    }
	
    /**
     * opens the admin dialog to edit the recognition profiles and refreshes the profile list afterwards
     */
    private void editRecognitionProfiles() {
        GlobalEntityAdminDialog dialog = new GlobalEntityAdminDialog(SwingUtilities.getWindowAncestor(this), true);
        dialog.loadData(allData, RecognitionProfile.class);
        // The profile currently chosen in the combo is preselected in the dialog.
        Object selected = getOcrProfilesCombo().getSelectedItem();
        dialog.setSelectedEntities(Arrays.asList(selected));
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        updateKeywordProfiles();
    }
    

    /**
     * button to set the recognition options to the project
     * @return
     */
    private JButton getSetToProjectButton() {
        if (setToProjectButton != null)
            return setToProjectButton;
        // A SetToProjectButton so its tooltip can show the name of the loaded zone.
        setToProjectButton = new SetToProjectButton(this, strings[21]);
        setToProjectButton.setName(strings[11]);
        setToProjectButton.addActionListener(l -> updateProjectWithCurrentKeywordSettings());
        return setToProjectButton;
    }

    /**
     * checkbox to tell that the ocr text panel should only display data from the search zone and that the current search
     * should be restricted to this zone
     * @return the search zone checkbox
     */
    private JCheckBox getSearchZoneChk() {
        if (searchZoneChk != null)
            return searchZoneChk;
        searchZoneChk = new JCheckBox(strings[32]);
        searchZoneChk.setName(strings[6]);
        // Zone-only mode is on by default.
        searchZoneChk.setSelected(true);
        searchZoneChk.setHorizontalTextPosition(SwingConstants.TRAILING);
        // Item events fire both on check and uncheck, and each refreshes the text and searches at
        // once.
        searchZoneChk.addItemListener(l -> searchZoneOnlyChanged());
        return searchZoneChk;
    }
    
    /**
     * action listener for the button to set the settings to the project
     */
    private void updateProjectWithCurrentKeywordSettings() {
        if(setToProjectDelegate == null)
            return;
        // Passes a fresh snapshot that includes the layer's current search rectangle.
        setToProjectDelegate.accept(getKeywordZoneFromUI());
    }
    
    /**
     * Locks the combo and text pane and relabels the edit button for its cancel role before the
     * overlay starts.
     */
    private void prepareForBusy() {
        getOcrProfilesCombo().setEnabled(false);
        getExtractedTextPane().disable();
        getEditProfilesBtn().setText(getTransMsg(strings[1]));
        busyLayerUI.start();
    }
    /**
     * Only begins the fade-out, so the overlay keeps blocking clicks until the fade completes.
     */
    private void restoreAfterBusy() {
        busyLayerUI.stop();
        getOcrProfilesCombo().setEnabled(true);
        getExtractedTextPane().enable();
        getEditProfilesBtn().setText(getTransMsg(strings[10]));
    }
    
    private boolean isRunningOCR() {
        return busyLayerUI.isRunning();
    }

	
    /**
     * Busy overlay: a Swing timer advances a spinner angle and a fade level on each tick and fires
     * a property change that applyPropertyChange can turn into a repaint.
     */
    class BusyLayerUI extends LayerUI<JPanel> implements ActionListener {
        public boolean isRunning() {
            return isRunning;
        }

        private boolean isRunning;
        private boolean isFadingOut;
        private int angle;
        /**
         * Fade level from 0 to mFadeLimit; progress = mFadeCount / mFadeLimit scales every alpha
         * painted.
         */
        private int mFadeCount;
        private int mFadeLimit = 15;
        private Timer animationTimer;
        private static final String[] strings = new String[2];

        static {
            unpackStrings("", 4, 73, KeywordTestDetailsPanel::layerStringMask, strings, 0);
        }

        public void paint(Graphics g, JComponent c) {
            super.paint(g, c);
            // main top comp
            int w = c.getWidth();
            int h = c.getHeight();
            // This is the paintable area of the layer
            Point pt = SwingUtilities.convertPoint(
                    KeywordTestDetailsPanel.this, 
                    new Point(0, getEditProfilesBtn().getY() + getEditProfilesBtn().getHeight() + 1), 
                    c);
            int y = pt.y;
            int paintableHeight = h - y;

            if (!isRunning) {
                return;
            }
            Graphics2D g2 = (Graphics2D) g.create();
            // E.g. after 6 ticks progress is 6/15 = 0.4, giving a gray alpha of 0.2.
            float progress = (float) mFadeCount/(float) mFadeLimit;

            /**Gray it out.*/
            float maxGIO = .5f;
            float gio = maxGIO * progress;
            Composite urComposite = g2.getComposite();
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, gio));
            g2.fillRect(0, y, w, h - y);
            g2.setComposite(urComposite);

            // Spoke unit: with w 400 and paintable height 300, s is 60, so spokes run from 60 to
            // 120 px out from the center with a 15 px stroke.
            int s = Math.min(w, paintableHeight)/5;
            int cx = w / 2;
            int cy = y + paintableHeight/2;

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(new BasicStroke(s / 4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g2.setPaint(Color.white);
            // The whole spinner turns by angle degrees; each of the 12 spokes is 30 degrees
            // further counter-clockwise, and after the first each is drawn with a lower alpha.
            g2.rotate(Math.PI * angle / 180, cx, cy);
            for (int i = 0; i < 12; i++) {
                float scale = (11.0f - i) / 11.0f;
                    g2.drawLine(cx + s, cy, cx + 2*s, cy);
                g2.rotate(-Math.PI/6, cx, cy);
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, scale*progress));
            }
            g2.dispose();
        }

        /**
         * Each tick adds 3 degrees of rotation (120 ticks per turn) and one fade step; once a
         * fade-out reaches zero the overlay ends and its timer stops.
         */
        public void actionPerformed(ActionEvent e) {
            if(!isRunning) 
                return;
            firePropertyChange(strings[0], 0, 1);
            angle += 3;
            if (angle >= 360) {
                angle = 0;
            }
            if (isFadingOut) {
                if (--mFadeCount <= 0) {
                    isRunning = false;
                    animationTimer.stop();
                }
            } else {
                if (mFadeCount < mFadeLimit) {
                    mFadeCount++;
                }
            }
        }

        public void start() {
            // Returns early while a previous run is still fading out, since isRunning is cleared
            // only when that fade ends.
            if (isRunning) {
                return;
            }
            // Run a timer for the animation.
            if(animationTimer != null && animationTimer.isRunning())
                animationTimer.stop();
            isRunning = true;
            isFadingOut = false;
            mFadeCount = 0;
            int fps = 24;
            // 500 / 24 is 20 ms by integer division, so a full fade takes 15 ticks, about 0.3 s,
            // and one turn about 2.4 s.
            int tick = 500 / fps;
            animationTimer = new Timer(tick, this);
            animationTimer.start();
        }

        /**
         * Only flags the fade-out; actionPerformed lowers the fade each tick and clears isRunning
         * at zero.
         */
        public void stop() {
            isFadingOut = true;
        }

        public void applyPropertyChange(PropertyChangeEvent pce, JLayer l) {
            if (strings[1].equals(pce.getPropertyName())) {
                l.repaint();
            }
        }

        public void installUI(JComponent c) {
            super.installUI(c);
            JLayer jlayer = (JLayer) c;
            // Enables delivery of mouse events from the wrapped form to processMouseEvent.
            jlayer.setLayerEventMask(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }

        public void uninstallUI(JComponent c) {
            JLayer jlayer = (JLayer) c;
            jlayer.setLayerEventMask(0);
            super.uninstallUI(c);
        }

        /**
         * While busy, mouse events for every component except the edit button are consumed, so
         * only cancelling stays clickable.
         */
        protected void processMouseEvent(MouseEvent e, JLayer l) {
        	if(!isRunning)
        		return;
        	if(e.getComponent() == getEditProfilesBtn())
        		return;
            e.consume();
        }
    }
}
