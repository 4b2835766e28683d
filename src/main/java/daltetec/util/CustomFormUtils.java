/*
 * Treats the custom indexing form of an index class as a list of read/write slots, built by forms;
 * for a document class the list also holds those of its non-deleted form types. getImages scans
 * the raw form text for resource names. fixRenamedFields instead parses each form as JSON, walks
 * the tree with fix and writes back only the forms that changed.
 */
package daltetec.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import com.owlike.genson.Genson;

import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;

/**
 * Helpers for the custom indexing forms (JSON) of an index class and its form types.
 */
public class CustomFormUtils {

	private static final Logger logger = Logger.getLogger(CustomFormUtils.class);

	/** Image resources are stored as "&lt;uuid&gt;.&lt;ext&gt;" in the data folder. */
	private static final Pattern IMAGE_RES = Pattern
			.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}\\.[A-Za-z0-9]+");

	/** Keys of a form element that hold the name of the field the element is bound to. */
	private static final String[] NAME_KEYS = { "name", "field", "fieldName" };

	/**
	 * Lets the same loop read and replace a form whether it belongs to the class or to a form
	 * type.
	 */
	private interface FormAccess {
		String get();

		void set(String form);
	}

	private static List<FormAccess> forms(final IndexClass ic) {
		List<FormAccess> res = new ArrayList<FormAccess>();
		res.add(new FormAccess() {
			public String get() {
				return ic.getCustomIndexingForm();
			}

			public void set(String form) {
				ic.setCustomIndexingForm(form);
			}
		});
		if (ic instanceof DocumentClass) {
			for (Object o : ((DocumentClass) ic).getNonDeletedFormTypes()) {
				// The list is raw, so each element is cast; an element of another type would throw
				// ClassCastException.
				final FormType ft = (FormType) o;
				res.add(new FormAccess() {
					public String get() {
						return ft.getCustomIndexingForm();
					}

					public void set(String form) {
						ft.setCustomIndexingForm(form);
					}
				});
			}
		}
		return res;
	}

	/** The image resources the custom forms of the class (and its form types) use. */
	public static List<String> getImages(IndexClass ic) {
		// A LinkedHashSet keeps first-seen order and drops repeats, so an image used in both the
		// class form and a form type is listed once, at its first position.
		Set<String> res = new LinkedHashSet<String>();
		for (FormAccess f : forms(ic)) {
			String form = f.get();
			if (form == null)
				continue;
			Matcher m = IMAGE_RES.matcher(form);
			// find scans the whole text, not only JSON values, so a matching name anywhere in the
			// form counts.
			while (m.find())
				res.add(m.group());
		}
		return new ArrayList<String>(res);
	}

	/**
	 * Brings the field names in the custom forms up to date: an element bound to a field (it holds
	 * the field's uuid) gets the field's present name.
	 */
	public static void fixRenamedFields(IndexClass ic) {
		// One Genson instance serves all forms of the class.
		Genson genson = new Genson();
		for (FormAccess f : forms(ic)) {
			String form = f.get();
			// Blank forms are skipped rather than parsed.
			if (form == null || form.trim().isEmpty())
				continue;
			try {
				Object tree = genson.deserialize(form, Object.class);
				if (fix(tree, ic))
					f.set(genson.serialize(tree));
			} catch (Exception e) {
				// A failure affects only this form; the loop goes on with the next one.
				logger.warn("Custom form of " + ic.getName() + " is no JSON, field names left as they are", e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static boolean fix(Object node, IndexClass ic) {
		boolean changed = false;
		if (node instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) node;
			Field field = null;
			// The first string value equal to a field's uuid picks the field; when several match,
			// the map's iteration order decides which.
			for (Object v : map.values())
				if (v instanceof String && field == null)
					field = byUuid(ic, (String) v);
			if (field != null) {
				for (String k : NAME_KEYS) {
					Object v = map.get(k);
					// A name key is rewritten only when it holds a string that is neither the
					// current name nor the uuid, so a key that refers to the field by uuid keeps
					// it. For example, an element whose field key holds F's uuid and whose name
					// key holds old becomes name = F's current name.
					if (v instanceof String && !v.equals(field.getName()) && !v.equals(field.getUuid())) {
						map.put(k, field.getName());
						changed = true;
					}
				}
			}
			// Recurses into every value, the replaced strings included, where the recursion simply
			// ends, so nested elements are fixed too; one change anywhere marks the whole form as
			// changed.
			for (Object v : map.values())
				changed |= fix(v, ic);
		} else if (node instanceof List) {
			for (Object v : (List<Object>) node)
				changed |= fix(v, ic);
		}
		return changed;
	}

	private static Field byUuid(IndexClass ic, String uuid) {
		// Linear search through the class's fields for every string value in the tree.
		for (Field f : ic.getFields())
			if (uuid.equals(f.getUuid()))
				return f;
		return null;
	}
}
