/*
 * Finds objects in a graph by reflection and rewrites references inside it. A scan starts at the
 * root and visits each distinct object once, depth-first, recording every visited object and those
 * the picker accepts. Arrays, collections and maps are walked through their elements; only the
 * product's own classes are walked through their fields. The static helpers build a scanner, run
 * scan, then change what it found: nested lists become arrays and back, or objects sharing a uuid
 * with an entity are replaced by that entity. Results belong to the last scan and are cleared by
 * the next one.
 */
package scanclient.model.meta;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import scanclient.model.UuidEntity;

/**
 * Walks an object graph through the non-static, non-transient fields of the product's own
 * classes and through arrays, collections and maps, and picks the objects a predicate accepts.
 */
public class ObjectScanner {
	/**
	 * Class-name prefixes whose fields are followed; objects of other classes, such as String or
	 * Date, are visited and tested but not entered.
	 */
	private static final String[] OWN_PACKAGES = { "scanclient.", "daltetec.", "com.miriria.", "scanserver." };

	private final Object root;
	private final Predicate<Object> picker;
	private final List<Object> picked = new ArrayList<Object>();
	/**
	 * Every distinct object reached, in visiting order; replaceUuidEntityEqualObjects works
	 * through this list.
	 */
	private final List<Object> visited = new ArrayList<Object>();

	public ObjectScanner(Object root, Predicate<Object> picker) {
		this.root = root;
		this.picker = picker;
	}

	public void scan() {
		// Clearing lets a scanner be rescanned without keeping earlier results; a fresh identity
		// map is also made each time.
		picked.clear();
		visited.clear();
		walk(root, new IdentityHashMap<Object, Boolean>());
	}

	public List<Object> getPickedObjects() {
		return picked;
	}

	public void setStateOnPickedObjects(ObjectStateSetter setter) {
		for (Object o : picked) {
			setter.setObjectState(o);
		}
	}

	private static boolean isOwnClass(Class<?> c) {
		String n = c.getName();
		for (String p : OWN_PACKAGES) {
			if (n.startsWith(p)) {
				return true;
			}
		}
		return false;
	}

	private void walk(Object obj, IdentityHashMap<Object, Boolean> seen) {
		// Identity, not equals, decides whether an object was already seen: two equal but distinct
		// lists are both walked, and cycles end here.
		if (obj == null || seen.put(obj, Boolean.TRUE) != null) {
			return;
		}
		visited.add(obj);
		if (picker.test(obj)) {
			picked.add(obj);
		}
		Class<?> c = obj.getClass();
		// The order of the checks matters: a product class that is a Collection or Map is walked
		// only through its elements, never through its fields.
		if (c.isArray()) {
			if (!c.getComponentType().isPrimitive()) {
				for (int i = 0; i < Array.getLength(obj); i++) {
					walk(Array.get(obj, i), seen);
				}
			}
		} else if (obj instanceof Collection) {
			for (Object o : ((Collection<?>) obj).toArray()) {
				walk(o, seen);
			}
		} else if (obj instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
				// Both keys and values are walked.
				walk(e.getKey(), seen);
				walk(e.getValue(), seen);
			}
		} else if (isOwnClass(c)) {
			for (Field f : fields(c)) {
				try {
					walk(f.get(obj), seen);
				} catch (IllegalAccessException ex) {
					throw new RuntimeException(ex);
				}
			}
		}
	}

	private static List<Field> fields(Class<?> c) {
		List<Field> result = new ArrayList<Field>();
		for (; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Static, transient and primitive fields are skipped, so a transient cache field
				// is never entered. Fields of every super class are included.
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.getType().isPrimitive()) {
					f.setAccessible(true);
					result.add(f);
				}
			}
		}
		return result;
	}

	/**
	 * Jettison cannot write lists nested in lists: before writing, list items that are lists
	 * become object arrays.
	 */
	public static void replaceListsItemsWithObjectArrays(Object root) {
		replaceListsItemsWithObjectArrays(root, false);
	}

	/**
	 * @param reverse if true, object arrays held in lists become lists again (after reading)
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void replaceListsItemsWithObjectArrays(Object root, boolean reverse) {
		// Every reachable List is picked before any is changed, so lists nested inside lists are
		// processed too.
		ObjectScanner s = new ObjectScanner(root, o -> o instanceof List);
		s.scan();
		for (Object o : s.getPickedObjects()) {
			List list = (List) o;
			for (int i = 0; i < list.size(); i++) {
				Object item = list.get(i);
				try {
					// Forward, an item that is a List becomes an array of its elements at the same
					// index. In reverse, any array of references, not only Object[], becomes a new
					// mutable ArrayList.
					if (!reverse && item instanceof List) {
						list.set(i, ((List) item).toArray());
					} else if (reverse && item instanceof Object[]) {
						list.set(i, new ArrayList(Arrays.asList((Object[]) item)));
					}
				} catch (UnsupportedOperationException ex) {
					// unmodifiable list: left as it is
				}
			}
		}
	}

	/**
	 * Replaces, in the fields, collections and maps reachable from root, every other object with
	 * the same uuid as the given entity by the entity itself.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void replaceUuidEntityEqualObjects(Object root, UuidEntity entity) {
		String uuid = entity.getUuid();
		// Matches other UuidEntity objects with the same uuid, never the entity itself. The
		// entity's uuid must not be null, or the first UuidEntity tested throws.
		Predicate<Object> same = o -> o != entity && o instanceof UuidEntity && uuid.equals(((UuidEntity) o).getUuid());
		// Accepting every object makes picked equal to visited. The whole graph is scanned before
		// anything is replaced, so objects reachable only through a replaced duplicate are still
		// fixed.
		ObjectScanner s = new ObjectScanner(root, o -> true);
		s.scan();
		for (Object o : s.visited) {
			if (o instanceof List) {
				// Lists keep the position: a duplicate at index 2 is replaced at index 2.
				List list = (List) o;
				for (int i = 0; i < list.size(); i++) {
					if (same.test(list.get(i))) {
						list.set(i, entity);
					}
				}
			} else if (o instanceof Collection) {
				Collection col = (Collection) o;
				// Other collections, such as sets, drop all duplicates and add the entity once, so
				// three duplicates become one entry and the position is not kept.
				if (col.removeIf(same)) {
					col.add(entity);
				}
			} else if (o instanceof Map) {
				// Only map values are replaced; keys holding a duplicate stay as they are.
				for (Map.Entry e : ((Map<?, ?>) o).entrySet()) {
					if (same.test(e.getValue())) {
						e.setValue(entity);
					}
				}
			} else if (o.getClass().isArray() && !o.getClass().getComponentType().isPrimitive()) {
				for (int i = 0; i < Array.getLength(o); i++) {
					if (same.test(Array.get(o, i))) {
						Array.set(o, i, entity);
					}
				}
			} else if (isOwnClass(o.getClass())) {
				for (Field f : fields(o.getClass())) {
					try {
						if (same.test(f.get(o))) {
							f.set(o, entity);
						}
					} catch (IllegalAccessException ex) {
						throw new RuntimeException(ex);
					}
				}
			}
		}
	}
}
