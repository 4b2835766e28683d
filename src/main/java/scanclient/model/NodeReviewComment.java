/*
 * Holds one entry of a node's review conversation: the author, subject, text and the review status
 * the entry sets, plus the time of its last edit. userInfo is copied from the author's text form
 * when the entry is made and can be replaced later, so it stays readable without the User.
 */
package scanclient.model;

import java.io.Serializable;
import java.util.Date;

import com.miriria.tc.model.object.NodeReviewStatus;

import scanclient.model.auth.User;

/**
 * One entry of the review conversation of a node.
 */
public class NodeReviewComment implements Serializable {
	private static final long serialVersionUID = 1L;

	protected User user;
	protected String userInfo;
	protected String subject;
	protected String content;
	protected NodeReviewStatus status;
	/**
	 * Starts as the creation time; setLastEdit moves it on later edits.
	 */
	protected Date lastEdit = new Date();

	public NodeReviewComment(User user, String subject, String content, NodeReviewStatus status) {
		this.user = user;
		// A null author leaves userInfo null as well.
		this.userInfo = user == null ? null : user.toString();
		this.subject = subject;
		this.content = content;
		this.status = status;
	}

	public User getUser() {
		return user;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	public NodeReviewStatus getStatus() {
		return status;
	}

	public Date getLastEdit() {
		return lastEdit;
	}

	public void setLastEdit(Date lastEdit) {
		this.lastEdit = lastEdit;
	}
}
