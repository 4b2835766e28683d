/*
 * Lets the user edit the ordered list of rules that map extracted source fields onto target
 * fields. The rules live in ExtractionRulesTableModel, and the table shows them through the quick
 * filter field's display model. Each column has its own renderer and editor that read or write the
 * MatchRule objects directly. Target names and extracted fields supplied from outside drive the
 * badges, suggestions and invalid-name marks. setMappings loads a FieldMappingDefinition,
 * isPanelValid checks the rules in order and stops at the first bad one, and saveMappingDefinition
 * writes the default confidence and rule list back. Selection, hover and row moves feed
 * RulesTableHighlighter, which marks rows that share a target.
 */
package scanclient.gui.admin.model;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TableStyleProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.imageio.ImageIO;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.jdesktop.application.SessionStorage;
import org.mozilla.javascript.Context;

import scanclient.AppConfig;
import scanclient.gui.admin.model.mapper.BadgeInfo;
import scanclient.gui.admin.model.mapper.BadgesBorder;
import scanclient.gui.admin.model.mapper.CaseSensitiveIndicator;
import scanclient.gui.admin.model.mapper.CircledTextIcon;
import scanclient.gui.admin.model.mapper.ExactMatchCombo;
import scanclient.gui.admin.model.mapper.FieldAndScopes;
import scanclient.gui.admin.model.mapper.FocusIndicatingCellRenderer;
import scanclient.gui.admin.model.mapper.MatchTypeCombo;
import scanclient.gui.admin.model.mapper.ScopedExtractedSchemaField;
import scanclient.gui.admin.model.mapper.ScopedFieldsCombo;
import scanclient.gui.admin.model.mapper.ScopedName;
import scanclient.gui.admin.model.mapper.ScriptEditorCellEditor;
import scanclient.gui.admin.model.mapper.SingleLineCodeView;
import scanclient.util.ColorUtils;
import scanclient.util.FileUtils;
import scanclient.util.ImageUtils;

import daltetec.extract.AzureFormRecognizerInvoiceField;
import daltetec.extract.DocumentAIInvoiceField;
import daltetec.extract.ExtractedSchemaField;
import daltetec.gui.GuiConfig;
import daltetec.gui.components.ListReorderToolbar;
import daltetec.gui.components.PanelEx;
import daltetec.gui.components.TagListView;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.LocalizedQuickTableFilterField;
import daltetec.gui.utils.SwingUtils;
import daltetec.model.extraction.mapping.AdvancedScriptMatch;
import daltetec.model.extraction.mapping.ExactNameMatch;
import daltetec.model.extraction.mapping.FieldMappingDefinition;
import daltetec.model.extraction.mapping.MatchRule;
import daltetec.model.extraction.mapping.RegexMatch;
import daltetec.scripting.EnhancedWrapFactory;

/**
 * Every getX accessor builds its component on first call and caches it, so createUI, the listeners
 * and applyTheme can reach a component in any order. The column constants below are used both as
 * model indexes and, because header reordering is disabled, as view indexes.
 */
public class ExtractionRulesPanel extends PanelEx implements ThemableComponent
{
	/* column indexes of the rules table */
	private static final int ROW_INDEX_COL  = 0,
							 MIN_CONFIDENCE_COL = 1,
							 MATCH_TYPE_COL = 2,
							 MATCH_OPTIONS_COL = 3,
							 TARGET_COL = 4,
							 TRANSFORMATION_COL = 5;
	
	public ExtractionRulesPanel()
	{
		createUI();
		translate();
	}
	
	@Override
	public void applyTheme(GuiTheme theme)
	{
		getRulesTable().setSelectionBackground(theme.getBaseColorUI(210));
		// The selection foreground is set to the plain foreground, so renderers that switch to
		// getSelectionForeground on selected rows still draw text in the ordinary colour.
		getRulesTable().setSelectionForeground(getRulesTable().getForeground());
		// The rollover colour and the colour of the dashed target border come from the theme;
		// setColors also derives the linked-row background from the rollover colour.
		getRulesTableHighlighter().setColors(theme.getBaseColorUI(220), theme.getBaseColor());
		getReorderToolbar().applyTheme(theme);
		// Both script-based editors pass the theme on to their embedded script editor.
		getTransformationEditor().applyTheme(theme);
		getMatchOptionsEditor().applyTheme(theme);
	}
	
	/**
	 * Holds the known target fields; the entries are FieldAndScopes, which getBadgesForTarget
	 * casts to. The target editor's suggestions supplier returns this same list object, so a later
	 * setTargetNames is seen the next time a target cell is edited.
	 */
	private final ArrayList<ScopedName> targetNames = new ArrayList<>();
	private ImageIcon tableIcon;
	/**
	 * set the list of acceptable targets for mapped extracted values
	 */
	public void setTargetNames(List<FieldAndScopes> targetNames)
	{
		// The elements are copied, so later changes to the caller's list do not reach the panel.
		// Clearing and refilling keeps the list object that the suggestions supplier holds.
		this.targetNames.clear();
		this.targetNames.addAll(targetNames);
		
		getRulesTable().repaint(); //ensure our invalid indicator is up to date
	}
	
	/**
	 * The scan is linear and ignores case, so "total" matches a target named "Total"; with no
	 * targets set it returns false.
	 */
	boolean targetNamesContains(String targetName)
	{
		for (ScopedName n : targetNames)
		{
			if (n.getName().equalsIgnoreCase(targetName))
				return true;
		}
		
		return false;
	}
	
	private ImageIcon getTableFieldIcon()
	{
		// The icon is built on first use and shared by the multivalue badges for targets and for
		// sources. tableIcon is assigned only after success, so a failed load is tried again on
		// the next call.
		if (tableIcon == null)
		{
			try
			{
				BufferedImage img = ImageIO.read(ExtractionRulesPanel.class.getResource(labels[20])); //$NON-NLS-1$
				img = ImageUtils.toCompatibleImage(img);
				
				// The image is made compatible with the screen and tinted gray before wrapping. An
				// IOException is rethrown unchecked.
				img = ImageUtils.colorize(img, Color.GRAY);
				tableIcon = new ImageIcon(img);
			}
			catch (IOException ex)
			{
				throw new RuntimeException(ex);
			}
		}
		return tableIcon;
	}
	
	private Icon invalidIcon;
	private Icon getInvalidIcon()
	{
		// Built lazily from the shared uiFont in bold with a 1-pixel stroke; its red colour is
		// fixed and applyTheme does not change it.
		if (invalidIcon == null)
		{
			//the table uses this indicator for invalid fields so it is always red
			invalidIcon = new CircledTextIcon(uiFont.deriveFont(Font.BOLD)); //$NON-NLS-1$
			((CircledTextIcon)invalidIcon).setForegroundColor(Color.red);
			((CircledTextIcon)invalidIcon).setStrokeSize(1);
		}
		return invalidIcon;
	}
	
	/**
	 * get badges to Display on the provided target field name 
	 */
	List<BadgeInfo> getBadgesForTarget(String targetFieldName)
	{
		// Badges are built in two steps. First, every known target that equals the given name
		// ignoring case and is multivalue adds a table badge. Then a name containing a dot, or a
		// known name, returns as is, while any other name also gets the red invalid badge.
		// Example: with targets "Total" (single) and "Lines" (multivalue), "lines" yields one
		// table badge, "Lines.Amount" yields none and "Tax" yields only the invalid badge.
		ArrayList<BadgeInfo> result = new ArrayList<>();
		
		for (ScopedName currName : this.targetNames)
			if (currName.getName().equalsIgnoreCase(targetFieldName))
				if (((FieldAndScopes)currName).isMultivalue())
				{
					BadgeInfo b = new BadgeInfo(getTableFieldIcon(), 
							getTransMsg(labels[34], currName.getName()));
					
					result.add(b);
				}
		
		/* names containing a dot are inferred and not checked against the target names */
		if (targetFieldName.indexOf('.') != -1) //$NON-NLS-1$
			return result; /* to be inferred */
		
		if (targetNamesContains(targetFieldName))
			return result;
		
		BadgeInfo b = new BadgeInfo(getInvalidIcon(), 
				getTransMsg(labels[40], targetFieldName));
		
		result.add(b);
		
		return result;
		
	}
	
	/**
	 * get badges to display on the referred to source field 
	 */
	List<BadgeInfo> getBadgesForSourceRenderer(String sourceFieldName)
	{
		// Looks for an extracted field with the same name ignoring case that is multivalue.
		// findFirst means at most one badge, even if several fields share the name.
		// extractedFields must already be set, since the stream is taken from it directly.
		ArrayList<BadgeInfo> result = new ArrayList<>();
		
		/* if source field is multi value - indicate this is a list */
		Optional<ScopedExtractedSchemaField> match = 
				extractedFields.stream().
					filter(f -> f.getName().equalsIgnoreCase(sourceFieldName)).
					filter(f -> f.isMultivalue()).
					findFirst();
		
		if (match.isPresent())
		{
			BadgeInfo b = new BadgeInfo(getTableFieldIcon(), 
					getTransMsg(labels[13], sourceFieldName));
			
			result.add(b);
		}

		return result;
	}
	
	/**
	 * Holds the very list given to setExtractedFields, not a copy. The source badges and
	 * autoCreateMappingsPressed read it.
	 */
	private List<ScopedExtractedSchemaField> extractedFields;
	
	public void setExtractedFields(List<ScopedExtractedSchemaField> extractedFields)
	{
		this.extractedFields = extractedFields;
		// The same list also feeds the match options editor's name suggestions and its multivalue
		// badges.
		getMatchOptionsEditor().setExtractedNames(extractedFields);
	}
	
	private void tableSelectionChanged(ListSelectionEvent ev)
	{
		/* only act when selection ends.
		 * otherwise receive the change twice - for deselect and select events */
		if (ev.getValueIsAdjusting())
			return;
		
		updateRemoveBtnState();
		updateReorderToolbar();
		updateTableHighlights();
	}
	
	private void createUI()
	{
		setLayout(new GridBagLayout());
		
		// This one constraints object is reused for every add, so each field keeps the value set
		// for the previous component unless it is changed. For example, the fill BOTH and
		// FIRST_LINE_START set for the table also apply to every button in column 5. A component
		// inserted here must reset any field it does not want.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3,3,3,3);
		
		JLabel l = new JLabel(labels[42]); //$NON-NLS-1$
		l.setName(labels[38]); //$NON-NLS-1$
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		add(l, c);
		
		// ipadx 20 widens only the confidence text field's minimum width and is reset to 0 just
		// below.
		c.gridx = 1;
		c.ipadx = 20;
		add(getMinConfTxt(), c);
		
		//horizontal glue to line label and text field a bit to the left
		c.gridx = 2;
		// The glue and the filter field both get weightx 0.5, so row 0's spare width is split
		// between them and the label and text field stay at the left.
		c.weightx = 0.5;
		c.ipadx = 0;
		add(Box.createHorizontalGlue(), c);
		
		//table filter
		c.gridx = 3;
		c.weightx = .5;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(getFilterField(),c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 4;
		// The table spans the four columns of row 0 and, with REMAINDER, every row below it. The
		// reorder toolbar takes column 4 and the button stack takes column 5.
		c.gridheight = GridBagConstraints.REMAINDER;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		add(getTableScroller(), c);
		
		c.gridx = 4;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = GridBagConstraints.REMAINDER;
		add(getReorderToolbar(), c);
		
		c.gridx = 5;
		c.gridy = 1;
		// From row 1 downward, column 5 stacks the add and remove buttons, struts, a separator and
		// the auto-create button, one per grid row.
		c.gridheight = 1;
		c.gridwidth = 1;
		add(getAddMappingButton(),c);
		
		c.gridy = 2;
		add(getRemoveMappingButton(),c);
		
		c.gridy = 3;
		add(Box.createVerticalStrut(SwingUtils.adjustForScreenResolution(5)),c);
		
		c.gridy = 4;
		add(getRemoveAllButton(),c);
		
		c.gridy = 5;
		add(Box.createVerticalStrut(SwingUtils.adjustForScreenResolution(5)),c);
		
		c.gridy = 6;
		add(new JSeparator(JSeparator.HORIZONTAL),c);
		
		c.gridy = 7;
		add(Box.createVerticalStrut(SwingUtils.adjustForScreenResolution(5)),c);
		
		c.gridy = 8;
		add(getAutoCreateButton(),c);
		
		c.gridy = 9;
		// Only this glue has vertical weight, so extra height goes to the last row and the buttons
		// stay packed at the top of column 5.
		c.weighty = 1.0;
		add(Box.createVerticalGlue(),c);
		
		// Buttons and toolbar get their starting enabled states, and the confidence renderer gets
		// its default from the initial text, before any rules or selection exist.
		updateRemoveBtnState();
		updateReorderToolbar();
		updateTableForMinConfidence();
	}
	
	private LocalizedQuickTableFilterField filterField;
	public LocalizedQuickTableFilterField getFilterField()
	{
		if (filterField == null)
		{
			// A rule is filtered by its source field followed directly by its target, so typed
			// text can match part of either. Other values use the default conversion.
			filterField = new LocalizedQuickTableFilterField()
			{
				@Override
				protected String convertElementToString(Object element) 
				{
					if (element instanceof MatchRule)
					{
						StringBuilder sb = new StringBuilder((String)((MatchRule)element).getSourceField());
						sb.append("").append(((MatchRule)element).getTarget()); //$NON-NLS-1$
						return sb.toString();
					}
					return super.convertElementToString(element);
				}	
			};
			
			// The filter wraps the rules model, and the table is built on the filter's display
			// model. Table row numbers are therefore view indexes and must be mapped with
			// TableModelWrapperUtils before they are used on the rules model.
			filterField.setTableModel(getRulesModel());
		}
		
		return filterField;
	}
	
	private boolean isFiltering()
	{
		// Filtering is detected only by comparing the row counts of the display model and the
		// rules model, so a filter that hides no rows counts as not filtering.
		return getRulesTable().getModel().getRowCount() != getRulesModel().getRowCount(); 
	}
	
	private ExtractionRulesTableModel rulesModel;
	private ExtractionRulesTableModel getRulesModel()
	{
		if (rulesModel == null)
		{
			rulesModel = new ExtractionRulesTableModel();
			// Any model change (add, remove, replace or cell edit) re-evaluates whether Remove All
			// is enabled.
			rulesModel.addTableModelListener(e ->
			{
				updateRemoveAllBtnState();
			});
		}
		
		return rulesModel;
	}

	private void updateRemoveAllBtnState()
	{
		// Enabled only while at least one rule exists.
		getRemoveAllButton().setEnabled(getRulesModel().getRowCount() > 0);
	}
	
	private void updateRemoveBtnState()
	{
		// Enabled only while a row is selected; the selection listener calls this on each finished
		// selection change.
		getRemoveMappingButton().setEnabled(getRulesTable().getSelectedRow() != -1);
	}
	
	private JTextField minConfTxt;
	private JTextField getMinConfTxt()
	{
		if (minConfTxt == null)
		{
			minConfTxt = new JTextField();
			minConfTxt.setText(labels[5]); //$NON-NLS-1$
			
			// Every insert, removal or attribute change in the text re-reads the default, so the
			// table repaints with the new fallback value on each keystroke.
			minConfTxt.getDocument().addDocumentListener(new DocumentListener()
			{
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					updateTableForMinConfidence();
				}

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					updateTableForMinConfidence();
				}

				@Override
				public void changedUpdate(DocumentEvent e)
				{
					updateTableForMinConfidence();
				}
			});
		}
		
		return minConfTxt;
	}
	
	private ListReorderToolbar reorderToolbar;
	private ListReorderToolbar getReorderToolbar()
	{
		if (reorderToolbar == null)
		{
			reorderToolbar = new ListReorderToolbar();
			reorderToolbar.setFloatable(false);
			
			// Up and Down move the rule one row; Top and Bottom pass true so it jumps to the first
			// or last position.
			reorderToolbar.addUpActionListener(e -> moveSelectedRowUp(false));
			reorderToolbar.addTopActionListener(e -> moveSelectedRowUp(true));
			reorderToolbar.addDownActionListener(e -> moveSelectedRowDown(false));
			reorderToolbar.addBottomActionListener(e -> moveSelectedRowDown(true));
		}
		
		return reorderToolbar;
	}
	
	private void moveSelectedRowUp(boolean toTop)
	{
		/* rows are not moved while the table is filtered */
		if (isFiltering())
			return;
		
		// Any open edit is finished first, so the edited value is written to the rule before the
		// rule changes position. The selected view row is then used directly as a model index,
		// which holds only because moves are refused while filtering.
		ensureTableIsNotEditing();
		int sRow = getRulesTable().getSelectedRow();
		
		if (sRow < 0)
			return;
		
		// The model returns the rule's new index, or -1 for an out-of-range row; the selection
		// follows the moved rule.
		int newSelection = getRulesModel().moveRowUp(sRow, toTop);
		
		if (newSelection >= 0)
			getRulesTable().getSelectionModel().setSelectionInterval(newSelection, newSelection);
		
	}
	
	private void moveSelectedRowDown(boolean toDown)
	{
		/* rows are not moved while the table is filtered */
		if (isFiltering())
			return;
		
		// As when moving up, a pending edit is closed before the rule moves, and the view row
		// equals the model row because filtering was ruled out.
		ensureTableIsNotEditing();
		int sRow = getRulesTable().getSelectedRow();
		
		if (sRow < 0)
			return;
		
		int newSelection = getRulesModel().moveRowDown(sRow, toDown);
		
		if (newSelection >= 0)
			getRulesTable().getSelectionModel().setSelectionInterval(newSelection, newSelection);
	}
	
	private void updateReorderToolbar()
	{
		/* disable reordering while the table is filtered */
		int tableDataRows = getRulesTable().getModel().getRowCount();
		int dataModelRows = getRulesModel().getRowCount();
		
		// While the filter hides rows, all four buttons are disabled, matching the refusal in the
		// move methods. Otherwise the toolbar sets its buttons from the selected row and the row
		// count.
		if (dataModelRows != tableDataRows)
		{
			getReorderToolbar().setEnabledButtons(false, false, false, false);
			return;
		}
		
		int sRow = getRulesTable().getSelectedRow();
		getReorderToolbar().updateButtonStates(sRow, dataModelRows);
		getReorderToolbar().repaint();
	}
	
	private void updateTableHighlights()
	{
		// The linked rows are recalculated from the current selection and hover before the
		// repaint.
		getRulesTableHighlighter().updateLinkedRows();
		getRulesTable().repaint(); /* ensure we see on UI */
	}
	
	public float getDefaultMinConfidence()
	{
		float result = 0;
		
		try
		{
			// Float.parseFloat accepts only a complete number, so text such as "abc" or an empty
			// field gives 0.
			result = Float.parseFloat(getMinConfTxt().getText());
		}
		catch (NumberFormatException ex)
		{
			result = 0;
		}
		
		return result;
	}
	
	private void updateTableForMinConfidence()
	{
		// Here the text is parsed with DecimalFormat. parse reads a leading number and ignores
		// what follows, so "80x" gives 80, while text with no leading number throws ParseException
		// and gives 0.
		DecimalFormat fmt = new DecimalFormat("");  //$NON-NLS-1$
		fmt.setMaximumFractionDigits(200);
		
		float minConf;
		
		try
		{
			Number val = fmt.parse(getMinConfTxt().getText());
			minConf = val.floatValue();
		}
		catch (NumberFormatException | ParseException ex)
		{
			minConf = 0;
		}
		
		// The value goes onto the shared renderer instance used by the confidence column, so rules
		// with a negative confidence show this default after the repaint.
		getMinConfidenceRenderer().defaultMinConfidence = minConf;
		getRulesTable().repaint();
	}
	
	private void autoCreateMappingsPressed()
	{
		// Auto-creation needs both extracted fields and target names. If either list is empty, a
		// message is shown and no dialog opens.
		if (extractedFields.size() == 0 || targetNames.size() == 0)
		{
			JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(ExtractionRulesPanel.this),
					getTransMsg(labels[15]));
			
			return;
		}
		
		Window parent = SwingUtilities.getWindowAncestor(this);
		
		AutoCreateExtractionRulesDialog dialog = new AutoCreateExtractionRulesDialog(parent, extractedFields, targetNames);
		
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		
		// dialog.OK is read after setVisible returns. When it is false, the dialog is disposed and
		// the rules stay unchanged.
		if (!dialog.OK)
		{
			dialog.dispose();
			return;
		}
		
		if (getRulesModel().getRowCount() > 0)
		{
			int choice;
			// With existing rules the user picks one of three actions. Index 0 appends the
			// generated rules, index 1 replaces every rule with them, and index 2 or a closed
			// dialog (-1) falls to default and keeps the rules as they were.
			String[] actions = new String[] {getTransMsg(labels[10]), getTransMsg(labels[28]), getTransMsg(labels[29])}; //$NON-NLS-1$
			
			choice = JOptionPane.showOptionDialog(parent, 
					getTransMsg(labels[16]),  //$NON-NLS-1$
					getTransMsg(labels[36]),  //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.QUESTION_MESSAGE, 
					null,
					actions,
					actions[0]); 
			
			switch (choice)
			{
			case 0: //append
				getRulesModel().addAll(dialog.getRules());
				break;
				
			case 1: //replace with the generated rules
				getRulesModel().setData(dialog.getRules());
				break;
				
			default:
				break;
			}
		}
		else
			getRulesModel().addAll(dialog.getRules());
		
		dialog.dispose();
		
	}
	
	private void removeAllPressed()
	{
		Window parent = SwingUtilities.getWindowAncestor(this);
		int choice = JOptionPane.showConfirmDialog(parent, 
				getTransMsg(labels[14]),
				getTransMsg(labels[41]),  //$NON-NLS-1$
				JOptionPane.YES_NO_OPTION); 
		
		// Any answer other than Yes, including closing the dialog, keeps the rules.
		if (choice != JOptionPane.YES_OPTION)
			return;
		
		// Replacing the data with an empty list fires a data-changed event, which also disables
		// Remove All through the model listener.
		getRulesModel().setData(new ArrayList<MatchRule>());
	}
	
	private TargetCellEditor targetFieldEditor;
	private TargetCellEditor getTargetFieldEditor()
	{
		if (targetFieldEditor == null)
		{
			targetFieldEditor = new TargetCellEditor();
			// The suggestions are read from the live targetNames list each time editing starts,
			// rather than being captured once.
			targetFieldEditor.suggestionsSupplier = () -> targetNames;
			

			/* a target is valid when it is a known target name or an inferred (dotted) name */
			targetFieldEditor.validityPredicate = (String sTarget) ->
			{
				return sTarget.indexOf('.') != -1 || targetNamesContains(sTarget);
			};
			
			// The editor uses the same badge source as the target renderer, so a cell shows the
			// same badges while it is edited as while it is displayed.
			targetFieldEditor.badgesProvider = this::getBadgesForTarget;
		}
		
		return targetFieldEditor;
	}
	
	private CellStyleTable rulesTable;
	private RulesTableHighlighter rulesTableHighlighter;
	private CellStyleTable getRulesTable()
	{
		if (rulesTable == null)
		{
			// The table's model is the filter's display model, not the rules model itself.
			CellStyleTable table = new CellStyleTable(getFilterField().getDisplayTableModel())
			{
				@Override
				public String getToolTipText(MouseEvent event) 
				{
					//compute tooltip according to cell
					Point p = event.getPoint();
					int row = this.rowAtPoint(p);
					int column = this.columnAtPoint(p);
					
					if (row == -1 || column == -1)
						return super.getToolTipText(event);
					
					// Renderer components are not children of the table, so the hovered cell's
					// component is put in a temporary CellRendererPane, sized to the cell
					// rectangle and validated. This gives nested parts, such as badge borders,
					// real bounds to compute their tooltip from.
					Component ctrl = this.prepareRenderer(this.getCellRenderer(row, column), row, column);
					
					Rectangle adjustedRect = this.getCellRect(row, column, true);
					
					CellRendererPane pane = new CellRendererPane();
					this.add(pane);
					
					pane.add(ctrl);
					ctrl.setBounds(adjustedRect);
					ctrl.validate();
					
					//translate the event into cell coordinates
					MouseEvent wrappedEvent = new MouseEvent(ctrl, event.getID(), event.getWhen(),
							event.getModifiers(),
						       event.getX() - adjustedRect.x, event.getY() - adjustedRect.y,
						       event.getClickCount(), event.isPopupTrigger(), event.getButton());
					
					// The event built above has coordinates relative to the cell's top-left
					// corner. Example: a point at (250, 60) in a cell starting at (200, 50)
					// reaches the renderer as (50, 10). The pane is removed again before
					// returning.
					String ttip = ((JComponent)ctrl).getToolTipText(wrappedEvent);
					
					this.remove(pane);
					return ttip;
				}
			};
			
			table.putClientProperty(labels[0], Boolean.TRUE); //$NON-NLS-1$
			table.setName(labels[26]); //$NON-NLS-1$
			
			// Single selection lets the remove button, the reorder toolbar and the highlighter
			// each work on one selected row.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(this::tableSelectionChanged);
			
			table.setShowGrid(false);
			table.setShowVerticalLines(true);
			
			SwingUtils.prepareJTable(table);
			
			table.setNestedTableHeader(true);
			// With column reordering off, view column indexes stay equal to the column constants
			// that getCellStyleAt compares against.
			table.getTableHeader().setReorderingAllowed(false);
			
			//row number column with bold font
			TableColumn col0 = table.getColumnModel().getColumn(ROW_INDEX_COL);
			
			DefaultTableCellRenderer colRend0 = new DefaultTableCellRenderer();
			colRend0.setFont(colRend0.getFont().deriveFont(Font.BOLD));
			FontMetrics fm = colRend0.getFontMetrics(colRend0.getFont());
			// The row-number column is fixed to the width of labels[9] in the bold renderer font;
			// setMaxWidth stops it growing when the table widens.
			int newWidth = fm.stringWidth(labels[9]);
			colRend0.setHorizontalAlignment(JLabel.CENTER);
			
			col0.setHeaderRenderer(colRend0);
			col0.setCellRenderer(colRend0);
			
			col0.setMaxWidth(newWidth);
			col0.setWidth(newWidth);
			col0.setPreferredWidth(newWidth);
			
			TableColumn col1 = table.getColumnModel().getColumn(MIN_CONFIDENCE_COL);
			// The confidence column wraps the shared MinConfidenceRenderer, so
			// updateTableForMinConfidence can change the default it shows.
			col1.setCellRenderer(new FocusIndicatingCellRenderer(getMinConfidenceRenderer()));
			col1.setCellEditor(new MinConfidenceEditor());
			
			TableColumn col2 = table.getColumnModel().getColumn(TARGET_COL);
			TargetCellRenderer colRenderer = new TargetCellRenderer();
			// Target cells get their badges from getBadgesForTarget, the same source the target
			// editor uses.
			colRenderer.badgesProvider = this::getBadgesForTarget;
			
			col2.setCellRenderer(new FocusIndicatingCellRenderer(colRenderer));
			col2.setCellEditor(getTargetFieldEditor());
			
			TableColumn col3 = table.getColumnModel().getColumn(MATCH_TYPE_COL);
			col3.setCellRenderer(new FocusIndicatingCellRenderer(new MatchTypeRenderer()));
			col3.setCellEditor(new MatchTypeCellEditor());
			
			TableColumn col4 = table.getColumnModel().getColumn(MATCH_OPTIONS_COL);
			MatchOptionsRenderer matchOptRend = new MatchOptionsRenderer();
			// In this column only exact-name rules show badges; they come from
			// getBadgesForSourceRenderer, which marks multivalue extracted fields.
			matchOptRend.badgesProvider = this::getBadgesForSourceRenderer;
			
			col4.setCellRenderer(new FocusIndicatingCellRenderer(matchOptRend));
			col4.setCellEditor(getMatchOptionsEditor());
			
			TableColumn col5 = table.getColumnModel().getColumn(TRANSFORMATION_COL);
			col5.setCellRenderer(new FocusIndicatingCellRenderer(new TransformationRenderer()));
			// The match options and transformation editors are single cached instances, so
			// applyTheme and setExtractedFields reach the very editors the table uses.
			col5.setCellEditor(getTransformationEditor());
			
			table.setRowHeight(SwingUtils.adjustForScreenResolution(25));
			// The highlighter styles the cells; the mouse handler below feeds it the hover row.
			table.setTableStyleProvider(getRulesTableHighlighter());
			
			// One adapter serves as both mouse and motion listener. The popup trigger is checked
			// on press, click and release because platforms differ in which of these events
			// reports isPopupTrigger.
			MouseInputAdapter mouseHandler = new MouseInputAdapter()
			{
				/* override these methods to support right click popup */
				@Override
				public void mousePressed(MouseEvent e)
				{
					if (e.isPopupTrigger()) 
						rulesTableRightClicked(e);
				}
				
				@Override
				public void mouseClicked(MouseEvent e) 
				{
					if (e.isPopupTrigger()) 
						rulesTableRightClicked(e);
				}
				
				@Override
				public void mouseReleased(MouseEvent e) 
				{
					if (e.isPopupTrigger()) 
						rulesTableRightClicked(e);
				}

				@Override
				public void mouseExited(MouseEvent e)
				{
					getRulesTableHighlighter().clearHoverRow();
				}
				
				@Override
				public void mouseMoved(MouseEvent e)
				{
					// rowAtPoint gives -1 over empty space below the last row, which hasHoverRow
					// treats as no hover row.
					int rowUnderCursor = table.rowAtPoint(e.getPoint());
					getRulesTableHighlighter().setHoverRow(rowUnderCursor);
				}
			};
			
			table.addMouseListener(mouseHandler);
			table.addMouseMotionListener(mouseHandler);
			
			
			rulesTable = table;
		}
		
		return rulesTable;
	}
	
	private void rulesTableRightClicked(MouseEvent e)
	{
		// A click outside any cell shows no menu.
		int row = getRulesTable().rowAtPoint(e.getPoint());
		int col = getRulesTable().columnAtPoint(e.getPoint());
		
		if (col < 0)
			return;
		
		if (row < 0)
			return;
		
		// The view row is mapped to the rules model row for the remove action, while the view row
		// itself is used for the selection.
		int rowReal = TableModelWrapperUtils.getActualRowAt(getRulesTable().getModel(), row);
		
		//stop editing before showing the menu
		if (getRulesTable().isEditing())
			getRulesTable().getCellEditor().stopCellEditing();
		
		getRulesTable().getSelectionModel().setSelectionInterval(row, row);
		JPopupMenu menu = getRowContextMenu(rowReal);
		
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
	
	private JPopupMenu getRowContextMenu(int realRow)
	{
		JPopupMenu menu = new JPopupMenu();
		
		JMenuItem miRemove = new JMenuItem(labels[23]);
		miRemove.setName(labels[4]); //$NON-NLS-1$
		// The menu captures the model row when it is built, so Remove deletes that rule even if
		// the selection changes before the item is chosen; removeRuleAt ignores an out-of-range
		// index.
		miRemove.addActionListener(e -> 
		{
			getRulesModel().removeRuleAt(realRow);
		});
		
		menu.add(miRemove);
		
		// The menu is passed through the current translator, under this class's name, after its
		// items are added.
		GuiConfig.getCurrentTranslator().translate(menu, this.getClass().getName());
		return menu;
	}
	
	private RulesTableHighlighter getRulesTableHighlighter()
	{
		if (rulesTableHighlighter == null)
		{
			rulesTableHighlighter = new RulesTableHighlighter();
		}
		
		return rulesTableHighlighter;
	}
	
	private void ensureTableIsNotEditing()
	{
		if (!getRulesTable().isEditing())
			return;

		TableCellEditor editor = getRulesTable().getCellEditor();
		
		if (editor == null)
			return;
		
		// Only the panel's own editors are finished here, through terminateEditing. Some
		// subclasses override it to commit valid input and cancel invalid input. Any other editor
		// is left running.
		if (editor instanceof BasicCellEditor)
			((BasicCellEditor)editor).terminateEditing();
	}
	
	private TransformationEditor getTransformationEditor()
	{
		if (transformationEditor == null)
		{
			transformationEditor = new TransformationEditor();
		}
		return transformationEditor;
	}
	
	private MatchOptionsEditor getMatchOptionsEditor()
	{
		if (matchOptionsEditor == null)
			matchOptionsEditor = new MatchOptionsEditor();
		
		return matchOptionsEditor;
	}
	
	private JScrollPane getTableScroller()
	{
		if (tableScroller == null)
			tableScroller = new JScrollPane(getRulesTable());
		
		return tableScroller;
	}
	
	/**
	 * The shared font for the buttons and the invalid badge. It is set in the static initialiser,
	 * so it exists before any panel is built.
	 */
	public static Font uiFont;
	
	private JButton getAddMappingButton()
	{
		if (addBtn == null)
		{
			addBtn = new JButton(labels[35]);
			addBtn.setName(labels[19]); //$NON-NLS-1$
			addBtn.setFont(uiFont);
			
			addBtn.addActionListener(e -> 
			{
				// A new rule is an exact-name match with empty target, transformation and name,
				// confidence -1 so the default applies, and case-insensitive matching. It is
				// appended and then selected by its model index.
				ExactNameMatch rule = new ExactNameMatch("", "", -1, "", false); //$NON-NLS-1$ //$NON-NLS-2$
				getRulesModel().addRule(rule);
				
				int newRowNumber = getRulesModel().getRowCount() - 1;
				getRulesTable().getSelectionModel().setSelectionInterval(newRowNumber, newRowNumber);
			});
		}
		
		return addBtn;
	}
	
	private JButton getRemoveMappingButton()
	{
		if (removeBtn == null)
		{
			removeBtn = new JButton(labels[24]);
			removeBtn.setName(labels[7]); //$NON-NLS-1$
			removeBtn.setFont(uiFont);
			removeBtn.setEnabled(false);
			
			removeBtn.addActionListener(e -> 
			{
				// The selected view row is mapped to the model row before removal, so the rule
				// shown under the selection is the one removed even while filtered.
				int index = TableModelWrapperUtils.getActualRowAt(getRulesTable().getModel(), getRulesTable().getSelectedRow());
				getRulesModel().removeRuleAt(index);
				
			});
		}
		return removeBtn;
	}
	
	private JButton getRemoveAllButton()
	{
		if (removeAllBtn == null)
		{
			removeAllBtn = new JButton(labels[33]);
			removeAllBtn.setName(labels[31]); //$NON-NLS-1$
			removeAllBtn.setFont(uiFont);
			removeAllBtn.setEnabled(false);
			
			removeAllBtn.addActionListener(e -> removeAllPressed());
		}
			
		return removeAllBtn;
	}
	
	private JButton getAutoCreateButton()
	{
		if (autoCreateBtn == null)
		{
			autoCreateBtn = new JButton(labels[1]);
			autoCreateBtn.setName(labels[8]); //$NON-NLS-1$
			autoCreateBtn.setFont(uiFont);
			
			autoCreateBtn.addActionListener(e -> autoCreateMappingsPressed());
		}
		
		return autoCreateBtn;
	}
	
	/**
	 * set the definition of field mappings 
	 */
	public void setMappings(FieldMappingDefinition mapping)
	{
		// A negative default in the definition leaves the text field as it is. Otherwise the
		// float's text replaces it, which repaints the table through the document listener.
		if (mapping.getDefaultMinConfidence() >= 0)
			getMinConfTxt().setText(Float.toString(mapping.getDefaultMinConfidence()));
		
		// setData copies the list but not the rules, so later edits to targets, options and
		// confidences change the same MatchRule objects the definition holds.
		getRulesModel().setData(mapping.getRules());
	}
	
	/**
	 * save GUI states into mapping definition 
	 */
	public void saveMappingDefinition(FieldMappingDefinition definition)
	{
		definition.setDefaultMinConfidence(getDefaultMinConfidence());
		// getData returns the model's internal list, so after saving, the definition and the model
		// share that list.
		definition.setRules(getRulesModel().getData());
	}
	
	/**
	 * checks if the panel data is valid. 
	 * if data is invalid display an informative message
	 */
	public boolean isPanelValid()
	{
		// Rules are checked in model order. The first failing rule shows its message and ends the
		// check, so later rules are not examined. Rule numbers are 1-based, matching the
		// row-number column.
		List<MatchRule> data = getRulesModel().getData();
		
		for (int i = 0; i < data.size(); ++i)
		{
			MatchRule rule = data.get(i);
			
			if (!checkRule(rule, i + 1))
				return false;
		}
		
		return true;
	}
	
	private boolean checkRule(MatchRule rule, int ruleNumber)
	{
		// The checks run in a fixed order: blank target, then the target pattern, then the
		// transformation script, then the match script for advanced rules, and last the regex
		// pattern. Each failure shows a dialog with the 1-based rule number and returns false.
		if (rule.getTarget() == null ||
				rule.getTarget().trim().isEmpty())
		{
			JOptionPane.showOptionDialog(ExtractionRulesPanel.this,
					getTransMsg(labels[17], ruleNumber),
					getTransMsg(labels[11]),  //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.INFORMATION_MESSAGE, 
					null,
					new String[]{getTransMsg(labels[27])}, 
					getTransMsg(labels[12])); 
			
			return false;
		}
		
		/* the target must match the allowed target name pattern */
		if (!rule.getTarget().matches(labels[21]))
		{
			
			JOptionPane.showOptionDialog(ExtractionRulesPanel.this,
					getTransMsg(labels[37],  
							rule.getTarget(), ruleNumber),
					getTransMsg(labels[22]),  //$NON-NLS-1$
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.INFORMATION_MESSAGE, 
					null,
					new String[]{getTransMsg(labels[12])}, 
					getTransMsg(labels[12])); 
			
			return false;
		}
		
		//check scripts for syntactic validity
		Context cx = null;
		try
		{
			// A missing or blank transformation is skipped. Scripts are only compiled with Rhino,
			// not run, so this catches syntax errors alone.
			if (rule.getTransformation() != null && !rule.getTransformation().trim().isEmpty())
			{
				String script = rule.getTransformation();
				
				cx = Context.enter();
				cx.setWrapFactory(new EnhancedWrapFactory());
				
				try
				{
					cx.compileString(script, "", 1, null); //$NON-NLS-1$
				}
				catch (Exception ex)
				{
					JOptionPane.showOptionDialog(ExtractionRulesPanel.this,
							getTransMsg(labels[32], ruleNumber),
							getTransMsg(labels[22]),  //$NON-NLS-1$
							JOptionPane.YES_NO_OPTION, 
							JOptionPane.INFORMATION_MESSAGE, 
							null,
							new String[]{getTransMsg(labels[12])}, 
							getTransMsg(labels[12])); 
					
					return false;
				}
			}
			
			if (rule instanceof AdvancedScriptMatch)
			{
				AdvancedScriptMatch sRule = (AdvancedScriptMatch)rule;
				
				// The Rhino Context is entered at most once per call and reused for both scripts.
				// The finally block exits only when it was entered, so enter and exit stay paired
				// on every return path.
				if (cx == null)
				{
					cx = Context.enter();
					cx.setWrapFactory(new EnhancedWrapFactory());
				}
				
				try
				{
					cx.compileString(sRule.getScript(), "", 1, null); //$NON-NLS-1$
				}
				catch (Exception ex)
				{
					JOptionPane.showOptionDialog(ExtractionRulesPanel.this,
							getTransMsg(labels[2], ruleNumber),
							getTransMsg(labels[22]),  //$NON-NLS-1$
							JOptionPane.YES_NO_OPTION, 
							JOptionPane.INFORMATION_MESSAGE, 
							null,
							new String[]{getTransMsg(labels[12])}, 
							getTransMsg(labels[12])); 
					
					return false;
				}
			}
			
		}
		finally
		{
			if (cx != null)
				Context.exit();
		}
		
		if (rule instanceof RegexMatch)
		{
			RegexMatch rRule = (RegexMatch)rule;
			
			try
			{
				int options = 0;
				// The pattern is compiled with the same flag choice the regex renderer and editor
				// use: case-insensitive unless the rule is case sensitive.
				if (!rRule.isCaseSensitive())
					options |= Pattern.CASE_INSENSITIVE; 
				
				Pattern.compile(rRule.getPattern(), options);
			}
			catch (PatternSyntaxException ex)
			{
				JOptionPane.showOptionDialog(ExtractionRulesPanel.this,
						getTransMsg(labels[30], ruleNumber),
						getTransMsg(labels[22]),  //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION, 
						JOptionPane.INFORMATION_MESSAGE, 
						null,
						new String[]{getTransMsg(labels[12])}, 
						getTransMsg(labels[12])); 
				
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * The common base of the panel's cell editors. It records how editing began, and gives
	 * ensureTableIsNotEditing a terminateEditing hook.
	 */
	private abstract static class BasicCellEditor extends AbstractCellEditor
	{
		/** used to determine how the editor was triggered in order to detect F2 users pattern */
		protected boolean editTriggeredByF2 = false; 

		/**
		 * Control event on which the Cell item is edited
		 */
		@Override
		public boolean isCellEditable(EventObject anEvent)
		{
			// A double click starts editing with the flag false. F2, or an ActionEvent, starts it
			// with the flag true. Any other event starts it with the flag false. A single click or
			// any other key returns false and does not start editing. The script-based editors
			// read the flag when they are shown, to open their full editor at once.
			if (anEvent instanceof MouseEvent)
			{
				/* On mouse events start edit only if this is double click */
				MouseEvent me = ((MouseEvent)anEvent);
				editTriggeredByF2 = false;
				return me.getClickCount() >= 2;
			}
			
			if (anEvent instanceof KeyEvent)
			{
				KeyEvent ke = (KeyEvent)anEvent;
				editTriggeredByF2 = ke.getKeyCode() == KeyEvent.VK_F2;
				return editTriggeredByF2;
			}
			
			if (anEvent instanceof ActionEvent)
			{
				editTriggeredByF2 = true;
				return true;
			}
			
			editTriggeredByF2 = false;
			return true;
		}
		
		/**
		 * Commits by default. MinConfidenceEditor and MatchOptionsEditor override it to cancel
		 * instead when their input is invalid.
		 */
		public void terminateEditing()
		{
			stopCellEditing();
		}
	}
	
	/**
	 * Shows a rule's stored confidence, a fraction, as a percentage with at most one decimal; a
	 * negative value means the rule uses the panel's default.
	 */
	private static class MinConfidenceRenderer implements TableCellRenderer
	{
		private final JLabel realRenderer;
		
		/**
		 * Set by updateTableForMinConfidence. It is shown as is, without the times-100 scaling
		 * applied to stored rule values.
		 */
		public float defaultMinConfidence;
		
		private final DecimalFormat fmt;
		
		public MinConfidenceRenderer()
		{
			realRenderer = new JLabel();
			realRenderer.setBorder(BorderFactory.createEmptyBorder());
			realRenderer.setHorizontalAlignment(JLabel.CENTER);
			
			fmt = new DecimalFormat("");  //$NON-NLS-1$
			fmt.setMaximumFractionDigits(1);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			if (value == null)
			{
				realRenderer.setText(""); //$NON-NLS-1$
			}
			else
			{
				
				// Example: a stored 0.853 becomes 85.3 and is shown in bold. A stored -1 becomes
				// -100, so the default is shown in italics instead.
				float v = (Float)value;
				v *= 100;
				
				if (v < 0)
				{
					realRenderer.setText(fmt.format(defaultMinConfidence)); /* show fallback minimum confidence */
					realRenderer.setFont(new JLabel().getFont().deriveFont(Font.ITALIC));
					
					Color bgColor;
					
					if (isSelected)
						bgColor = table.getSelectionBackground();
					else
						bgColor = table.getBackground();
					
					int bg = bgColor.getRGB();
					
					Color fgColor;
					
					if (isSelected)
						fgColor = table.getSelectionForeground();
					else
						fgColor = table.getForeground();
					
					int fg = fgColor.getRGB();
					
					// The mask clears the lowest bit of every byte, so the right shift halves each
					// channel, alpha included, without a bit spilling into the next channel.
					// Adding the two halves averages foreground and background per channel.
					// Example: black 0xFF000000 on white 0xFFFFFFFF gives 0x7F000000 + 0x7F7F7F7F
					// = 0xFE7F7F7F, a mid gray with alpha 254.
					int bgf = 0xFEFEFEFE;
					
					int newValue = (fg & bgf) >>> 1; //fg/2
					newValue += (bg & bgf) >>> 1;    //bg/2
					
					// The true flag keeps the averaged alpha byte instead of forcing full opacity.
					realRenderer.setForeground(new Color(newValue, true));
				}
				else
				{
					realRenderer.setText(fmt.format(v));
					realRenderer.setFont(new JLabel().getFont().deriveFont(Font.BOLD));
					
					if (isSelected)
						realRenderer.setForeground(table.getSelectionForeground());
					else
						realRenderer.setForeground(table.getForeground());
				}
				
			}
			
			return realRenderer;
		}
		
	}
	
	/**
	 * Shows a rule's match type as one coloured tag in a fixed-size tag view. The three tags are
	 * created once per renderer and reused for every row.
	 */
	public static class MatchTypeRenderer implements TableCellRenderer
	{
		private final JPanel actualRenderer;
		private final TagListView tagListView;
		
		// tags for each match type
		private TagListView.Tag EXACT, REGEX, ADVANCED;
		
		private static final String tagViewPosition = StringDecoder.decode("", 44, new int[] {67, 45, 20, 29, 28, 113, 97});
		
		public MatchTypeRenderer()
		{
			actualRenderer = new JPanel(new BorderLayout());
			actualRenderer.setOpaque(false);

			tagListView = new TagListView();
			Font f = (new JLabel()).getFont();
			// The tag font is the default label font, two screen-scaled points smaller.
			f = f.deriveFont(Font.PLAIN, f.getSize() - SwingUtils.adjustForScreenResolution(2));
			tagListView.setFont(f);
			//fixed size for the tag view
			tagListView.setPreferredSize(new Dimension(SwingUtils.adjustForScreenResolution(80), SwingUtils.adjustForScreenResolution(23)));
			tagListView.setMinimumSize(new Dimension(SwingUtils.adjustForScreenResolution(80), SwingUtils.adjustForScreenResolution(23)));
			
			actualRenderer.add(tagListView, tagViewPosition);//$NON-NLS-1$

			createTags();
		}
		
		private void createTags()
		{
			EXACT = new TagListView.Tag(new Color(153, 15, 58), MatchType.EXACT.toString());
			REGEX = new TagListView.Tag(new Color(19, 147, 5), MatchType.REGEX.toString());
			ADVANCED = new TagListView.Tag(new Color(3, 70, 187), MatchType.ADVANCED.toString());

		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			if (value == null)
			{
				// A null type, which getRuleMatchType returns for other rule classes, clears the
				// tags and leaves the cell empty.
				tagListView.removeAllTags();
				return actualRenderer;
			}
			
			//we can safely assume on non null
			switch ((MatchType)value)
			{
			case EXACT:
				tagListView.setTag(EXACT);
				break;
				
			case REGEX:
				tagListView.setTag(REGEX);
				break;
				
			case ADVANCED:
				tagListView.setTag(ADVANCED);
				break;
				
			default:
				break;
			}

			return actualRenderer;
		}
	}
	
	/**
	 * Commits as soon as a type is picked. setValueAt then replaces the row's rule with a
	 * converted copy of the new type.
	 */
	public static class MatchTypeCellEditor extends BasicCellEditor implements TableCellEditor
	{
		private final MatchTypeCombo editor;
		private MatchType editorValue;
		
		public MatchTypeCellEditor()
		{ 
			editor = new MatchTypeCombo();
			editor.putClientProperty(clientPropertyKey, Boolean.TRUE);
			
			editor.addActionListener(l -> 
			{
				//commit as soon as a type is picked
				editorValue = (MatchType)editor.getSelectedItem();
				stopCellEditing();
			});
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			editor.setSelectedItem(value);
			return editor;
		}


		@Override
		public Object getCellEditorValue()
		{
			// Returns the type last picked in the combo; only the combo's action listener sets it.
			return editorValue;
		}
		
		private static final String clientPropertyKey = StringDecoder.decode("", 16, new int[] {82, 45, 64, 119, 127, 127, 94}); //$NON-NLS-1$
	}
	
	/**
	 * Edits the confidence as a percentage. The stored fraction is multiplied by 100 for display
	 * and divided by 100 on commit, and a negative stored value shows as an empty field.
	 */
	public static class MinConfidenceEditor extends BasicCellEditor implements TableCellEditor
	{
		private final JTextField editorTxt;
		private DecimalFormat minConfidenceFormat;
		
		private DecimalFormat getMinConfidenceFormat()
		{
			if (minConfidenceFormat == null)
			{
				minConfidenceFormat = new DecimalFormat("");  //$NON-NLS-1$
				// Grouping is off and at most one decimal is shown, matching the renderer's
				// display.
				minConfidenceFormat.setGroupingUsed(false);
				minConfidenceFormat.setMaximumFractionDigits(1);
			}
			
			return minConfidenceFormat;
		}
		
		public MinConfidenceEditor()
		{
			editorTxt = new JTextField();
			editorTxt.setHorizontalAlignment(JTextField.CENTER);
			
			// Enter commits only readable text and leaves the field open otherwise. Losing focus
			// commits readable text and cancels unreadable text, which keeps the old value.
			editorTxt.addActionListener(l -> {
				if (isValidValue())
					stopCellEditing();
			});
			
			editorTxt.addFocusListener(new FocusAdapter()
			{
				@Override
				public void focusLost(FocusEvent l)
				{
					if (isValidValue())
						stopCellEditing();
					else
						cancelCellEditing();
				}
			});
		}
		
		/**
		 * @see ExtractionRulesPanel.BasicCellEditor#terminateEditing()
		 */
		@Override
		public void terminateEditing()
		{
			if (isValidValue())
				stopCellEditing();
			else
				cancelCellEditing();
		}
		
		private boolean isValidValue()
		{
			try
			{
				// Valid means DecimalFormat can read a leading number. No range is checked, so
				// "150" or "-5" also pass, while empty text does not.
				Number val = getMinConfidenceFormat().parse(editorTxt.getText());
				val.floatValue();
			}
			catch (ParseException ex)
			{
				return false;
			}
			
			return true;
		}
		
		@Override
		public void cancelCellEditing()
		{
			super.cancelCellEditing();
		}


		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// Example: a stored 0.9 shows "90"; a stored -1 shows an empty field.
			float val = (Float)value;
			val *= 100;
			
			String valTxt;
			
			if (val < 0)
				valTxt = ""; //$NON-NLS-1$
			else
				valTxt = getMinConfidenceFormat().format(val);
			
			editorTxt.setText(valTxt);
			return editorTxt;
		}


		@Override
		public Object getCellEditorValue()
		{
			float val;
			
			try
			{
				// Example: "90" commits 0.9. Text that cannot be read commits -1, the value that
				// makes the default apply.
				val = getMinConfidenceFormat().parse(editorTxt.getText()).floatValue();
			}
			catch (ParseException ex)
			{
				return -1.0F;
			}
			
			return val/100;
		}
	}

	/**
	 * Draws the target name, with badges in its border, inside a host panel. The host's tooltip
	 * asks the badges first and then reports duplicate targets.
	 */
	private class TargetCellRenderer implements TableCellRenderer
	{
		private final JLabel realRenderer;
		private final JPanel host;
		public Function<String, List<BadgeInfo>> badgesProvider;
		private final BadgesBorder badgesBorder;
		
		/**
		 * Set on every render. The table's getToolTipText prepares this renderer for the hovered
		 * cell right before asking for the tooltip, so at that moment it describes that cell.
		 */
		private TargetAndCount lastConfiguredValue;
		
		/**
		 * This array shadows the panel's labels, so labels[i] inside this class means one of these
		 * two entries.
		 */
		private static final String[] labels;
		
		static
		{
			String[] decoded = new String[2];
			StringDecoder.decodeChunks(decoded, 0, "", 35, 1, new int[] {91, 28, 102, 82, 100, 80, 119});
			labels = decoded;
		}
		
		public TargetCellRenderer()
		{
			realRenderer = new JLabel();
			badgesBorder = new BadgesBorder();
			realRenderer.setBorder(badgesBorder);
			
			host = new JPanel(new BorderLayout())
			{
				@Override
				public String getToolTipText(MouseEvent event)
				{
					return getTooltip(event);
				}
			};
			host.setOpaque(false);
			host.add(realRenderer,labels[1]); //$NON-NLS-1$
		}
		
		private String getTooltip(MouseEvent event)
		{
			//try show tooltip of badges/inferred fields
			String ttip = badgesBorder.getTooltipText(host, event.getX(), event.getY(), 
				0, 0, host.getWidth(), host.getHeight());
			
			// A badge tooltip wins. The duplicate message appears only when the point is not over
			// a badge and two or more rules share the target.
			if (ttip != null)
				return ttip;
			
			//try showing tooltip of hidden duplicates
			if (lastConfiguredValue.count < 2)
				return null;
			
			String msg = getTransMsg(labels[0], lastConfiguredValue.target, lastConfiguredValue.count);
			return msg;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			lastConfiguredValue = (TargetAndCount)value;
			String target = ((TargetAndCount)value).target;
			int count = ((TargetAndCount)value).count;
			
			if (badgesProvider != null)
			{
				List<BadgeInfo> badges = badgesProvider.apply(target);
				this.badgesBorder.setBadges(badges);
			}
			
			realRenderer.setText(target);
			
			if (isSelected)
				realRenderer.setForeground(table.getSelectionForeground());
			else
				realRenderer.setForeground(table.getForeground());
			
			Font defaultFont = table.getFont();
			
			// Italics mark a target used by more than one rule.
			realRenderer.setFont(defaultFont.deriveFont(count > 1 ? Font.ITALIC : Font.PLAIN));
			
			return host;
		}
	}
	
	/**
	 * Edits the target name with a combo of known targets. The combo gets its suggestions,
	 * validity test and badges from fields the panel sets.
	 */
	private static class TargetCellEditor extends BasicCellEditor implements TableCellEditor
	{
		private ScopedFieldsCombo editor;
		public Function<String, List<BadgeInfo>> badgesProvider;
		
		public Supplier<List<ScopedName>> suggestionsSupplier;
		public Predicate<String> validityPredicate;
		
		public void createEditor()
		{
			// A new combo is built each time editing starts, so the suggestions, validity test and
			// badge provider are applied fresh to it.
			editor = new ScopedFieldsCombo(true);
			
			editor.addActionListener(l ->
			{
				// Only actions carrying the actionCommand constant finish editing; other combo
				// actions leave the editor open.
				if (actionCommand.equals(l.getActionCommand()))
					stopCellEditing();
			});
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			createEditor();

			// Without a supplier the combo gets an empty suggestion list.
			List<ScopedName> suggestions = suggestionsSupplier != null ? suggestionsSupplier.get() : (new ArrayList<>());
			
			/* always refresh with the list of suggestions. the values may have changed. */
			editor.setSuggestions(suggestions);
			editor.validityTest = validityPredicate;
			editor.setBadgesProvider(badgesProvider);
			
			editor.setValue(((TargetAndCount)value).target);
			
			return editor;
		}

		@Override
		public Object getCellEditorValue()
		{
			return new TargetAndCount(editor.getValue(), 0); // count is recomputed by the table model
		}
		
		private static final String actionCommand = StringDecoder.decode("", 97, new int[] {38, 1, 49, 11, 47, 72, 38}); 
	}
	
	/**
	 * Picks one of three prebuilt components by rule class: exact name, regex pattern or
	 * single-line script; any other value gives null. The components are shared across rows, so
	 * each call resets the text, colours and case indicator.
	 */
	public class MatchOptionsRenderer implements TableCellRenderer
	{
		//exact match renderer panel
		private JPanel exactMatchRenderer; 
		private JLabel nameLbl;
		private BadgesBorder badges;
		
		private JLabel caseSensitiveLbl;
		
		//advanced and regex renderers
		private SingleLineCodeView advancedRenderer;
		private JPanel regexRenderer;
		private JLabel regexCaseSensitiveLbl;
		private JLabel regexPatternLbl;
		
		public Function<String, List<BadgeInfo>> badgesProvider;
		
		/**
		 * This array shadows the panel's labels inside this renderer.
		 */
		private static final String[] labels;
		
		static
		{
			int[] mask = {105, 113, 9, 5, 76, 10, 89};
			String[] decoded = new String[4];
			int count = StringDecoder.decodeChunks(decoded, 0, "", 6, 41, mask);
			StringDecoder.decodeChunks(decoded, count, "", 5, 127, mask);
			labels = decoded;
		}
		 
		public MatchOptionsRenderer()
		{
			createUI();
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			if (value instanceof ExactNameMatch)
			{
				return getExactMatchRenderer((ExactNameMatch)value, table, isSelected);
			}
			
			if (value instanceof RegexMatch)
			{
				return getRegexRenderer((RegexMatch)value, table, isSelected);
			}
			
			if (value instanceof AdvancedScriptMatch)
			{
				return getAdvancedScriptRenderer((AdvancedScriptMatch)value, table, isSelected);
			}
			
			return null;
		}
		
		private void createUI()
		{
			createAdvancedRenderer();
			createExactMatchRenderer();
			createRegexRenderer();
		}
		
		private String getToolTip(MouseEvent me)
		{
			// Only the badges on the name label give a tooltip, measured in the label's own
			// coordinates.
			String badgesTxt = badges.getTooltipText(nameLbl, me.getX(), me.getY(), 
					0, 0, nameLbl.getWidth(), nameLbl.getHeight());
			
			return badgesTxt;
		}
		
		private void createExactMatchRenderer()
		{
			exactMatchRenderer = new JPanel(new BorderLayout())
			{
				@Override
				public String getToolTipText(MouseEvent event)
				{
					return MatchOptionsRenderer.this.getToolTip(event);
				}
			};
			exactMatchRenderer.setOpaque(false);
			badges = new BadgesBorder();
			
			nameLbl = new JLabel();
			nameLbl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1,1,1,1), badges));
			
			Font defaultFont = nameLbl.getFont();
			Font boldFont = defaultFont.deriveFont(Font.BOLD);
			
			exactMatchRenderer.add(nameLbl,labels[1]); //$NON-NLS-1$
			
			caseSensitiveLbl = new JLabel(new CaseSensitiveIndicator(boldFont));
			exactMatchRenderer.add(caseSensitiveLbl,labels[3]); //$NON-NLS-1$
		}
		
		private void createAdvancedRenderer()
		{
			advancedRenderer = new SingleLineCodeView();
			advancedRenderer.setFont(getMonospacedFont());
			advancedRenderer.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
			advancedRenderer.setOpaque(false);
		}
		
		private void createRegexRenderer()
		{
			regexRenderer = new JPanel(new BorderLayout());
			regexRenderer.setOpaque(false);
			
			regexPatternLbl = new JLabel();
			regexPatternLbl.setFont(getMonospacedFont());
			
			Font defaultFont = regexPatternLbl.getFont();
			
			regexPatternLbl.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
			regexRenderer.add(regexPatternLbl, labels[0]);
			
			regexCaseSensitiveLbl = new JLabel(new CaseSensitiveIndicator(defaultFont.deriveFont(Font.BOLD)));
		}
		
		private JPanel getExactMatchRenderer(ExactNameMatch rule, JTable table, boolean isSelected)
		{
			nameLbl.setText(rule.getName());
			
			if (rule.isCaseSensitive())
			{
				// The case-sensitive indicator is attached only for case-sensitive rules and
				// detached otherwise. Checking getParent stops it being added twice.
				if (caseSensitiveLbl.getParent() == null)
				{
					exactMatchRenderer.add(caseSensitiveLbl, labels[3]); //$NON-NLS-1$
				}
			}
			else
			{
				if (caseSensitiveLbl.getParent() != null)
				{
					exactMatchRenderer.remove(caseSensitiveLbl);
				}
			}
			
			if (badgesProvider != null)
			{
				// Badges are looked up by the rule's source name, giving the multivalue mark from
				// getBadgesForSourceRenderer.
				List<BadgeInfo> badgesInfo = badgesProvider.apply(rule.getName());
				this.badges.setBadges(badgesInfo);
			}
			
			if (isSelected)
				nameLbl.setForeground(table.getSelectionForeground());
			else
				nameLbl.setForeground(table.getForeground());
			
			return exactMatchRenderer;
		}
		
		private JComponent getAdvancedScriptRenderer(AdvancedScriptMatch rule, JTable table, boolean isSelected)
		{
			advancedRenderer.setText(rule.getScript());
			
			if (isSelected)
				advancedRenderer.setForeground(table.getSelectionForeground());
			else
				advancedRenderer.setForeground(table.getForeground());
			
			return advancedRenderer;
		}
		
		private JComponent getRegexRenderer(RegexMatch rule, JTable table, boolean isSelected)
		{
			regexPatternLbl.setText(rule.getPattern());
			
			if (rule.isCaseSensitive())
			{
				if (regexCaseSensitiveLbl.getParent() == null)
				{
					regexRenderer.add(regexCaseSensitiveLbl, labels[2]); //$NON-NLS-1$
					// invalidate makes the panel lay out again, with or without the indicator.
					regexRenderer.invalidate();
				}
			}
			else
			{
				if (regexCaseSensitiveLbl.getParent() != null)
				{
					regexRenderer.remove(regexCaseSensitiveLbl);
					regexRenderer.invalidate();
				}
			}
			
			boolean validPattern;
			
			// The pattern is compiled on each render to choose its colour; a pattern that does not
			// compile is drawn red, whether or not the row is selected.
			try
			{
				int flags = rule.isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE;
				Pattern.compile(rule.getPattern(), flags);
				validPattern = true;
			}
			catch (Exception ex)
			{
				validPattern = false;
			};
			
			if (validPattern)
			{
				if (isSelected)
					regexPatternLbl.setForeground(table.getSelectionForeground());
				else
					regexPatternLbl.setForeground(table.getForeground());
			}
			else
				regexPatternLbl.setForeground(Color.RED);
			
			return regexRenderer;
		}
	}
	
	/**
	 * Edits the rule object in place. getCellEditorValue writes the editor's state into the same
	 * rule it was given and returns it. For this reason setValueAt for this column only recounts
	 * targets and repaints.
	 */
	public class MatchOptionsEditor extends BasicCellEditor implements TableCellEditor
	{
		private MatchRule editedRule;
		private JTable targetTable;
		
		private ExactMatchCombo nameCombo;
		
		private ScriptEditorCellEditor advancedScriptEditor;
		
		private JPanel regexEditor;
		private JTextField regexPatternTxt;
		private JLabel regexCaseSensitiveIndicator;
		private CaseSensitiveIndicator regexCaseSensitiveIndicatorIcon;
		private boolean regexIsCaseSensitive;
		
		public void applyTheme(GuiTheme theme)
		{
			advancedScriptEditor.applyTheme(theme);
		}
		
		/**
		 * This array shadows the panel's labels inside this editor.
		 */
		private static final String[] labels;
		
		static
		{
			int[] mask = {86, 39, 26, 67, 12, 21, 19};
			String[] decoded = new String[9];
			int count = StringDecoder.decodeChunks(decoded, 0, "", 6, 103, mask);
			StringDecoder.decodeChunks(decoded, count, "", 14, 90, mask);
			labels = decoded;
		}
		
		public MatchOptionsEditor()
		{
			createUI();
		}
		
		
		public void setExtractedNames(List<ScopedExtractedSchemaField> extractedNames)
		{
			nameCombo.setSuggestions(extractedNames);
			// The badge provider marks a multivalue extracted field of the same name, ignoring
			// case, with the table icon; unknown or single-value names get no badges.
			nameCombo.setBadgesProvider((String extractedField) ->{
				
				List<BadgeInfo> result = new ArrayList<>();
				
				ScopedExtractedSchemaField match = null;
				
				for (ScopedExtractedSchemaField f : extractedNames)
				{
					if (f.getName().equalsIgnoreCase(extractedField))
					{
						match = f;
						break;
					}
				}
				
				if (match == null)
					return result;
				
				if (!match.isMultivalue())
					return result;
				
				ImageIcon oneToManyIcon = getTableFieldIcon();
				
				BadgeInfo b = new BadgeInfo(oneToManyIcon, labels[2]);
				result.add(b);
				
				return result;
			});
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column)
		{
			editedRule = (MatchRule)value;
			// The table is stored before the regex editor is filled, because setText there fires
			// the document listener, which reads targetTable's foreground.
			targetTable = table;
			
			if (value instanceof ExactNameMatch)
				return getExactMatchEditor((ExactNameMatch)value, table, isSelected);
			
			if (value instanceof RegexMatch)
				return getRegexEditor((RegexMatch)value, table, isSelected);
			
			if (value instanceof AdvancedScriptMatch)
				return getAdvancedScriptEditor((AdvancedScriptMatch)value, table, isSelected);
			
			return null;
		}

		@Override
		public Object getCellEditorValue()
		{
			if (editedRule instanceof ExactNameMatch)
			{
				ExactNameMatch e = (ExactNameMatch)editedRule;
				e.setName(nameCombo.getValue());
				e.setCaseSensitive(nameCombo.isCaseSensitive());
			}
			else if (editedRule instanceof RegexMatch)
			{
				RegexMatch r = (RegexMatch)editedRule;
				r.setPattern(regexPatternTxt.getText());
				r.setCaseSensitive(regexIsCaseSensitive);
			}
			else if (editedRule instanceof AdvancedScriptMatch)
			{
				((AdvancedScriptMatch)editedRule).setScript(advancedScriptEditor.getScript());
			}
			
			return editedRule;
		}
		
		/**
		 * regex rules are only committed with a valid pattern, otherwise editing is cancelled
		 */
		@Override
		public void terminateEditing()
		{
			if (editedRule instanceof RegexMatch)
			{
				if (isRegexPatternValid())
				{
					stopCellEditing();
				}
				else
				{
					cancelCellEditing();
				}
			}
			else
				stopCellEditing();
		}
		
		@Override
		public boolean stopCellEditing()
		{
			// The embedded script editor is told to stop on both commit and cancel, whatever the
			// rule type.
			advancedScriptEditor.stopEditing();
			
			return super.stopCellEditing();
		}
		
		@Override
		public void cancelCellEditing()
		{
			advancedScriptEditor.stopEditing();
			
			super.cancelCellEditing();
		}
		
		private void createUI()
		{
			createAdvancedEditor();
			createExactMatchEditor();
			createRegexEditor();
		}
		
		
		private void createExactMatchEditor()
		{
			nameCombo = new ExactMatchCombo();
			
			nameCombo.addActionListener(l -> { 
				// Only the combo action whose command equals labels[7] commits; other actions
				// leave editing open.
				if (labels[7].equals(l.getActionCommand()))
				{
					stopCellEditing(); 
				}});
			
			nameCombo.caseSensitivityTooltipText = getTransMsg(labels[5]);
		}
		
		private void createAdvancedEditor()
		{
			final Font monospaceFont = getMonospacedFont();
			
			advancedScriptEditor = new ScriptEditorCellEditor();
			// The help tip is a read-only, syntax-highlighted, 80-column view of a sample script
			// read from a class resource; if the resource cannot be read the provider returns
			// null.
			advancedScriptEditor.helpTipProvider = () ->
				{
					RSyntaxTextArea scriptExample = new RSyntaxTextArea();
					scriptExample.setFocusable(true);
					scriptExample.setEnabled(true);
					scriptExample.setColumns(80);
					
					scriptExample.setSyntaxEditingStyle(labels[8]); //$NON-NLS-1$
					scriptExample.setEditable(false);
					
					try
					{
						scriptExample.setText(getSampleScript(labels[3])); //$NON-NLS-1$
					}
					catch (IOException ex)
					{
						return null;
					}
					
					RTextScrollPane scrollPane = new RTextScrollPane(scriptExample);
					
					JPanel result = new JPanel(new BorderLayout());
					result.add(scrollPane,labels[1]);  //$NON-NLS-1$

					scriptExample.setFont(monospaceFont);
					scrollPane.getGutter().setLineNumberFont(monospaceFont);
					
					return result;
				};
			
			advancedScriptEditor.delegate = new ScriptEditorCellEditor.ScriptEditorDelegate()
			{
				@Override
				public void editingCancelled()
				{
					MatchOptionsEditor.this.cancelCellEditing();
				}
				
				@Override
				public void editingFinished()
				{
					MatchOptionsEditor.this.stopCellEditing();
				}
				
				@Override
				public SessionStorage getSessionStorage()
				{
					return AppConfig.getApplication().getContext().getSessionStorage();
				}
			};
			
			//when component is added to parent see if we need to go directly to editing (this happens when editing was started with F2)
			advancedScriptEditor.addAncestorListener(new AncestorListener()
			{
				@Override
				public void ancestorAdded(AncestorEvent event)
				{
					// When editing began with F2 or an action event, the full script editor opens
					// as soon as this component is shown in the table.
					if (MatchOptionsEditor.this.editTriggeredByF2)
						MatchOptionsEditor.this.advancedScriptEditor.startEditing();
				}
				
				@Override
				public void ancestorRemoved(AncestorEvent event)
				{
				}
				
				@Override
				public void ancestorMoved(AncestorEvent event)
				{				
				}
			});
		}
		
		private void createRegexEditor()
		{
			regexEditor = new JPanel(new BorderLayout())
			{
				@Override
				public void requestFocus()
				{
					/* all input in this editor goes into the main text control */
					regexPatternTxt.selectAll();
					regexPatternTxt.requestFocus();
				}
			};
			
			regexEditor.setFocusable(true);
			
			regexEditor.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
			regexPatternTxt = new JTextField();
			regexPatternTxt.setFont(getMonospacedFont());
			regexPatternTxt.setBorder(BorderFactory.createEmptyBorder());
			
			// Each change to the pattern text recolours it: the table's foreground when it
			// compiles, red when it does not.
			regexPatternTxt.getDocument().addDocumentListener(new DocumentListener()
			{
				@Override
				public void removeUpdate(DocumentEvent event)
				{
					checkPatternSyntax();
				}
				
				@Override
				public void insertUpdate(DocumentEvent event)
				{
					checkPatternSyntax();
				}
				
				@Override
				public void changedUpdate(DocumentEvent event)
				{
					checkPatternSyntax();
				}
			});
			
			// Enter commits only a pattern that compiles; otherwise the field stays open.
			regexPatternTxt.addActionListener(l -> { 
				if (isRegexPatternValid())
				{
					stopCellEditing();
				}});
			
			/* support toggling case sensitivity using keyboard shortcut */
			KeyStroke toggleCS = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK);
			// Alt+C works only while the pattern field has focus.
			regexPatternTxt.registerKeyboardAction(l -> toggelRegexCaseSensitivity(), toggleCS, JComponent.WHEN_FOCUSED);
			
			regexEditor.add(regexPatternTxt,labels[0]); //$NON-NLS-1$
			
			Font defaultFont = (new JLabel()).getFont();
			regexCaseSensitiveIndicatorIcon = new CaseSensitiveIndicator(defaultFont.deriveFont(Font.BOLD));
			
			regexCaseSensitiveIndicator = new JLabel(regexCaseSensitiveIndicatorIcon);
			regexCaseSensitiveIndicator.setToolTipText(getTransMsg(labels[6])); //$NON-NLS-1$
			
			regexEditor.add(regexCaseSensitiveIndicator, labels[4]); //$NON-NLS-1$
			
			/* add click handler to label that toggles active state */
			regexCaseSensitiveIndicator.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					// A press anywhere on the indicator toggles case sensitivity, the same toggle
					// as Alt+C.
					toggelRegexCaseSensitivity();
				}
				
				@Override
				public void mouseEntered(MouseEvent e)
				{
					MatchOptionsEditor.this.regexCaseSensitiveIndicator.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			});
		}
		
		private void toggelRegexCaseSensitivity()
		{
			// Only the editor's flag and indicator change here; the rule receives the flag in
			// getCellEditorValue.
			regexIsCaseSensitive = !regexIsCaseSensitive;
			updateCaseSensitiveIndicator();
		}
		
		private void checkPatternSyntax()
		{
			Color c;
			
			if (isRegexPatternValid())
				c = targetTable.getForeground();
			else
				c = Color.RED;
			
			regexPatternTxt.setForeground(c);
		}
		
		private boolean isRegexPatternValid()
		{
			try
			{
				// Any exception from compile counts as an invalid pattern.
				int caseSensitivity = regexIsCaseSensitive ? 0 : Pattern.CASE_INSENSITIVE;
				
				Pattern.compile(regexPatternTxt.getText(), caseSensitivity);
				return true;
			}
			catch (Exception ex) /* naively assume the pattern is not valid */
			{
				return false;
			}
		}
		
		private void updateCaseSensitiveIndicator()
		{
			regexCaseSensitiveIndicatorIcon.caseSensitive = regexIsCaseSensitive;
			regexCaseSensitiveIndicator.repaint();
		}
		
		
		private JComponent getExactMatchEditor(ExactNameMatch rule, JTable table, boolean isSelected)
		{
			// Name and case sensitivity are handed to the combo together; its background follows
			// the table.
			nameCombo.setValue(rule.getName(), rule.isCaseSensitive());
			nameCombo.setBackground(table.getBackground());
			
			return nameCombo;
		}

		private JPanel getAdvancedScriptEditor(AdvancedScriptMatch rule, JTable table, boolean isSelected)
		{
			advancedScriptEditor.setScript(rule.getScript());
			
			return advancedScriptEditor;
		}

		private JComponent getRegexEditor(RegexMatch rule, JTable table, boolean isSelected)
		{
			regexPatternTxt.setText(rule.getPattern());
			
			regexIsCaseSensitive = rule.isCaseSensitive();
			regexCaseSensitiveIndicatorIcon.caseSensitive = rule.isCaseSensitive();
			updateCaseSensitiveIndicator();
			
			regexPatternTxt.selectAll(); //assume user might want to write value wholesale- just start typing
			regexPatternTxt.requestFocusInWindow();
			
			regexEditor.setBackground(table.getBackground());
			
			return regexEditor;
		}
	}

	/**
	 * Edits a rule's transformation script string in an embedded script editor, with the same help
	 * tip, delegate and F2 handling as the advanced-script editor in MatchOptionsEditor.
	 */
	private class TransformationEditor extends BasicCellEditor implements TableCellEditor
	{
		private final ScriptEditorCellEditor editor;
		
		public void applyTheme(GuiTheme theme)
		{
			editor.applyTheme(theme);
		}
		
		/**
		 * This array shadows the panel's labels inside this editor.
		 */
		private static final String[] labels;
		
		static
		{
			int[] mask = {100, 34, 101, 73, 93, 83, 104};
			String[] decoded = new String[5];
			int count = StringDecoder.decodeChunks(decoded, 0, "", 8, 23, mask);
			StringDecoder.decodeChunks(decoded, count, "", 8, 5, mask);
			labels = decoded;
		}
		
		public TransformationEditor()
		{
			getMonospacedFont();
			
			editor = new ScriptEditorCellEditor();
			editor.helpTipProvider = () ->
				{
					RSyntaxTextArea scriptExample = new RSyntaxTextArea();
					scriptExample.setFocusable(true);
					scriptExample.setEnabled(true);
					scriptExample.setColumns(80);
					scriptExample.setSyntaxEditingStyle(labels[4]);//$NON-NLS-1$
					scriptExample.setEditable(false);
					
					try
					{
						scriptExample.setText(getSampleScript(labels[1]));//$NON-NLS-1$
					}
					catch (IOException ex)
					{
						return null;
					}
					
					RTextScrollPane scrollPane = new RTextScrollPane(scriptExample);
					
					JPanel result = new JPanel(new BorderLayout());
					result.add(scrollPane,labels[2]);//$NON-NLS-1$

					
					Font scriptFont;
					
					// The help tip uses the named font when SwingUtils reports it is installed,
					// and GuiConfig's monospace textbox font otherwise.
					if (SwingUtils.fontExists(labels[3]))//$NON-NLS-1$
						scriptFont = new Font(labels[0],Font.PLAIN,SwingUtils.getDefaultFontSizeForScreenResolution());//$NON-NLS-1$
					else
						scriptFont = GuiConfig.getMonospaceFontForTextbox();
					
					scriptExample.setFont(scriptFont);
					scrollPane.getGutter().setLineNumberFont(scriptFont);
					return result;
				};
			
			editor.delegate = new ScriptEditorCellEditor.ScriptEditorDelegate()
			{
				@Override
				public void editingCancelled()
				{
					TransformationEditor.this.cancelCellEditing();
				}
				
				@Override
				public void editingFinished()
				{
					TransformationEditor.this.stopCellEditing();
				}
				
				@Override
				public SessionStorage getSessionStorage()
				{
					return AppConfig.getApplication().getContext().getSessionStorage();
				}
			};
			
			//when component is added to parent see if we need to go directly to editing (this happens when editing was started with F2)
			editor.addAncestorListener(new AncestorListener()
			{
				@Override
				public void ancestorAdded(AncestorEvent event)
				{
					if (TransformationEditor.this.editTriggeredByF2)
						TransformationEditor.this.editor.startEditing();
				}
				
				@Override
				public void ancestorRemoved(AncestorEvent event)
				{
				}
				
				@Override
				public void ancestorMoved(AncestorEvent event)
				{				
				}
			});
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			// The value is the rule's transformation string. On commit the editor's current script
			// goes back through setValueAt.
			editor.setScript((String)value);
			return editor;
		}

		@Override
		public Object getCellEditorValue()
		{
			return editor.getScript();
		}
		
		/* stop the script editor as well when table editing ends */
		@Override
		public boolean stopCellEditing()
		{
			editor.stopEditing();
			return super.stopCellEditing();
		}
		
		@Override
		public void cancelCellEditing()
		{
			editor.stopEditing();
			super.cancelCellEditing();
		}
	}

	/**
	 * Shows the transformation script as one line of code in the monospaced font, coloured by
	 * selection state.
	 */
	private class TransformationRenderer implements TableCellRenderer
	{	
		private final SingleLineCodeView renderer;
		
		public TransformationRenderer()
		{	
			renderer = new SingleLineCodeView();
			renderer.setOpaque(false);
			renderer.setFont(getMonospacedFont());
			renderer.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			renderer.setText((String)value);
			
			if (isSelected)
				renderer.setForeground(table.getSelectionForeground());
			else
				renderer.setForeground(table.getForeground());
			
			return renderer;
		}
	}

	/**
	 * Pairs a rule's target with the number of rules in the model that use it. The model builds a
	 * new instance on every read of the target column, and the target editor returns one with
	 * count 0.
	 */
	public static class TargetAndCount
	{
		public String target;
		/**
		 * 1 for a unique target; 2 or more makes the renderer show italics and a duplicate
		 * tooltip.
		 */
		public int count;
		
		public TargetAndCount(String target, int count)
		{
			this.target = target;
			this.count = count;
		}
	}
	
	/**
	 * Keeps the rules in display order. Column 0 shows each rule's position plus one, and the
	 * other columns expose parts of the rule.
	 */
	public class ExtractionRulesTableModel extends AbstractTableModel
	{
		public ExtractionRulesTableModel()
		{
			this(new ArrayList<MatchRule>());
		}
		
		public ExtractionRulesTableModel(List<MatchRule> defaultData)
		{
			this.backingData = new ArrayList<>(defaultData);
			// The five translated names follow an empty name inserted for the row-number column,
			// giving six names to match columnClasses.
			this.columnNames = new ArrayList<String>(Arrays.asList(getTransArr(translationKey, 5)));
			this.columnNames.add(0, "");  //$NON-NLS-1$
			
			updateLinkageInfo();
		}
		
		private HashMap<String, Integer> targetCardinalities = new HashMap<>();
		/**
		 * Recounted in full after every change that can alter a target. Moves skip it because they
		 * change no target. Example: targets "Total", "Total" and "Date" give Total→2 and Date→1.
		 * A null target is counted under the null key.
		 */
		private void updateLinkageInfo()
		{
			targetCardinalities.clear();
			
			for (MatchRule rule : backingData)
			{
				String target = rule.getTarget();
				Integer tCount = targetCardinalities.get(target);
				
				int newCount;
				
				if (tCount == null)
					newCount = 1;
				else
					newCount = tCount + 1;
				
				targetCardinalities.put(target, newCount);
			}
		}
		
		private ArrayList<MatchRule> backingData;
		private final ArrayList<String> columnNames;
		
		public void setData(List<MatchRule> rules)
		{
			// The given list is copied, so later changes to the caller's list do not affect the
			// table.
			this.backingData = new ArrayList<>(rules);
			updateLinkageInfo();
			fireTableDataChanged();
		}
		
		public List<MatchRule> getData()
		{
			// Returns the internal list itself. Changes made through it fire no events and skip
			// the recount.
			return backingData;
		}
		
		@Override
		public int getRowCount() 
		{
			return backingData.size();
		}

		@Override
		public int getColumnCount() 
		{
			return columnClasses.length;
		}
		
		@Override
		public String getColumnName(int columnIndex)
		{
			return columnNames.get(columnIndex);
		}
		private final Class<?>[] columnClasses = new Class<?>[]
				{
					Integer.class,
					Float.class,
					MatchRule.class, 
					MatchRule.class, 
					TargetAndCount.class,  
					String.class
				};
		
		private static final String translationKey = StringDecoder.decode("", 14, new int[] {16, 10, 117, 127, 62, 53, 68}); //$NON-NLS-1$ 
		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			return columnClasses[columnIndex];
		}
		
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) 
		{
			MatchRule row = backingData.get(rowIndex);
			
			switch (columnIndex)
			{
			case TRANSFORMATION_COL:
				return row.getTransformation();
						
			case MIN_CONFIDENCE_COL:
				return row.getMinConfidence();
				
			case ROW_INDEX_COL:
				return rowIndex + 1;
				
			case TARGET_COL:
			{
				// The count is looked up by the rule's target. It has an entry as long as the list
				// changes only through this model, which recounts after each target change.
				TargetAndCount data = new TargetAndCount(
						row.getTarget(),
						targetCardinalities.get(row.getTarget())
				);
					
				return data;
			}
			case MATCH_TYPE_COL:
				return getRuleMatchType(row);
				
			case MATCH_OPTIONS_COL:
				// The rule object itself is the value here; the options renderer, the options
				// editor and the filter all read it.
				return row;
			}
			
			return null;
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) 
		{
			// Only column 0 is read-only. Other cells still open only when their editor's
			// isCellEditable agrees.
			return columnIndex > 0; //Row number not editable
		}
		
		@Override 
		public void setValueAt(Object value, int row, int col)
		{
			switch (col)
			{
			case ROW_INDEX_COL:
				//not used
				break;
				
			case MATCH_TYPE_COL:
			{
				MatchRule oldRule = backingData.get(row);
				MatchType oldType = getRuleMatchType(oldRule);
				// Picking the same type does nothing. Otherwise the rule is replaced by a
				// converted copy that keeps its target, transformation and confidence.
				if (oldType.equals(value))
					return;
				
				MatchRule newRule = createNew((MatchType)value, oldRule);
				backingData.set(row, newRule);
				
				updateLinkageInfo();
				
				fireTableRowsUpdated(row, row);
			}
			break;
			
			case TARGET_COL:
			{
				backingData.get(row).setTarget(((TargetAndCount)value).target);
				
				updateLinkageInfo();
				
				fireTableCellUpdated(row, col);
			}
			break;
			
			case MATCH_OPTIONS_COL:
			{
				//the rule was already edited in place by the editor
				updateLinkageInfo();
				// A whole-row update repaints the match type and options cells together.
				fireTableRowsUpdated(row, row);
			}
			break;
			
			case MIN_CONFIDENCE_COL:
				// A negative value, such as -1 from unreadable editor text, makes the renderer
				// show the panel's default.
				backingData.get(row).setMinConfidence((Float)value);
				fireTableCellUpdated(row, col);
				break;
				
			case TRANSFORMATION_COL:
				backingData.get(row).setTransformation((String)value);
				fireTableCellUpdated(row, col);
				break;
			}
		}
		
		private MatchRule createNew(MatchType type, MatchRule oldRule)
		{
			// Any type other than REGEX or ADVANCED converts to an exact-name match.
			switch (type)
			{
			case REGEX:
				return createNewRegexMatch(oldRule);
				
			case ADVANCED:
				return createNewScriptMatch(oldRule);
				
			default:
				return createNewExactNameMatch(oldRule);
			}
		}
		
		private ExactNameMatch createNewExactNameMatch(MatchRule oldRule)
		{
			// A null old rule gives an empty rule with confidence -1.
			if (oldRule == null)
				return new ExactNameMatch("","", -1.0F, ""); //$NON-NLS-1$ //$NON-NLS-2$
			
			ExactNameMatch oldCasted;
			
			if (oldRule instanceof ExactNameMatch)
			{
				oldCasted = (ExactNameMatch)oldRule;
				
				return new ExactNameMatch(oldCasted.getTarget(), oldCasted.getTransformation(),
						oldCasted.getMinConfidence(), oldCasted.getName(), oldCasted.isCaseSensitive());
			}
			
			if (oldRule instanceof RegexMatch)
			{
				RegexMatch rCasted = (RegexMatch)oldRule;

				// Regex to exact keeps the pattern as the name, plus the case flag. Script to
				// exact uses the script text as the name, through the four-argument constructor,
				// which takes no case flag.
				return new ExactNameMatch(rCasted.getTarget(), rCasted.getTransformation(),
						rCasted.getMinConfidence(), rCasted.getPattern(), rCasted.isCaseSensitive());
			}
			
			AdvancedScriptMatch sCasted = (AdvancedScriptMatch)oldRule;
			
			return new ExactNameMatch(sCasted.getTarget(), sCasted.getTransformation(),
					sCasted.getMinConfidence(), sCasted.getScript());
			
		}
		
		private RegexMatch createNewRegexMatch(MatchRule oldRule)
		{
			if (oldRule == null)
				return new RegexMatch("","", -1.0F, ""); //$NON-NLS-1$ //$NON-NLS-2$
			
			RegexMatch oldCasted;
			
			if (oldRule instanceof RegexMatch)
			{
				oldCasted = (RegexMatch)oldRule;
				
				RegexMatch result = new RegexMatch(oldCasted.getTarget(), oldCasted.getTransformation(), 
						oldCasted.getMinConfidence(), oldCasted.getPattern(), oldCasted.isCaseSensitive());
				result.setCaseSensitive(oldCasted.isCaseSensitive());
				
				return result;
			}
			
			if (oldRule instanceof ExactNameMatch)
			{
				ExactNameMatch eCasted = (ExactNameMatch)oldRule;

				// Exact to regex keeps the name as the pattern, plus the case flag. Script to
				// regex uses the script text as the pattern.
				return new RegexMatch(eCasted.getTarget(), eCasted.getTransformation(),
						eCasted.getMinConfidence(), eCasted.getName(), eCasted.isCaseSensitive());
			}
			
			AdvancedScriptMatch sCasted = (AdvancedScriptMatch)oldRule;
			
			return new RegexMatch(sCasted.getTarget(), sCasted.getTransformation(),
					sCasted.getMinConfidence(), sCasted.getScript());
			
		}
		
		private AdvancedScriptMatch createNewScriptMatch(MatchRule oldRule)
		{
			if (oldRule == null)
				return new AdvancedScriptMatch("","", -1.0F, ""); //$NON-NLS-1$ //$NON-NLS-2$
			
			// The new script starts from the old rule's source field when that is a String, and is
			// empty otherwise.
			Object oldSource = oldRule.getSourceField();
			String value;
			
			if (oldSource instanceof String)
				value = (String)oldSource;
			else
				value = ""; //$NON-NLS-1$
			
			AdvancedScriptMatch result = new AdvancedScriptMatch(oldRule.getTarget(), oldRule.getTransformation(),
					oldRule.getMinConfidence(), value);
			
			return result;
		}
		
		public void addRule(MatchRule newRule)
		{
			int itemIndex = backingData.size();
			backingData.add(newRule);
			
			updateLinkageInfo();
			
			// The event reports only the one new last row.
			fireTableRowsInserted(itemIndex, itemIndex);
		}
		
		/**
		 * add all rules to the end
		 */
		public void addAll(Collection<MatchRule> rules)
		{
			int itemIndex = backingData.size();
			backingData.addAll(rules);
			
			updateLinkageInfo();
			
			// The event covers exactly the appended rows. Example: 3 existing rules plus 2 new
			// ones give rows 3 to 4.
			fireTableRowsInserted(itemIndex, itemIndex + rules.size() - 1);
		}
		
		public void removeRuleAt(int index)
		{
			// An out-of-range index is ignored, with no event.
			if (index < 0 || index >= backingData.size())
				return;
			
			backingData.remove(index);
			
			updateLinkageInfo();
			
			fireTableRowsDeleted(index, index);
		}
		
		private MatchType getRuleMatchType(MatchRule row)
		{
			if (row instanceof ExactNameMatch)
				return MatchType.EXACT;
			
			if (row instanceof RegexMatch)
				return MatchType.REGEX;
			
			if (row instanceof AdvancedScriptMatch)
				return MatchType.ADVANCED;
			
			// null for any other rule class, which the type renderer shows as an empty cell.
			return null;
		}
		
		/**
		 * move the item at the destined row up.
		 * if the move succeeded return the new row/position of the item, otherwise -1
		 */
		public int moveRowUp(int row, boolean toTop)
		{
			int maxRow = getRowCount();
			
			if (row < 0 || row >= maxRow)
				return -1;
			// Already at the top: returns 0 with no change, so the caller still selects row 0.
			if (row == 0)
				return 0; /* compute as if operation succeeded */
			
			MatchRule rowItem =  backingData.remove(row);
			int newRow = toTop ? 0 : row - 1;
			
			backingData.add(newRow, rowItem);
			// The event covers every row whose position changed. Example: A B C D with row 3 moved
			// to the top gives D A B C and rows 0 to 3 updated. A single step from row 3 gives A B
			// D C and rows 2 to 3.
			this.fireTableRowsUpdated(newRow, row);
			
			return newRow;
		}
		
		/**
		 * move the item at the destined row down.
		 * if the move succeeded return the new row/position of the item, otherwise -1
		 */
		public int moveRowDown(int row, boolean toBottom)
		{
			
			int maxRow = getRowCount() - 1;
			
			if (row > maxRow || row < 0)
				return -1;
			// Already last: returns its own index with no change.
			if (row == maxRow)
				return row; /* compute as if operation succeeded */
			
			MatchRule rowItem =  backingData.remove(row);
			int newRow;
			
			if (toBottom)
			{
				backingData.add(rowItem);
				// Example: A B C D with row 1 moved to the bottom gives A C D B, newRow 3, and
				// rows 1 to 3 updated.
				newRow = maxRow;
			}
			else
			{
				newRow = row + 1;
				backingData.add(newRow, rowItem);
			}
			
			this.fireTableRowsUpdated(row, newRow);
			
			return newRow;
		}
	}
	
	/**
	 * Styles non-selected cells by hover and selection. The hovered row, and rows sharing a target
	 * with the hovered or selected row, get backgrounds, and some target cells also get a dashed
	 * border.
	 */
	private class RulesTableHighlighter implements TableStyleProvider
	{
		private final CellStyle rolloverStyle = new CellStyle();
		private final CellStyle linkedRowStyle = new CellStyle();
		
		private final CellStyle linkedTargetStyle = new CellStyle();
		private final CellStyle rolloverTargetStyle = new CellStyle();
		
		public void setColors(Color mouseOverColor, Color foreground)
		{
			rolloverStyle.setBackground(mouseOverColor);
			
			// The linked-row background is the rollover colour passed through ColorUtils.setLuma
			// with 230.
			linkedRowStyle.setBackground(ColorUtils.setLuma(mouseOverColor, 230));
			linkedTargetStyle.setBackground(linkedRowStyle.getBackground());
			
			int fgSize = FocusIndicatingCellRenderer.getTableCellBorderSize();
			// The dashed border is as thick as the focus cell border, with dash length 3 and
			// spacing 2.
			linkedTargetStyle.setBorder(BorderFactory.createDashedBorder(foreground, fgSize, 3 , 2, false));
			
			rolloverTargetStyle.setBackground(mouseOverColor);
			rolloverTargetStyle.setBorder(BorderFactory.createDashedBorder(foreground, fgSize, 3 , 2, false));
		}
		
		private final ArrayList<Integer> rolloverLinked = new ArrayList<>();
		private final ArrayList<Integer> selectionLinked = new ArrayList<>();
		
		/**
		 * null when no hover row has been set or after the mouse left the table; -1 when it is
		 * over table space without a row.
		 */
		private Integer hoverRow;
		
		private void updateLinkedRows()
		{
			rolloverLinked.clear();
			selectionLinked.clear();
			
			if (hasHoverRow())
			{
				int row = hoverRow;
				
				// Targets are read from the display model by view index, the same indexes
				// getCellStyleAt receives, so links only cover rows the filter shows.
				String target = ((TargetAndCount)getRulesTable().getModel().getValueAt(row, TARGET_COL)).target;
				
				for (int i = 0; i<getRulesTable().getRowCount(); ++i)
					if (target.equals(((TargetAndCount)getRulesTable().getModel().getValueAt(i, TARGET_COL)).target))
						rolloverLinked.add(i);
			}
			
			int selectedRow = getRulesTable().getSelectedRow();
			
			if (selectedRow != -1)
			{
				String target = ((TargetAndCount)getRulesTable().getModel().getValueAt(selectedRow, TARGET_COL)).target;
				
				// The selected row itself is left out, since getCellStyleAt returns null for it
				// and the table's own selection colours apply.
				for (int i = 0; i<getRulesTable().getRowCount(); ++i)
					if (i != selectedRow)
					{
						if (target.equals(((TargetAndCount)getRulesTable().getModel().getValueAt(i, TARGET_COL)).target))
							selectionLinked.add(i);
					}
			}
		}
		
		public void clearHoverRow()
		{
			hoverRow = null;
			updateLinkedRows();
			getRulesTable().repaint();
		}
		
		public void setHoverRow(int row)
		{
			hoverRow = row;
			updateLinkedRows();
			getRulesTable().repaint();
		}
		
		private boolean hasHoverRow()
		{
			return hoverRow != null && hoverRow != -1;
		}
		
		@Override
		public CellStyle getCellStyleAt(JTable table, int rowView,
				int columnView)
		{
			/* selected row should be handles by default style provider */
			if (rowView == table.getSelectedRow())
				return null;
			
			// Priority runs: selected row, then hover row, then rows linked to the selection, then
			// rows linked to the hover. So a row linked to both gets the plain linked style,
			// without the dashed target border.
			if (this.hoverRow != null && rowView == this.hoverRow)
			{
				if (columnView == TARGET_COL)
				{
					return rolloverTargetStyle;
				}
					
				return rolloverStyle;
			}
			
			if (selectionLinked.contains(rowView))
				return linkedRowStyle;
			
			if (rolloverLinked.contains(rowView))
			{
				if (columnView == TARGET_COL)
					return linkedTargetStyle;
				else
					return linkedRowStyle; 
			}
			
			return null;
		}
		
	}
	
	/**
	 * Merges the fields of both invoice field enums by field name, adding a scope for each enum a
	 * name appears in. Example: a name present in both gives one entry with two scopes. The order
	 * of the returned list follows the HashMap and is unspecified.
	 */
	static List<ScopedExtractedSchemaField> getSourceNamesWithOrigins()
	{
		Map<String, ScopedExtractedSchemaField> sourcesAndOrigins = new HashMap<>();
		
		BiConsumer<ExtractedSchemaField, String> addSourceAndOrigin = (field, origin) ->
		{
			ScopedExtractedSchemaField srcInfo = sourcesAndOrigins.get(field.fieldName());
			
			if (srcInfo == null)
			{
				srcInfo = new ScopedExtractedSchemaField(field);
				sourcesAndOrigins.put(field.fieldName(), srcInfo);
			}
			
			srcInfo.addScope(origin);
		};
		
		Arrays.stream(DocumentAIInvoiceField.values()).
								forEach(f -> addSourceAndOrigin.accept(f, labels[6])); //$NON-NLS-1$
		Arrays.stream(AzureFormRecognizerInvoiceField.values()).
								forEach(f -> addSourceAndOrigin.accept(f, labels[25])); //$NON-NLS-1$
		
		return new ArrayList<>(sourcesAndOrigins.values());
		
	}
	
	private Font getMonospacedFont()
	{
		// Uses the named font at the screen's default size when SwingUtils reports it installed,
		// and GuiConfig's monospace textbox font otherwise.
		if (SwingUtils.fontExists(labels[18])) 
			return new Font(labels[39],Font.PLAIN,SwingUtils.getDefaultFontSizeForScreenResolution());
		
		return GuiConfig.getMonospaceFontForTextbox();
	}

	private static String getSampleScript(String key) throws IOException
	{
		// The resource is looked up relative to this class and read through FileUtils. Inside this
		// static method, labels is the panel's array even when an inner class with its own labels
		// calls it.
		InputStream in = ExtractionRulesPanel.class.getResourceAsStream(key); 
		return FileUtils.readFromFile(in, labels[3]); 
	}
	
	private TransformationEditor transformationEditor;
	private MatchOptionsEditor matchOptionsEditor;
	private JScrollPane tableScroller;
	
	private JButton addBtn;
	private JButton removeBtn;
	private JButton autoCreateBtn;
	private JButton removeAllBtn;
	/**
	 * One shared instance, so the default set by updateTableForMinConfidence reaches the renderer
	 * the confidence column wraps.
	 */
	private MinConfidenceRenderer  minConfidenceRenderer;
	
	public MinConfidenceRenderer getMinConfidenceRenderer()
	{
		if (minConfidenceRenderer == null)
			minConfidenceRenderer = new MinConfidenceRenderer();
		return minConfidenceRenderer;
	}
	
	/* decodes the xor-encoded string constants used by this panel */
	private static final class StringDecoder
	{
		/**
		 * Each character is XORed with key ^ mask[i % 7], so a mask needs at least seven entries;
		 * running decode again with the same key and mask returns the input. The result is
		 * interned.
		 */
		static String decode(String encoded, int key, int[] mask)
		{
			char[] chars = encoded.toCharArray();
			
			for (int i = 0; i < chars.length; ++i)
				chars[i] = (char)(chars[i] ^ (key ^ mask[i % 7]));
			
			return new String(chars).intern();
		}
		
		/* each chunk after the first is preceded by a char holding its length */
		static int decodeChunks(String[] target, int count, String encoded, int firstLength, int key, int[] mask)
		{
			// Example: with firstLength 3, chars 0 to 2 form one entry. If char 3 holds the value
			// 2, chars 4 to 5 form the next. The return value is the next free index in target, so
			// a second call can carry on from it.
			int pos = 0;
			int length = firstLength;
			
			while (true)
			{
				target[count++] = decode(encoded.substring(pos, pos + length), key, mask);
				pos += length;
				
				// One entry is stored before each end check, so every call yields at least one
				// entry.
				if (pos >= encoded.length())
					return count;
				
				length = encoded.charAt(pos);
				++pos;
			}
		}
	}
	
	/**
	 * Panel-wide strings. Inner classes that declare their own labels arrays see those instead of
	 * this one.
	 */
	private static final String[] labels;
	
	static
	{
		int[] mask = {14, 10, 36, 87, 6, 22, 18};
		String[] decoded = new String[43];
		int count = StringDecoder.decodeChunks(decoded, 0, "", 24, 51, mask);
		// The second call starts at the index the first call returned, filling the rest of the
		// 43-entry array.
		StringDecoder.decodeChunks(decoded, count, "", 26, 69, mask);
		labels = decoded;
		
		// uiFont is the default font of a fresh JLabel at class load, under the look and feel
		// current at that moment.
		uiFont = new JLabel().getFont();
	}
}
