/*
 * Builds ObjectScanner pickers that accept uuid entities, optionally only the first one per uuid.
 */
package scanclient.model.meta;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import scanclient.model.UuidEntity;

/**
 * Pickers for {@link ObjectScanner} selecting uuid entities.
 */
public class UniqueUuidEntities {

	/**
	 * @param unique if true, only the first entity found with a given uuid is picked
	 */
	public static Predicate<Object> picker(boolean unique) {
		// The set belongs to this one predicate: reused for a second scan, it rejects uuids seen
		// in the first. A null uuid also counts once, since HashSet accepts null.
		Set<String> seen = new HashSet<String>();
		return obj -> obj instanceof UuidEntity && (!unique || seen.add(((UuidEntity) obj).getUuid()));
	}
}
