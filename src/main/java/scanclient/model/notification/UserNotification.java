/*
 * Base of server-to-client notifications; each one records the moment its object was created.
 */
package scanclient.model.notification;

import java.io.Serializable;
import java.util.Date;

/**
 * A message the server hands to a client with its heartbeat answer.
 */
public abstract class UserNotification implements Serializable {
	private static final long serialVersionUID = 1L;

	protected Date created = new Date();

	public Date getCreated() {
		return created;
	}
}
