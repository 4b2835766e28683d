/*
 * Checked exception carrying a message and an optional cause; decryptMSOfficeFile in
 * MSOfficeUtils_Jacob throws it for every file.
 */
package scanclient.util;

/**
 * Thrown when an encrypted file cannot be decrypted: its kind of encryption is not supported.
 */
public class UnsupportedEncryptionException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnsupportedEncryptionException(String message) {
		super(message);
	}

	public UnsupportedEncryptionException(String message, Throwable cause) {
		super(message, cause);
	}
}
