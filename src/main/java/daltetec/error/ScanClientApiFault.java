/*
 * Serializable bean describing a server fault for clients. Every field has a plain getter and
 * setter except the user message list, which has only a getter.
 */
package daltetec.error;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import scanclient.util.translate.TrMessage;

/**
 * Description of a server error as sent to the clients: message, error code, whether the call
 * may be retried and the messages to show to the user.
 */
public class ScanClientApiFault implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private boolean canRetry;
	/**
	 * Any enum type can serve as the code, so a receiver must know the concrete enum to interpret
	 * it.
	 */
	private Enum<?> errorCode;
	/**
	 * Starts empty; callers add messages to the list the getter returns.
	 */
	private List<TrMessage> endUserMessages = new ArrayList<TrMessage>();

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isCanRetry() {
		return canRetry;
	}

	public void setCanRetry(boolean canRetry) {
		this.canRetry = canRetry;
	}

	public Enum<?> getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Enum<?> errorCode) {
		this.errorCode = errorCode;
	}

	public List<TrMessage> getEndUserMessages() {
		return endUserMessages;
	}
}
