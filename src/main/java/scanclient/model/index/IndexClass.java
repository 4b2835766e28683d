/*
 * Models an index class: a named set of fields, database actions and release configurations, plus
 * an optional script and custom indexing form. Fields and release configurations carry their own
 * deleted flags, and most lookups skip flagged entries. removeDeletedObjects later drops those
 * entries, along with any database action whose search field is gone. clone and backup copy the
 * three lists so a copy can add or drop entries independently, while the entries themselves stay
 * shared. getTranslatedLevelName tells the batch, folder and document subclasses apart by type.
 */
package scanclient.model.index;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.IDeletable;
import scanclient.util.GUtil;
import scanclient.util.translate.Translator;

import daltetec.model.release.ReleaseConfiguration;
import daltetec.model.release.ReleaseDestination;

/**
 * A set of index fields given to nodes (batch, folder or document class), with database actions
 * filling/validating fields, release configurations and an indexing script. Removed fields are
 * marked deleted until removeDeletedObjects.
 */
public class IndexClass extends AbstractUuidEntity implements IDeletable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private String script;
	private String customIndexingForm;
	private boolean deleted = false;
	private List<Field> fields = new ArrayList<Field>();
	private List<DbAction> dbActions = new ArrayList<DbAction>();
	private List<ReleaseConfiguration> releaseConfigs = new ArrayList<ReleaseConfiguration>();

	public IndexClass() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getCustomIndexingForm() {
		return customIndexingForm;
	}

	public void setCustomIndexingForm(String customIndexingForm) {
		this.customIndexingForm = customIndexingForm;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	@Override
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	// ---------------------------------------------------------------- fields

	public List<Field> getFields() {
		// Live list including deleted fields; additions and removals through it change this class
		// directly.
		return fields;
	}

	public void addField(Field field) {
		fields.add(field);
	}

	/**
	 * @return the number of fields not marked deleted
	 */
	public int getFieldCount() {
		// Builds a fresh filtered list on each call, so the cost grows with the total field count,
		// deleted ones included.
		return getNonDeletedFields().size();
	}

	public List<Field> getNonDeletedFields() {
		List<Field> out = new ArrayList<Field>();
		for (Field f : fields)
			if (!f.isDeleted())
				out.add(f);
		return out;
	}

	/**
	 * @return the (not deleted) field with the name, or null
	 */
	public Field getFieldByName(String name) {
		// The name match is exact and case-sensitive. With duplicate names, the first non-deleted
		// field in list order wins. Fields with a null name are never returned.
		for (Field f : fields)
			if (!f.isDeleted() && f.getName() != null && f.getName().equals(name))
				return f;
		return null;
	}

	public boolean usesFieldType(FieldType fieldType) {
		// fieldType must not be null, since its equals is called; deleted fields are ignored.
		for (Field f : fields)
			if (!f.isDeleted() && fieldType.equals(f.getType()))
				return true;
		return false;
	}

	// ---------------------------------------------------------------- database actions

	public List<DbAction> getDbActions() {
		return dbActions;
	}

	public void addDbAction(DbAction dbAction) {
		dbActions.add(dbAction);
	}

	// ---------------------------------------------------------------- release configurations

	public List<ReleaseConfiguration> getAllReleaseConfigurations() {
		// Live list including configurations marked deleted.
		return releaseConfigs;
	}

	public List<ReleaseConfiguration> getNonDeletedReleaseConfigurations() {
		List<ReleaseConfiguration> out = new ArrayList<ReleaseConfiguration>();
		for (ReleaseConfiguration rc : releaseConfigs)
			if (!rc.isDeleted())
				out.add(rc);
		return out;
	}

	public void addReleaseConfiguration(ReleaseConfiguration rc) {
		releaseConfigs.add(rc);
	}

	/**
	 * Inserts the configuration before the not deleted configuration at pos (at the end if pos is
	 * past the last one).
	 */
	public void addReleaseConfiguration(int pos, ReleaseConfiguration rc) {
		// pos counts only non-deleted configurations, so it is mapped back to a slot in the full
		// list. Example: [A, B(deleted), C] with pos 1 picks C at full index 2 and gives [A, B,
		// rc, C]; pos 2 or more appends. A negative pos makes nonDeleted.get throw
		// IndexOutOfBoundsException.
		List<ReleaseConfiguration> nonDeleted = getNonDeletedReleaseConfigurations();
		if (pos >= nonDeleted.size())
			releaseConfigs.add(rc);
		else
			releaseConfigs.add(releaseConfigs.indexOf(nonDeleted.get(pos)), rc);
	}

	public void removeReleaseConfiguration(ReleaseConfiguration rc) {
		// Removes the first equal entry whether or not it is marked deleted; does nothing if the
		// entry is absent.
		releaseConfigs.remove(rc);
	}

	public void clearReleaseConfigurations() {
		releaseConfigs.clear();
	}

	public boolean usesReleaseDestination(ReleaseDestination destination) {
		// destination must not be null; configurations marked deleted don't count.
		for (ReleaseConfiguration rc : releaseConfigs)
			if (!rc.isDeleted() && destination.equals(rc.getDestination()))
				return true;
		return false;
	}

	// ---------------------------------------------------------------- copies

	/**
	 * Drops the fields and release configurations marked deleted, and the database actions
	 * searching with a dropped field.
	 */
	public void removeDeletedObjects() {
		// Fields are pruned first because the action pass below checks membership in the already
		// pruned list.
		for (Iterator<Field> it = fields.iterator(); it.hasNext();) {
			Field f = it.next();
			if (f.isDeleted())
				it.remove();
		}
		for (Iterator<DbAction> it = dbActions.iterator(); it.hasNext();) {
			DbAction a = it.next();
			// Actions with no search field are always kept; an action is dropped when its search
			// field was deleted or was never in this class's list.
			if (a.getSearchField() != null && !fields.contains(a.getSearchField()))
				it.remove();
		}
		for (Iterator<ReleaseConfiguration> it = releaseConfigs.iterator(); it.hasNext();) {
			if (it.next().isDeleted())
				it.remove();
		}
	}

	@Override
	public IndexClass clone() {
		IndexClass ic = (IndexClass) super.clone();
		// The lists are copied so the clone's additions and removals don't touch this class; the
		// Field, DbAction and ReleaseConfiguration objects stay shared.
		copyLists(ic);
		return ic;
	}

	@Override
	public IndexClass backup() {
		IndexClass ic = (IndexClass) super.backup();
		copyLists(ic);
		return ic;
	}

	private void copyLists(IndexClass ic) {
		ic.fields = new ArrayList<Field>(fields);
		ic.dbActions = new ArrayList<DbAction>(dbActions);
		ic.releaseConfigs = new ArrayList<ReleaseConfiguration>(releaseConfigs);
	}

	/**
	 * Compares the settings (not the identity); fields, actions and configurations by identity.
	 */
	public boolean equalsWithIndexClass(IndexClass o) {
		// Requires the exact same runtime class, so a FolderClass never equals a plain IndexClass
		// with identical settings.
		if (o == null || o.getClass() != getClass())
			return false;
		return GUtil.objectEquals(name, o.name) && GUtil.objectEquals(description, o.description)
				&& GUtil.objectEquals(script, o.script) && GUtil.objectEquals(customIndexingForm, o.customIndexingForm)
				&& deleted == o.deleted && fields.equals(o.fields) && dbActions.equals(o.dbActions)
				&& releaseConfigs.equals(o.releaseConfigs);
	}

	/**
	 * @return the name of the node level the class is for ("batch", "folder", "document" or
	 *         "index class"), translated by the section "IndexClassLevel" if there is an entry
	 */
	public String getTranslatedLevelName(Translator translator) {
		// A class that is none of the three level types gets the generic "index class" key.
		String level = this instanceof BatchClass ? "batch" : this instanceof FolderClass ? "folder"
				: this instanceof DocumentClass ? "document" : "index class";
		// With a null translator, or when the lookup returns Translator.NOT_FOUND, the English
		// level key itself is returned.
		if (translator != null) {
			String t = translator.getTransMsg(level, "IndexClassLevel");
			if (!Translator.NOT_FOUND.equals(t))
				return t;
		}
		return level;
	}

	@Override
	public String toString() {
		return name;
	}
}
