/*
 * Holds the session's two restriction flags, view-only and unlicensed, in a process-wide instance
 * that init creates and that getInstance or current return. Either flag makes the session
 * read-only, and a read-only session fails every permission check. Otherwise a permission is
 * granted unless a revoke setting names it. Flag changes are sent out as property changes, so
 * listeners can enable or disable controls.
 */
package scanclient.gui.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.miriria.gui.GuiPermission;

import scanclient.AppConfig;
import scanclient.comm.ConfigConst;
import scanclient.model.auth.User;
import scanclient.model.auth.perm.AccessPermission;

/**
 * The rights of the logged-in user on the GUI: a view-only session (no
 * server rights to change batches) or an unlicensed client makes the GUI read-only
 * and takes away every permission that changes a batch or its images; the
 * batch manager actions follow the permissions of the user's groups; the
 * settings {@code revoke_<permission>} take single permissions away.
 */
public class AccessRights {

	/** The operations the GUI asks rights for. */
	public enum Permission {
		NEW_PAGE, NEW_DOC, NEW_FOLDER, DELETE_PAGE, DELETE_DOC, DELETE_FOLDER,
		DUPLICATE_PAGE, DUPLICATE_DOC, DUPLICATE_FOLDER, SPLIT_BATCH, EXPORT_BATCH, FIND_NODES,
		ROTATE_IMAGE, ANNOTATE_IMAGE, INVERT_IMAGE, CROP, ADJUST_BRIGHTNESS_CONTRAST, DESKEW,
		FILL_BLACK_BORDER, CROP_BLACK_BORDER
	}

	/** The same permissions under the second name the actions use. */
	public interface Permission2 {
		/**
		 * Constants that point at the same enum values, so a check through Permission2 is the same
		 * check as through Permission.
		 */
		Permission NEW_PAGE = Permission.NEW_PAGE, NEW_DOC = Permission.NEW_DOC, NEW_FOLDER = Permission.NEW_FOLDER,
			DELETE_PAGE = Permission.DELETE_PAGE, DELETE_DOC = Permission.DELETE_DOC,
			DELETE_FOLDER = Permission.DELETE_FOLDER, DUPLICATE_PAGE = Permission.DUPLICATE_PAGE,
			DUPLICATE_DOC = Permission.DUPLICATE_DOC, DUPLICATE_FOLDER = Permission.DUPLICATE_FOLDER,
			EXPORT_BATCH = Permission.EXPORT_BATCH, FIND_NODES = Permission.FIND_NODES,
			INVERT_IMAGE = Permission.INVERT_IMAGE, DESKEW = Permission.DESKEW;
	}

	public static final String VIEW_ONLY_PROPERTY = "viewOnly";
	public static final String UNLICENSED_PROPERTY = "unlicensed";
	public static final String READ_ONLY_PROPERTY = "readOnly";

	/**
	 * Null until init runs; init replaces it, so code holding an older instance keeps that
	 * instance's flags and listeners.
	 */
	private static AccessRights instance;

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private boolean viewOnly;
	private boolean unlicensed;

	private AccessRights(boolean viewOnly) {
		this.viewOnly = viewOnly;
	}

	/** Sets up the rights of this session. */
	public static synchronized void init(boolean viewOnly) {
		instance = new AccessRights(viewOnly);
	}

	public static synchronized AccessRights getInstance() {
		return instance;
	}

	public static AccessRights current() {
		return getInstance();
	}

	public boolean isViewOnly() {
		return viewOnly;
	}

	public void setViewOnly(boolean viewOnly) {
		// The read-only state is taken before the change so the second event carries the right old
		// value; PropertyChangeSupport sends nothing when old and new are equal, e.g. turning
		// view-only on while already unlicensed sends only the viewOnly event.
		boolean oldRO = isReadOnly();
		boolean old = this.viewOnly;
		this.viewOnly = viewOnly;
		pcs.firePropertyChange(VIEW_ONLY_PROPERTY, old, viewOnly);
		pcs.firePropertyChange(READ_ONLY_PROPERTY, oldRO, isReadOnly());
	}

	public boolean isUnlicensed() {
		return unlicensed;
	}

	public void setUnlicensed(boolean unlicensed) {
		boolean oldRO = isReadOnly();
		boolean old = this.unlicensed;
		this.unlicensed = unlicensed;
		pcs.firePropertyChange(UNLICENSED_PROPERTY, old, unlicensed);
		pcs.firePropertyChange(READ_ONLY_PROPERTY, oldRO, isReadOnly());
	}

	/** Read-only: nothing of a batch may be changed. */
	public boolean isReadOnly() {
		return viewOnly || unlicensed;
	}

	/** A session of an administrator with every right. */
	public boolean isFullAccess() {
		User user = AppConfig.getCurrentUser();
		// Needs a logged-in administrator in a session that is not read-only.
		return !isReadOnly() && user != null && user.isAdmin();
	}

	/** A session whose rights are cut down (view-only or unlicensed). */
	public boolean isRestricted() {
		return isReadOnly();
	}

	/**
	 * True when the user may carry out the batch manager action on batches of the job.
	 *
	 * @param jobInstanceId the instance id of the job of the batches
	 */
	public boolean hasAccessToBatchManagerActionForJob(AccessPermission action, long jobInstanceId) {
		User user = AppConfig.getCurrentUser();
		if (user == null || isReadOnly()) {
			return false;
		}
		// Read-only sessions are refused even for administrators; administrators then skip both
		// the job check and the group permission check.
		return user.isAdmin() || (user.hasAccessToBatchManagerForJob(jobInstanceId) && user.hasAccessPermissions(action));
	}

	public boolean hasPermission(Permission p) {
		// DESKEW is looked up under the name of GuiPermission.DESKEW_IMAGE, so one setting revokes
		// it in both enums; every other value uses its own name.
		return p != null && !isReadOnly() && !isRevoked(p == Permission.DESKEW ? GuiPermission.DESKEW_IMAGE.name() : p.name());
	}

	/** True unless the session is read-only or the settings revoke the permission. */
	public boolean hasPermission(GuiPermission p) {
		return p != null && !isReadOnly() && !isRevoked(p.name());
	}

	/** True when the setting {@code revoke_<permission>} (as {@link ConfigConst} reads it) is true. */
	public static boolean isRevoked(String permission) {
		// The permission name is lowercased and appended to the revocation prefix, e.g. CROP gives
		// a key ending in crop; a null name throws here, which both hasPermission methods avoid by
		// checking for null first.
		return ConfigConst.getBooleanProperty(ConfigConst.PERM_REVOCATION_PREFIX + permission.toLowerCase());
	}

	/**
	 * isAllowed, isGranted and allows all make the same check as hasPermission(Permission).
	 */
	public boolean isAllowed(Permission p) {
		return hasPermission(p);
	}

	public boolean isGranted(Permission p) {
		return hasPermission(p);
	}

	public boolean allows(Permission p) {
		return hasPermission(p);
	}

	/**
	 * Listeners hear all three properties: viewOnly, unlicensed and readOnly.
	 */
	public void addListener(PropertyChangeListener l) {
		pcs.addPropertyChangeListener(l);
	}

	public void removeListener(PropertyChangeListener l) {
		pcs.removePropertyChangeListener(l);
	}
}
