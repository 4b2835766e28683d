/*
 * Makes random UUID strings for new entities.
 */
package scanclient.model;

import java.util.UUID;

public class UuidUtil {
	/**
	 * Generates a new random uuid string.
	 */
	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}
}
