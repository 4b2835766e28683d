/*
 * Records which user gave which answer to which announcement, stamped with the time the response
 * object was created.
 */
package scanclient.model.notification;

import java.io.Serializable;
import java.util.Date;

import scanclient.model.auth.User;

/**
 * A user's answer to an announcement.
 */
public class AnnouncementResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The answer. */
	public enum ResponseType {
		OK, REMIND_ME_LATER
	}

	protected Announcement announcement;
	protected User user;
	protected ResponseType response;
	/**
	 * Set when the object is built, not when it is stored or sent; there is no getter for it here.
	 */
	protected Date date = new Date();

	public AnnouncementResponse(Announcement announcement, User user, ResponseType response) {
		this.announcement = announcement;
		this.user = user;
		this.response = response;
	}

	public Announcement getAnnouncement() {
		return announcement;
	}

	public User getUser() {
		return user;
	}

	public ResponseType getResponse() {
		return response;
	}
}
