/*
 * Base of the entity edit dialogs; it coordinates edit locks and saving. Locks live in one static
 * map shared by all dialogs: requestEntityEdit takes them, and hiding or disposing a dialog
 * releases them, so a second dialog on the same entity becomes read-only. On OK, handleOKEvent
 * backs up the objects, lets the subclass copy its input into them, validates them, drops the
 * unchanged ones and stores the rest in server mode. If anything fails, it puts the backups back
 * into the list.
 */
package scanclient.gui.admin.model;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.model.AbstractUniqueEntity;
import scanclient.model.AbstractUuidEntity;
import scanclient.model.UuidEntity;

import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.ErrorHandler;

/**
 * Base of the dialogs that edit entities: asks for the edit lock of the edited entities, keeps a
 * backup while saving, stores only what changed and restores the backup when saving fails.
 * An entity that another open dialog edits is shown read-only, with a notification; dialogs opened
 * from the editing dialog share its locks.
 */
public abstract class EntityDialog<T extends AbstractUuidEntity> extends DialogEx implements IEntityDialog {
	private static final Logger logger = Logger.getLogger(EntityDialog.class);

	/** entities being edited (lock key) and the dialog holding the lock */
	private static final Map<Object, EntityDialog<?>> editLocks = new HashMap<>();

	/** true when the dialog was left with OK and the objects were stored */
	public boolean OK = false;
	public boolean allowModifications = true;
	public String notificationStr;
	/** asked before the dialog is closed by the escape key; null closes it always */
	public BooleanSupplier canCancelByEscapePredicate;

	protected boolean newObjectMode = false;
	protected boolean multiObjectMode = false;
	protected boolean saveToServer = true;

	/**
	 * Holds only the keys this dialog put into editLocks, so releasing never removes locks owned
	 * by a dialog this one was opened from.
	 */
	private final List<Object> lockedKeys = new ArrayList<>();

	public EntityDialog(Window owner, boolean modal) {
		super(owner, modal);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "entityDialogEscape");
		getRootPane().getActionMap().put("entityDialogEscape", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing by escape goes through setVisible(false), so it also releases the edit
				// locks.
				if (closeOnEscape && (canCancelByEscapePredicate == null || canCancelByEscapePredicate.getAsBoolean())) {
					setVisible(false);
				}
			}
		});
	}

	/**
	 * @param newObjectMode true when new objects are created
	 * @param allowModifications false shows the objects read-only
	 * @param notificationStr tells why modifications are not allowed
	 */
	protected void init(boolean newObjectMode, boolean allowModifications, String notificationStr) {
		this.newObjectMode = newObjectMode;
		this.allowModifications = allowModifications;
		this.notificationStr = notificationStr;
		applyModificationState();
	}

	@Override
	public boolean isAllowModifications() {
		return allowModifications;
	}

	@Override
	public String getNotificationString() {
		return notificationStr;
	}

	private void applyModificationState() {
		JButton ok = getOKButton();
		// getOKButton may return null, in which case only the fields change.
		if (ok != null) {
			ok.setEnabled(allowModifications);
			ok.setToolTipText(allowModifications ? null : notificationStr);
		}
	}

	/**
	 * Equal entities loaded as separate instances get the same key: class name plus UUID, or class
	 * name plus a non-zero id, so id 42 of class X gives "X#42". An entity with neither falls back
	 * to the instance itself, compared by its own equals.
	 */
	private static Object lockKey(Object entity) {
		if (entity instanceof UuidEntity) {
			return entity.getClass().getName() + ':' + ((UuidEntity) entity).getUuid();
		}
		if (entity instanceof AbstractUniqueEntity && ((AbstractUniqueEntity) entity).getId() != 0) {
			return entity.getClass().getName() + '#' + ((AbstractUniqueEntity) entity).getId();
		}
		return entity;
	}

	/**
	 * Asks for the edit lock of the entities. If another dialog edits one of them, this dialog
	 * shows them read-only.
	 */
	protected void requestEntityEdit(Collection<?> entities) {
		// Read-only dialogs never take locks.
		if (!allowModifications) {
			return;
		}
		synchronized (editLocks) {
			for (Object entity : entities) {
				if (entity == null) {
					continue;
				}
				Object key = lockKey(entity);
				EntityDialog<?> holder = editLocks.get(key);
				// A lock held by this dialog, or by a window this dialog was opened from, is
				// shared: it neither blocks nor is taken again.
				if (holder != null && holder != this && !isOwnedBy(holder)) {
					logger.info("Entity " + entity + " is edited in another dialog, opened read-only");
					// On the first conflict, every lock taken so far, including those from earlier
					// loop iterations, is given back and the whole dialog becomes read-only.
					sendEntityEditEndRequest();
					allowModifications = false;
					notificationStr = AdminTexts.text(this, "''{0}'' is being edited in another window.", entity);
					applyModificationState();
					return;
				}
				if (holder == null) {
					editLocks.put(key, this);
					lockedKeys.add(key);
				}
			}
		}
	}

	/** @return true if the dialog is opened from the given window (directly or further up) */
	private boolean isOwnedBy(Window window) {
		// Walks the whole owner chain, so a dialog opened from a dialog that was opened from the
		// holder also counts.
		for (Window w = getOwner(); w != null; w = w.getOwner()) {
			if (w == window) {
				return true;
			}
		}
		return false;
	}

	/** Gives up the edit locks of this dialog. */
	protected void sendEntityEditEndRequest() {
		synchronized (editLocks) {
			for (Object key : lockedKeys) {
				// Keys that another dialog has taken over in the meantime are skipped, so only
				// this dialog's own entries are removed.
				if (editLocks.get(key) == this) {
					editLocks.remove(key);
				}
			}
			lockedKeys.clear();
		}
	}

	@Override
	public void setVisible(boolean visible) {
		// Locks are only released here and are not taken again on showing, so requestEntityEdit
		// must run again before a hidden dialog edits again.
		if (!visible) {
			sendEntityEditEndRequest();
		}
		super.setVisible(visible);
	}

	@Override
	public void dispose() {
		sendEntityEditEndRequest();
		super.dispose();
	}

	/** @return the OK button or null; disabled when modifications are not allowed */
	protected abstract JButton getOKButton();

	/** @return true if the input of the dialog is valid */
	protected abstract boolean checkDialog();

	/** @return true if the edited object differs from its backup */
	protected abstract boolean isObjectModified(T backup, T object);

	protected abstract boolean validateSingleObject(T object);

	/** Takes the input of the dialog over into the object. */
	protected abstract void saveSingleObject(T object);

	@SuppressWarnings("unchecked")
	protected List<T> backup(List<T> objects) {
		List<T> backup = new ArrayList<>();
		for (T object : objects) {
			// The backups line up with the objects by index, and handleOKEvent and restoreBackup
			// rely on that order.
			backup.add((T) object.backup());
		}
		return backup;
	}

	protected void restoreBackup(List<T> objects, List<T> backup) {
		for (int i = 0; i < objects.size(); i++) {
			// Puts the backup objects into the list at the same positions. The edited instances
			// themselves are not reverted here.
			objects.set(i, backup.get(i));
		}
	}

	protected boolean validateAllObjects(List<T> objects) {
		for (T object : objects) {
			if (!validateSingleObject(object)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stores the changed objects.
	 * @return the changes the server reports, if any
	 */
	protected Collection<Map<String, ?>> saveToServer(List<T> objects) throws Exception {
		// The cursor is reset in finally whether saving succeeds or not. On failure the error is
		// shown and then rethrown, so handleOKEvent can restore the backups.
		try {
			setCursor(AppConfig.waitCursor);
			AppConfig.getDataStore().saveList(objects);
			return Collections.emptyList();
		}
		catch (Exception e) {
			ErrorHandler.handleError(this, AdminTexts.text(this, "Saving failed"), e);
			throw e;
		}
		finally {
			setCursor(AppConfig.defaultCursor);
		}
	}

	protected void handleOKEvent(ActionEvent evt, List<T> objects) {
		handleOKEvent(evt, objects, true);
	}

	/**
	 * Takes the input over into the objects, validates them and stores those that changed.
	 * On failure the objects are restored from their backup.
	 * @param closeDialog hide the dialog when done (false for "apply")
	 */
	protected void handleOKEvent(ActionEvent evt, List<T> objects, boolean closeDialog) {
		// Read-only dialogs and invalid input return before any backup is made, leaving the
		// objects untouched.
		if (!allowModifications || !checkDialog()) {
			return;
		}
		// Taken before saveSingleObject, so the state before the edit is still there for comparing
		// and restoring.
		List<T> backup = backup(objects);
		boolean restoreNeeded = true;
		// Reset so that every early return below leaves OK false, which triggers the restore in
		// finally.
		OK = false;
		try {
			for (T object : objects) {
				saveSingleObject(object);
			}
			if (!validateAllObjects(objects)) {
				return;
			}
			List<T> modified = new ArrayList<>(objects);
			// New objects are always stored, so unchanged objects are filtered out only when
			// existing ones are edited.
			if (!newObjectMode) {
				// i counts every object, removed or not, so it stays the index into backup. For
				// objects [a, b, c] with b unchanged, modified becomes [a, c], and a and c were
				// compared with backups 0 and 2.
				int i = 0;
				for (Iterator<T> it = modified.iterator(); it.hasNext(); i++) {
					T object = it.next();
					T saved = backup.get(i);
					if (!isObjectModified(saved, object)) {
						it.remove();
					}
				}
				if (modified.isEmpty()) {
					logger.debug("nothing changed, nothing to save");
					// Nothing changed, so no restore is needed and OK stays false.
					restoreNeeded = false;
					if (closeDialog) {
						setVisible(false);
					}
					return;
				}
			}
			// Outside server mode, or with saveToServer off, the objects count as saved without
			// being stored.
			if (saveToServer && AppConfig.isServerMode()) {
				try {
					saveToServer(modified);
				}
				catch (Exception e) {
					logger.error("saving failed", e);
					// saveToServer has already shown the error; returning with OK false restores
					// the backups.
					return;
				}
			}
			OK = true;
			if (closeDialog) {
				setVisible(false);
			}
		}
		finally {
			// Also runs when saveSingleObject throws, so the objects are restored on every failure
			// except the nothing-changed case.
			if (!OK && restoreNeeded) {
				restoreBackup(objects, backup);
			}
		}
	}
}
