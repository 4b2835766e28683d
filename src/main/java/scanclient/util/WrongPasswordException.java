/*
 * Checked exception separate from UnsupportedEncryptionException, so a catch can tell a rejected
 * password from an unsupported encryption.
 */
package scanclient.util;

/**
 * Thrown when an encrypted file cannot be decrypted: the password does not open it.
 */
public class WrongPasswordException extends Exception {

	private static final long serialVersionUID = 1L;

	public WrongPasswordException(String message) {
		super(message);
	}

	public WrongPasswordException(String message, Throwable cause) {
		super(message, cause);
	}
}
