/*
 * Builds a grid of label and text-field rows for the fields of the current node's index class, and
 * moves values between those inputs, the indexing script runtime and the node. setWNode is the
 * central path: it validates and saves the previous node, creates a runtime that loads the new
 * node's values, builds the rows, shows the values, may run zone recognition, and subscribes to
 * the node's property changes. Typed text reaches the runtime on focus loss and before every save,
 * and node property changes flow back through the runtime into the inputs. When no runtime can be
 * created, values are read from and written to the node directly.
 */
package scanclient.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

import com.miriria.tc.model.object.IIndexingComponentInfo;
import com.miriria.tc.model.object.IIndexingContext;

import daltetec.gui.WaitDialog;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.utils.ComponentUtils;
import daltetec.scripting.ScriptUtils;
import scanclient.gui.event.RubberBandEvent;
import scanclient.gui.utils.Texts;
import scanclient.model.Document;
import scanclient.model.ExtractionData;
import scanclient.model.WNode;
import scanclient.model.index.Field;
import scanclient.model.index.IndexClassConf;
import scanclient.model.index.event.IdxCompletedListener;
import scanclient.model.index.event.IdxFieldListener;
import scanclient.ocr.AsyncIndexZoneRecognition;
import scanclient.script.ScriptManager;
import scanclient.script.run.IndexingScriptingRuntime;
import scanclient.script.run.TCFieldRT;
import scanclient.util.AbortableOperation;
import scanclient.util.StringUtils;

/**
 * The index fields of the node being indexed: a label and an input per field
 * of the node's index class. Values are held by the indexing script runtime
 * (loaded from and saved to the node); Enter or "next" completes the node
 * once every field is valid.
 */
public class IndexFieldsPanel extends JPanel {

	static final Logger logger = Logger.getLogger(IndexFieldsPanel.class);

	/** Told while a node is put into the panel. */
	public interface IWNodeSet {
		/** The node's indexing starts (before its values are shown). */
		void willStartNodeIndexing(WNode wnode);

		/** The node is now shown. */
		void wnodeSet();
	}

	/**
	 * The node whose fields are shown. It is null between nodes and when the node has no index
	 * class.
	 */
	WNode wnode;
	/**
	 * Runtime holding each field's text for wnode. It is null when creating or loading it failed,
	 * and then textOf and saveValues use the node directly.
	 */
	IndexingScriptingRuntime scriptImpl;
	/**
	 * These four maps are views of the same shown fields in display order: label, input component,
	 * text field and row panel. fjMap and fcMap hold the same JTextField, and all four are filled
	 * and cleared together.
	 */
	final Map<Field, JLabel> flMap = new LinkedHashMap<Field, JLabel>();
	final Map<Field, JComponent> fjMap = new LinkedHashMap<Field, JComponent>();
	final Map<Field, JTextField> fcMap = new LinkedHashMap<Field, JTextField>();
	final Map<Field, JPanel> fpMap = new LinkedHashMap<Field, JPanel>();
	/**
	 * Focusable label that acts as the "next" button. buildFields always adds it after the last
	 * field row.
	 */
	final JLabel lblNext = new JLabel();
	final Border focusedBorder = BorderFactory.createLineBorder(Color.BLUE, 1);
	final Border unfocusedBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

	private final List<IdxCompletedListener> completedListeners = new ArrayList<IdxCompletedListener>();
	private final List<IdxFieldListener> fieldListeners = new ArrayList<IdxFieldListener>();
	private PropertyChangeListener nodeListener;
	private boolean readOnlyMode;
	/**
	 * The field whose text field last gained focus, which is where rubber-band OCR text goes. It
	 * is cleared whenever the fields are rebuilt.
	 */
	private Field focusedField;
	private GuiTheme theme;

	public IndexFieldsPanel() {
		super(new GridBagLayout());
		// Making the label focusable lets it take keyboard focus, show the focus border and
		// complete the node on Enter, just like a field.
		lblNext.setFocusable(true);
		lblNext.setHorizontalAlignment(SwingConstants.CENTER);
		lblNext.setBorder(unfocusedBorder);
		lblNext.addFocusListener(new NextFocusBorder(this));
		lblNext.addMouseListener(new NextClick(this));
		lblNext.addKeyListener(new CompleteOnEnter(this));
		translate();
	}

	public String getTransMsg(String key, Object... args) {
		return Texts.get(key, "IndexFieldsPanel", args);
	}

	public void translate() {
		lblNext.setText(getTransMsg("next"));
		// Field labels are rebuilt through labelOf, so the required marker survives a language
		// change.
		for (Map.Entry<Field, JLabel> e : flMap.entrySet()) {
			e.getValue().setText(labelOf(e.getKey()));
		}
	}

	public void applyTheme(GuiTheme theme) {
		this.theme = theme;
		lblNext.setForeground(theme.getBaseColor());
		repaint();
	}

	public WNode getWNode() {
		return wnode;
	}

	private static String labelOf(Field f) {
		String l = f.getDisplayLabel();
		// Falls back to the field name when there is no display label, and appends " *" for
		// required fields. A required field named X with no label shows "X *".
		return (l == null || l.isEmpty() ? f.getName() : l) + (f.isRequired() ? " *" : "");
	}

	// ---------------------------------------------------------------- node

	public boolean setWNode(WNode node, boolean setEmptyVal, IWNodeSet callback) {
		// Not forced, so an invalid field in the current node makes the switch fail.
		return setWNode(node, setEmptyVal, callback, false);
	}

	/**
	 * Ends the indexing of the current node (saving its values) and shows the
	 * fields of the new one.
	 *
	 * @param setEmptyVal store the empty fields of the current node as empty values
	 * @param force end the current node even when a field is invalid
	 * @return false when the current node could not be left (invalid field)
	 */
	public boolean setWNode(WNode node, boolean setEmptyVal, IWNodeSet callback, boolean force) {
		// Leaving the current node: unless forced or read-only, an invalid field blocks the switch
		// and receives focus. The old node's listener is removed so its later changes no longer
		// reach the panel.
		if (wnode != null) {
			if (!force && !readOnlyMode && findFirstInvalidField() != null) {
				focusFirstInvalidField();
				return false;
			}
			if (!readOnlyMode) {
				saveValues(setEmptyVal);
			}
			wnode.removePropertyChangeListener(nodeListener);
		}
		// Rows, wnode and scriptImpl are reset before the new node is checked, so a failed setup
		// leaves no rows from the old node.
		clearFields();
		wnode = null;
		scriptImpl = null;
		// A null node, or one without an index class, leaves the panel empty. The callback never
		// gets willStartNodeIndexing here, and gets wnodeSet only when the node is not null.
		if (node == null || node.getIndexClass() == null) {
			revalidate();
			repaint();
			// Returns true in all these cases; notifySet lets the callback call sit inside the
			// boolean expression.
			return node == null || callback == null || notifySet(callback);
		}
		if (callback != null) {
			callback.willStartNodeIndexing(node);
		}
		try {
			// The runtime is created and loads the node's values (the true flag) before wnode is
			// set. On failure it is dropped and the panel falls back to the node's own values.
			scriptImpl = ScriptManager.createIndexScriptImpl(node);
			scriptImpl.setCtxProvider(new ScriptIndexingContext(this));
			scriptImpl.execFieldsLoadOrSave(node, new IndexClassConf(node.getIndexClass()), true);
		} catch (Exception e) {
			logger.error("index script of " + node.getName() + " failed", e);
			scriptImpl = null;
		}
		// wnode must be set before buildFields, which reads its index class and hidden fields.
		// needsRecognition iterates fcMap, which buildFields fills.
		wnode = node;
		buildFields();
		displayCurrentFieldValues();
		// Recognition runs only in edit mode and only after the loaded values are displayed. It
		// fills empty fields and then shows the values again.
		if (!readOnlyMode && needsRecognition(node)) {
			performFieldsRecognition();
		}
		// The listener is bound to this node and added after the rows exist, so the property
		// changes it handles only touch fields already built.
		nodeListener = new NodeFieldChangeListener(this, node);
		node.addPropertyChangeListener(nodeListener);
		if (callback != null) {
			callback.wnodeSet();
		}
		// Focus goes to the first invalid field, or to the first field when all are valid.
		focusFirstInvalidField();
		return true;
	}

	private static boolean notifySet(IWNodeSet callback) {
		callback.wnodeSet();
		return true;
	}

	/** Ends indexing: saves the values and shows no node. */
	public void stopIndexing() {
		// Forced, so invalid values never block stopping. Values are still saved unless read-only,
		// but without a runtime empty texts are not written because setEmptyVal is false.
		setWNode(null, false, null, true);
	}

	private void clearFields() {
		// removeAll also drops lblNext; buildFields adds it back.
		removeAll();
		flMap.clear();
		fjMap.clear();
		fcMap.clear();
		fpMap.clear();
		focusedField = null;
	}

	private void buildFields() {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.gridy = 0;
		// Hidden fields get no row, so findFirstInvalidField and the direct save in saveValues
		// never see them.
		for (Field f : wnode.getIndexClass().getNonDeletedFields()) {
			if (wnode.isFieldHidden(f)) {
				continue;
			}
			JLabel lbl = new JLabel(labelOf(f));
			lbl.setToolTipText(f.getDisplayTip());
			JTextField txt = new JTextField(20);
			txt.setName(f.getName());
			// An input is editable only when both the panel and the field are not read-only;
			// setReadOnlyMode applies the same rule again later.
			txt.setEditable(!readOnlyMode && !f.isReadOnly());
			txt.addKeyListener(new CompleteOnEnter(this));
			txt.addFocusListener(new FieldFocus(f));
			lbl.setLabelFor(txt);
			// Each text field is wrapped in its own row panel, which scripts reach through
			// getPanel.
			JPanel row = new JPanel(new java.awt.BorderLayout());
			row.setOpaque(false);
			row.add(txt, java.awt.BorderLayout.CENTER);
			flMap.put(f, lbl);
			fjMap.put(f, txt);
			fcMap.put(f, txt);
			fpMap.put(f, row);
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.LINE_START;
			add(lbl, c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(row, c);
			c.gridy++;
		}
		// After the field rows, lblNext sits in the input column aligned to the end. An empty
		// label with weighty 1 takes the remaining height so the rows stay at the top.
		c.gridx = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_END;
		add(lblNext, c);
		c.gridy++;
		c.weighty = 1;
		add(new JLabel(), c);
		revalidate();
		repaint();
	}

	/** Tells the field listeners which field has the focus. */
	private class FieldFocus extends FocusAdapter {
		/**
		 * Focus gain records focusedField and notifies listeners. Focus loss pushes the typed text
		 * into the runtime, so edits reach it without Enter.
		 */
		private final Field field;

		FieldFocus(Field field) {
			this.field = field;
		}

		@Override
		public void focusGained(FocusEvent e) {
			fireIdxFieldFocusChanged(e.getComponent(), wnode, field);
		}

		@Override
		public void focusLost(FocusEvent e) {
			copyTextToRT(field);
		}
	}

	// ---------------------------------------------------------------- values

	/** The script runtime's value holder of the field. */
	TCFieldRT getFieldRT(Field field) {
		// Looks the field up by name in the runtime's copy of wnode; it requires scriptImpl to be
		// non-null.
		return (TCFieldRT) scriptImpl.getContext().getTCNode(wnode).getField(field.getName());
	}

	private String textOf(Field f) {
		if (scriptImpl != null) {
			return getFieldRT(f).getText();
		}
		String v = wnode.getFieldValue(f);
		// Without a runtime, the stored node value is converted for display (the true flag) and
		// null becomes an empty string.
		return v == null ? "" : f.getType().convertStringValue(v, true, false);
	}

	/** Shows the values held for the node in the inputs. */
	void displayCurrentFieldValues() {
		for (Map.Entry<Field, JTextField> e : fcMap.entrySet()) {
			String t = textOf(e.getKey());
			// Only texts that differ are set, so unchanged inputs are not rewritten.
			if (!e.getValue().getText().equals(t)) {
				e.getValue().setText(t == null ? "" : t);
			}
		}
	}

	private void copyTextToRT(Field f) {
		JTextField txt = fcMap.get(f);
		// Does nothing for fields that are not shown or when there is no runtime.
		if (txt != null && scriptImpl != null) {
			getFieldRT(f).setText(txt.getText());
		}
	}

	/** Writes the inputs into the value holders. */
	void updateCurrentFieldValues() {
		for (Field f : fcMap.keySet()) {
			copyTextToRT(f);
		}
	}

	private void saveValues(boolean setEmptyVal) {
		// Inputs are copied into the runtime first. Then either the script saves the node (the
		// false flag), or, without a runtime, converted texts are written directly and empty texts
		// only when setEmptyVal is true. Failures are logged, not thrown, so a node switch still
		// goes on.
		updateCurrentFieldValues();
		try {
			if (scriptImpl != null) {
				scriptImpl.execFieldsLoadOrSave(wnode, new IndexClassConf(wnode.getIndexClass()), false);
			} else {
				for (Map.Entry<Field, JTextField> e : fcMap.entrySet()) {
					String t = e.getValue().getText();
					if (!t.isEmpty() || setEmptyVal) {
						wnode.setFieldValue(e.getKey(), e.getKey().getType().convertStringValue(t, false, false));
					}
				}
			}
		} catch (Exception e) {
			logger.error("index values of " + wnode.getName() + " could not be saved", e);
		}
	}

	/** The first shown field that is required and empty or holds a value its type does not accept. */
	Field findFirstInvalidField() {
		// Checks the text fields in display order, not the runtime. An empty required field is
		// invalid and an empty optional one passes. A non-empty one is invalid when converting it
		// with the third flag set throws. Returns null when every shown field passes.
		for (Map.Entry<Field, JTextField> e : fcMap.entrySet()) {
			Field f = e.getKey();
			String t = e.getValue().getText();
			if (t.isEmpty()) {
				if (f.isRequired()) {
					return f;
				}
				continue;
			}
			try {
				f.getType().convertStringValue(t, false, true);
			} catch (RuntimeException ex) {
				return f;
			}
		}
		return null;
	}

	public void focusFirstInvalidField() {
		Field f = findFirstInvalidField();
		// Nothing gets focus when no fields are shown.
		JComponent c = f != null ? fjMap.get(f) : fjMap.isEmpty() ? null : fjMap.values().iterator().next();
		if (c != null) {
			c.requestFocusInWindow();
		}
	}

	/** Completes the node when all fields are valid (Enter, "next"). */
	void checkForCompletionEx(WNode node) {
		// Completion applies only to the node currently shown, and never in read-only mode.
		if (node == null || node != wnode || readOnlyMode) {
			return;
		}
		if (findFirstInvalidField() != null) {
			focusFirstInvalidField();
			return;
		}
		// Empty fields are saved as empty values. Listeners are called on a copy of the list, so
		// they may add or remove listeners while being notified.
		saveValues(true);
		for (IdxCompletedListener l : new ArrayList<IdxCompletedListener>(completedListeners)) {
			l.indexingCompleted(node);
		}
	}

	/** Puts the value found by an extraction engine into the field. */
	public void setFieldValueFromExtractionData(Field field, ExtractionData data, boolean rewriteExisting,
			boolean fireEvents) {
		JTextField txt = fcMap.get(field);
		// Ignores fields that are not shown and data without an extracted value. With
		// rewriteExisting false, a field that already has text keeps it.
		if (txt == null || data == null || !data.hasExtractedValue()) {
			return;
		}
		if (!rewriteExisting && !txt.getText().isEmpty()) {
			return;
		}
		txt.setText(data.getExtractedValue());
		if (scriptImpl != null) {
			TCFieldRT rt = getFieldRT(field);
			rt.setText(data.getExtractedValue());
			rt.setExtractionData(data);
			// Low-confidence results are flagged for review in the runtime.
			rt.setReview(data.hasLowConfidence());
			if (fireEvents) {
				try {
					// The field-changed script runs only when fireEvents is set, and its failure
					// is only logged.
					scriptImpl.execFieldChanged(wnode, field);
				} catch (Exception e) {
					logger.error("field changed script failed", e);
				}
			}
		}
	}

	/** Text read from a region of the page goes into the field that has the focus. */
	public void rubberBandOcrOccured(RubberBandEvent e) {
		// Ignored in read-only mode and when no field has gained focus since the rows were built.
		// The text is trimmed and also copied into the runtime.
		if (focusedField == null || e.getText() == null || readOnlyMode) {
			return;
		}
		JTextField txt = fcMap.get(focusedField);
		txt.setText(e.getText().trim());
		copyTextToRT(focusedField);
	}

	/** True when a shown field of the document takes its value from a recognition zone. */
	private boolean needsRecognition(WNode node) {
		// Only Document nodes are checked, and only over fields that are shown, since the loop
		// walks fcMap.
		if (!(node instanceof Document)) {
			return false;
		}
		for (Field f : fcMap.keySet()) {
			if (AsyncIndexZoneRecognition.fieldNeedsExtraction((Document) node, f)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the zone recognition of the empty fields of the document, with a wait dialog. */
	private void performFieldsRecognition() {
		if (!(wnode instanceof Document) || scriptImpl == null) {
			return;
		}
		// Typed text is pushed into the runtime first, so recognition treats those fields as
		// filled. Results land in the runtime and are shown afterwards by
		// displayCurrentFieldValues.
		updateCurrentFieldValues();
		try {
			WaitDialog.displayEDT(new FieldsRecognition(this, wnode), this, getTransMsg("recognizing"), null, false);
		} catch (Exception e) {
			logger.error("field recognition failed", e);
		}
		displayCurrentFieldValues();
	}

	public void setReadOnlyMode(boolean readOnlyMode) {
		// Applies to the inputs already shown and to ones built later, and disables the next
		// label.
		this.readOnlyMode = readOnlyMode;
		for (Map.Entry<Field, JTextField> e : fcMap.entrySet()) {
			e.getValue().setEditable(!readOnlyMode && !e.getKey().isReadOnly());
		}
		lblNext.setEnabled(!readOnlyMode);
	}

	// ---------------------------------------------------------------- listeners

	public void fireIdxFieldFocusChanged(Component source, WNode node, Field field) {
		// focusedField is set before listeners run, so rubber-band text goes to this field. The
		// source and node arguments are not used.
		focusedField = field;
		for (IdxFieldListener l : new ArrayList<IdxFieldListener>(fieldListeners)) {
			l.fieldFocusGained(field);
		}
	}

	public void addIdxFieldFocusListener(IdxFieldListener l) {
		fieldListeners.add(l);
	}

	public void removeIdxFieldFocusListene(IdxFieldListener l) {
		fieldListeners.remove(l);
	}

	public void addIdxCompletedListener(IdxCompletedListener l) {
		completedListeners.add(l);
	}

	public void removeIdxCompletedListene(IdxCompletedListener l) {
		completedListeners.remove(l);
	}

	/**
	 * The index fields panel as the indexing scripts see it.
	 */
	private static class ScriptIndexingContext implements IIndexingContext {
		/**
		 * Gives scripts the panel's current node and a way to push typed texts into the runtime.
		 * It reads panel.wnode on each call, so it follows node switches.
		 */
		final IndexFieldsPanel panel;

		ScriptIndexingContext(IndexFieldsPanel panel) {
			this.panel = panel;
		}

		@Override
		public WNode getIndexNode() {
			return panel.wnode;
		}

		@Override
		public void updateCurrentFieldValues() {
			panel.updateCurrentFieldValues();
		}

		/** The components showing the field (for scripts). */
		public IIndexingComponentInfo getComponentInfo(Field field) {
			// Returns a new view on each call. The view reads the panel's maps when asked, so it
			// returns null components for fields that are not shown.
			return new FieldComponentInfo(this, field);
		}
	}

	private static class FieldComponentInfo implements IIndexingComponentInfo {
		final Field field;
		final ScriptIndexingContext owner;

		FieldComponentInfo(ScriptIndexingContext owner, Field field) {
			this.owner = owner;
			this.field = field;
		}

		public JLabel getLabel() {
			return this.owner.panel.flMap.get(this.field);
		}

		public JComponent getComponent() {
			return this.owner.panel.fjMap.get(this.field);
		}

		public JTextField getTextField() {
			return this.owner.panel.fcMap.get(this.field);
		}

		public JPanel getPanel() {
			return this.owner.panel.fpMap.get(this.field);
		}

		public String getValue() {
			// getValue and getText read the runtime, so they need one to exist.
			return this.owner.panel.getFieldRT(this.field).getValue();
		}

		public String getText() {
			return this.owner.panel.getFieldRT(this.field).getText();
		}
	}

	/**
	 * Runs inside the wait dialog. For each field with a recognition zone, a field that already
	 * has text only gets its stored result attached. An empty, shown field is recognized, the OCR
	 * script may reject it, and accepted values go into the runtime and the document.
	 */
	private static class FieldsRecognition implements WaitDialog.RunnableAbortable {
		final WNode wnode;
		final IndexFieldsPanel owner;
		private static final String[] stringTable;

		// Decodes the packed string table: length-prefixed chunks XOR-ed with a key
		static {
			String[] decoded = new String[3];
			int count = 0;
			String packed = "";
			int packedLength = packed.length();
			int chunkLength = 32;
			int index = -1;
			while (true) {
				index++;
				char[] chars = packed.substring(index, index + chunkLength).toCharArray();
				for (int pos = 0; pos < chars.length; pos++) {
					int mask;
					switch (pos % 7) {
						case 0:
							mask = 10;
							break;
						case 1:
							mask = 100;
							break;
						case 2:
							mask = 23;
							break;
						case 3:
							mask = 39;
							break;
						case 4:
							mask = 81;
							break;
						case 5:
							mask = 64;
							break;
						default:
							mask = 53;
							break;
					}
					chars[pos] = (char) (chars[pos] ^ (87 ^ mask));
				}
				decoded[count++] = new String(chars).intern();
				if ((index += chunkLength) >= packedLength) {
					break;
				}
				chunkLength = packed.charAt(index);
			}
			stringTable = decoded;
		}

		FieldsRecognition(IndexFieldsPanel owner, WNode wnode) {
			this.owner = owner;
			this.wnode = wnode;
		}

		public void run(WaitDialog dialog, AbortableOperation operation) {
			RecognitionProgress progressListener = new RecognitionProgress(this, dialog);
			boolean aborted = false;
			boolean hiddenFieldSkipped = false;
			Document document = (Document)this.wnode;
			Iterator fields = this.wnode.getIndexClass().getNonDeletedFields().iterator();

			while(fields.hasNext()) {
				Field field = (Field)fields.next();

				if(!AsyncIndexZoneRecognition.fieldNeedsExtraction(document, field)) {
					continue;
				}

				String displayLabel = field.getDisplayLabel();
				if(displayLabel == null || displayLabel.isEmpty()) {
					displayLabel = field.getName();
				}

				String text = this.owner.getFieldRT(field).getText();
				String extractedValue;
				ExtractionData data;
				// A field that already has text is not recognized again; only its stored result,
				// fetched with false, is attached.
				if(!WNode.isIdxFieldEmpty(text)) {
					data = AsyncIndexZoneRecognition.getInstance().getIndexFieldResult(document, field, false);
					this.owner.getFieldRT(field).setExtractionData(data);
					continue;
				}

				// Hidden empty fields are skipped but remembered, so the node is prioritized at
				// the end.
				if(this.wnode.isFieldHidden(field)) {
					hiddenFieldSkipped = true;
					continue;
				}

				data = null;
				// accepted starts true, and only the OCR script result can turn it false. An
				// exception leaves data null, so nothing is written.
				boolean accepted = true;

				try {
					data = AsyncIndexZoneRecognition.getInstance().performRecognitionForField(document, field, false, operation, progressListener);
					List extractedData = AsyncIndexZoneRecognition.getInstance().getIndexFieldExtractedData(document, field, false);
					if(this.owner.scriptImpl != null) {
						Object scriptResult = this.owner.scriptImpl.execFieldOcr(this.wnode, field, extractedData, data);
						accepted = ScriptUtils.jsToJavaBoolean(scriptResult, accepted);
					}
				} catch (Exception e) {
					IndexFieldsPanel.logger.error(stringTable[2] + field.getName(), e);
				}

				// Abort is checked after each field's recognition; the loop then stops and the
				// remaining fields are left as they are.
				if(operation.isAborted()) {
					IndexFieldsPanel.logger.debug(stringTable[0] + displayLabel);
					aborted = true;
					break;
				}

				// Extraction data is attached even when it is rejected or empty. The dialog
				// message shows the value cut to 50 characters.
				this.owner.getFieldRT(field).setExtractionData(data);
				extractedValue = data == null?"":data.getExtractedValue();
				dialog.setMessage(this.owner.getTransMsg(stringTable[1], new Object[]{displayLabel, StringUtils.ellipsize(extractedValue, 50)}));
				if(!accepted || data == null || !data.hasExtractedValue()) {
					continue;
				}

				// Only accepted, non-empty values become the field text. They are flagged for
				// review when confidence is low and stored on the document.
				this.owner.getFieldRT(field).setText(data.getExtractedValue());
				this.owner.getFieldRT(field).setReview(data.hasLowConfidence());
				document.setFieldExtractionData(field, data);
			}

			// After an abort or a skipped hidden field, the node is handed to prioritizeNode.
			if(aborted || hiddenFieldSkipped) {
				AsyncIndexZoneRecognition.getInstance().prioritizeNode(this.wnode);
			}

		}
	}

	/**
	 * Shows the progress of the recognition of one field in the wait dialog.
	 */
	private static class RecognitionProgress implements AsyncIndexZoneRecognition.IProgressListener {
		/**
		 * Turns done and total counts into the translated progress message, and does nothing
		 * without a dialog.
		 */
		final FieldsRecognition owner;
		final WaitDialog dialog;

		RecognitionProgress(FieldsRecognition owner, WaitDialog dialog) {
			this.owner = owner;
			this.dialog = dialog;
		}

		@Override
		public void progress(int done, int total) {
			if (dialog != null) {
				dialog.setMessage(owner.owner.getTransMsg("recognitionProgress", done, total));
			}
		}
	}

	private static class NodeFieldChangeListener implements PropertyChangeListener {
		final WNode wnode;
		final IndexFieldsPanel panel;
		private static final String[] stringTable;

		// Decodes the packed string table: length-prefixed chunks XOR-ed with a key
		static {
			String[] decoded = new String[2];
			int count = 0;
			String packed = "";
			int packedLength = packed.length();
			int chunkLength = 11;
			int index = -1;
			while (true) {
				index++;
				char[] chars = packed.substring(index, index + chunkLength).toCharArray();
				for (int pos = 0; pos < chars.length; pos++) {
					int mask;
					switch (pos % 7) {
						case 0:
							mask = 72;
							break;
						case 1:
							mask = 17;
							break;
						case 2:
							mask = 126;
							break;
						case 3:
							mask = 21;
							break;
						case 4:
							mask = 114;
							break;
						case 5:
							mask = 108;
							break;
						default:
							mask = 72;
							break;
					}
					chars[pos] = (char) (chars[pos] ^ (37 ^ mask));
				}
				decoded[count++] = new String(chars).intern();
				if ((index += chunkLength) >= packedLength) {
					break;
				}
				chunkLength = packed.charAt(index);
			}
			stringTable = decoded;
		}

		NodeFieldChangeListener(IndexFieldsPanel panel, WNode wnode) {
			this.panel = panel;
			this.wnode = wnode;
		}

		public void propertyChange(PropertyChangeEvent event) {
			String propertyName = event.getPropertyName();
			String[] table = stringTable;
			// Handles only events whose name starts with the first table entry. The field name is
			// the rest of the name after the length of the second entry.
			if(propertyName.startsWith(table[0])) {
				String fieldName = event.getPropertyName().substring(table[1].length());
				WNode source = (WNode)event.getSource();

				try {
					// Events from other nodes, or from a node without an index class, are ignored.
					if(source != this.wnode || source.getIndexClass() == null) {
						return;
					}
				} catch (RuntimeException e) {
					throw unwrapRuntime(e);
				}

				Field field = source.getIndexClass().getFieldByName(fieldName);
				if(field != null) {
					String currentText = this.panel.getFieldRT(field).getText();
					// The new value is converted for display the same way as in textOf. The
					// runtime and all inputs are updated only when the text differs, so an event
					// carrying the text already held changes nothing.
					String newText = field.getType().convertStringValue((String)event.getNewValue(), true, false);

					try {
						if(!currentText.equals(newText)) {
							this.panel.getFieldRT(field).setText(newText);
							this.panel.displayCurrentFieldValues();
						}
					} catch (RuntimeException e) {
						throw unwrapRuntime(e);
					}
				}

			}
		}

		private static RuntimeException unwrapRuntime(RuntimeException exception) {
			return exception;
		}
	}

	private static class CompleteOnEnter implements KeyListener {
		final IndexFieldsPanel panel;

		CompleteOnEnter(IndexFieldsPanel panel) {
			this.panel = panel;
		}

		public void keyTyped(KeyEvent event) {
		}

		public void keyReleased(KeyEvent event) {
		}

		public void keyPressed(KeyEvent event) {
			// Enter in any field or on the next label tries to complete the node shown at that
			// moment.
			if(event.getKeyCode() == KeyEvent.VK_ENTER) {
				this.panel.checkForCompletionEx(this.panel.wnode);
			}

		}
	}

	private static class NextFocusBorder implements FocusListener {
		final IndexFieldsPanel panel;

		NextFocusBorder(IndexFieldsPanel panel) {
			this.panel = panel;
		}

		public void focusGained(FocusEvent event) {
			// The blue line border and the empty border are both one pixel wide, so swapping them
			// on focus does not shift the layout.
			this.panel.lblNext.setBorder(this.panel.focusedBorder);
			ComponentUtils.makeComponentVisible(this.panel.lblNext);
		}

		public void focusLost(FocusEvent event) {
			this.panel.lblNext.setBorder(this.panel.unfocusedBorder);
		}
	}

	private static class NextClick extends MouseAdapter {
		final IndexFieldsPanel panel;

		NextClick(IndexFieldsPanel panel) {
			this.panel = panel;
		}

		public void mousePressed(MouseEvent event) {
			// Pressing only takes focus and shows the border; completion happens on release.
			this.panel.lblNext.requestFocusInWindow();
		}

		public void mouseReleased(MouseEvent event) {
			this.panel.checkForCompletionEx(this.panel.wnode);
		}
	}
}
