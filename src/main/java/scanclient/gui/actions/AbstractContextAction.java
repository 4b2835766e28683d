/*
 * Base for Swing actions on batch nodes. The nodes come from a ContextProvider, unless a node set
 * with setActionNode overrides it. isEnabled combines the subclass's own check with the static
 * state checkers, which are shared by all actions. Structure-change events go to static listeners.
 * Names come from a translation section named after the subclass; an '&' in a name is turned into
 * a mnemonic after each translation.
 */
package scanclient.gui.actions;

import com.miriria.tc.model.object.ActionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import daltetec.gui.GuiConfig;
import scanclient.util.translate.Translator;
import scanclient.model.Batch;
import scanclient.model.WNode;

/**
 * Base of the actions offered on batch nodes (context menus, tool bars, drag and drop). The nodes
 * the action works on come from its {@link ContextProvider}. The action is enabled when
 * {@link #isContextActionEnabled()} holds for its nodes and no state checker registered with the
 * {@link ContextActionManager} vetoes it; it is offered at all when {@link #isAvailable()} holds.
 */
public abstract class AbstractContextAction extends AbstractAction {
	/** The state checkers and structure listeners registered with the {@link ContextActionManager}. */
	static final List<IContextActionStateChecker> STATE_CHECKERS = new CopyOnWriteArrayList<IContextActionStateChecker>();
	/**
	 * Both lists are static and copy-on-write: every action consults the same checkers, and
	 * iteration works on a snapshot, so checkers can be added or removed while actions are checked
	 * or events are fired.
	 */
	static final List<Consumer<InternalBatchStructureModifiedEvent>> STRUCTURE_LISTENERS =
			new CopyOnWriteArrayList<Consumer<InternalBatchStructureModifiedEvent>>();

	protected ContextProvider contextProvider;
	/**
	 * Overrides the provider's action node while it is non-null.
	 */
	private WNode actionNode;
	/**
	 * Name shown when the key has no translation.
	 */
	private String internationalizedName;
	/**
	 * Remembered so that translate applies the mnemonic again after each rename.
	 */
	private boolean useMnemonic;

	public AbstractContextAction(ContextProvider contextProvider) {
		this.contextProvider = contextProvider;
	}

	/** Key of the translated name, or null when the name is used as it is. */
	protected abstract String getI18NKey();

	/** Whether the user may use this action at all (rights, configuration). */
	public abstract boolean isAvailable();

	/** Whether the action can be run on the nodes of its context. */
	public abstract boolean isContextActionEnabled();

	/** The type of this action as passed to the job script; null when it has none. */
	public ActionType getActionType() {
		return null;
	}

	/** Properties of this action passed to the job script with its type. */
	public Map<String, Object> getActionProperties() {
		return new HashMap<String, Object>();
	}

	/** Enabled when it can run on its nodes and no state checker vetoes it. */
	@Override
	public boolean isEnabled() {
		// Checkers are consulted only once the action itself can run; the first checker that
		// vetoes decides.
		if (!isContextActionEnabled()) {
			return false;
		}
		for (IContextActionStateChecker checker : STATE_CHECKERS) {
			if (!checker.isContextActionEnabled(this)) {
				return false;
			}
		}
		return true;
	}

	public List<WNode> getSelection() {
		return contextProvider.getSelection();
	}

	public WNode getActionNode() {
		return actionNode != null ? actionNode : contextProvider.getActionNode();
	}

	/** Sets the node the action works on in place of the context's action node. */
	public void setActionNode(WNode node) {
		actionNode = node;
	}

	/** The batch when the context is a batch itself (no node inside it selected), else null. */
	protected Batch getSingleEmptyBatch() {
		return contextProvider.getSingleBatch();
	}

	/** The work node of the batch the action works in, or null. */
	protected WNode getWorkNode() {
		// Without an action node, the first selected node decides the batch; with neither, null is
		// returned.
		WNode node = getActionNode();
		if (node == null) {
			List<WNode> selection = getSelection();
			if (selection == null || selection.isEmpty()) {
				return null;
			}
			node = selection.get(0);
		}
		Batch batch = node.getBatch();
		return batch == null ? null : batch.getWorkNode();
	}

	protected void fireInternalBatchStructureModified(InternalBatchStructureModifiedEvent event) {
		for (Consumer<InternalBatchStructureModifiedEvent> listener : STRUCTURE_LISTENERS) {
			listener.accept(event);
		}
	}

	/** The section of the translations the texts of this action are in. */
	protected String getTransSectionName() {
		// Subclasses whose texts lie in another section override this.
		return getClass().getSimpleName();
	}

	/** The translated text of the key, or the key itself when it has no translation. */
	protected String getTransMsg(String key) {
		return GuiConfig.getTranslatedString(key, getTransSectionName());
	}

	/** The translated text of the key, or the given text when it has no translation. */
	protected String getTransMsg(String key, String untranslated) {
		// A null key is treated like a missing translation, so the untranslated name is shown.
		String t = key == null ? Translator.NOT_FOUND : GuiConfig.getTransMsg(key, getTransSectionName());
		return Translator.NOT_FOUND.equals(t) ? untranslated : t;
	}

	/** Sets the untranslated name of the action and shows it translated. */
	protected void setInternationalizedName(String name) {
		internationalizedName = name;
		translate();
	}

	/**
	 * Takes the mnemonic from the name: the letter after an '&amp;' becomes the mnemonic and the
	 * '&amp;' is removed from the name shown.
	 */
	protected void setMnemonic() {
		// The flag is set even when there is no name yet, so a later translate still applies the
		// mnemonic.
		useMnemonic = true;
		String name = (String) getValue(NAME);
		if (name == null) {
			return;
		}
		// Only the first '&' counts, and a trailing '&' is ignored: "&Open" gives mnemonic 'O',
		// index 0 and name "Open"; "Save &as" gives 'A', index 5 and "Save as".
		int i = name.indexOf('&');
		if (i >= 0 && i + 1 < name.length()) {
			putValue(MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(name.charAt(i + 1))));
			putValue(DISPLAYED_MNEMONIC_INDEX_KEY, Integer.valueOf(i));
			putValue(NAME, name.substring(0, i) + name.substring(i + 1));
		}
	}

	/** Shows the name in the current language (again, e.g. after the language changed). */
	public void translate() {
		// The name is always rebuilt from the translation or the untranslated name, never from the
		// current NAME value, so the mnemonic is stripped from fresh text each time.
		String name = getTransMsg(getI18NKey(), internationalizedName);
		putValue(NAME, name);
		putValue(SHORT_DESCRIPTION, name);
		if (useMnemonic) {
			setMnemonic();
		}
	}

	public void setToolbarIcon(Icon icon) {
		putValue(SMALL_ICON, icon);
	}
}
