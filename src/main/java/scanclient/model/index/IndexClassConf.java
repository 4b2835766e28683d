package scanclient.model.index;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Settings of one index class in an index step: the step's indexing script for the class, its
 * custom indexing forms (for the class and per form type) and per-field settings.
 */
public class IndexClassConf implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private IndexClass indexClass;
	private String script;
	private String indexClassCIF;
	private Map<FormType, String> formTypeCIFs = new HashMap<FormType, String>();
	private Map<Field, FieldConf> fieldsConf = new LinkedHashMap<Field, FieldConf>();

	@SuppressWarnings("unused")
	private IndexClassConf() {
	}

	public IndexClassConf(IndexClass indexClass) {
		this.indexClass = indexClass;
	}

	/**
	 * @return the storage namespace of a field's value in the node properties ("idx." + name);
	 *         the field attributes are stored under it (see DefaultNodeStorage.FieldAttr)
	 */
	public static String getDefExpr(Field field) {
		return DefaultNodeStorage.IDX_PREFIX + field.getName();
	}

	public IndexClass getIndexClass() {
		return indexClass;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getIndexClassCIF() {
		return indexClassCIF;
	}

	public void setIndexClassCIF(String indexClassCIF) {
		this.indexClassCIF = indexClassCIF;
	}

	public String getFormTypeCIF(FormType formType) {
		return formTypeCIFs.get(formType);
	}

	public void setFormTypeCIF(FormType formType, String cif) {
		if (cif == null)
			formTypeCIFs.remove(formType);
		else
			formTypeCIFs.put(formType, cif);
	}

	public Map<Field, FieldConf> getFieldsConf() {
		return fieldsConf;
	}

	void removeDeletedFields() {
		for (Iterator<Field> it = fieldsConf.keySet().iterator(); it.hasNext();)
			if (it.next().isDeleted())
				it.remove();
	}

	void removeDeletedFormTypes() {
		for (Iterator<FormType> it = formTypeCIFs.keySet().iterator(); it.hasNext();)
			if (it.next().isDeleted())
				it.remove();
	}

	/** @return true if the other settings have the same script, custom indexing forms and per-field settings */
	boolean equalsWith(IndexClassConf o) {
		if (!Objects.equals(script, o.script) || !Objects.equals(indexClassCIF, o.indexClassCIF)
				|| !formTypeCIFs.equals(o.formTypeCIFs) || !fieldsConf.keySet().equals(o.fieldsConf.keySet()))
			return false;
		for (Map.Entry<Field, FieldConf> e : fieldsConf.entrySet()) {
			FieldConf f = e.getValue(), g = o.fieldsConf.get(e.getKey());
			if (f != g && (f == null || !f.equalsWith(g)))
				return false;
		}
		return true;
	}

	@Override
	public IndexClassConf clone() {
		try {
			IndexClassConf c = (IndexClassConf) super.clone();
			c.formTypeCIFs = new HashMap<FormType, String>(formTypeCIFs);
			c.fieldsConf = new LinkedHashMap<Field, FieldConf>();
			for (Map.Entry<Field, FieldConf> e : fieldsConf.entrySet())
				c.fieldsConf.put(e.getKey(), e.getValue() != null ? e.getValue().clone() : null);
			return c;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
