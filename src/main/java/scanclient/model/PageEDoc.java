package scanclient.model;

import java.awt.image.BufferedImage;
import java.io.File;

import scanclient.util.FileType;
import scanclient.util.FileUtils;

import daltetec.edoc.EDocIcons;

/**
 * Represents a page whose content is an Electronic Document (eDoc).
 *
 */
public class PageEDoc extends Page {

	public transient boolean forceDisplayAsEdocThisTime = false;
	private boolean encrypted = false;

	@Override
	public BufferedImage getImage() {
		File f = new File(getFullPath());
		// The detected type is cached in sourceFileType. If detection fails, it stays null and is
		// tried again on the next call.
		if (sourceFileType == null) {
			try {
				sourceFileType = FileType.detect(f);
			} catch (Exception ex) {
				// Detection failure is ignored; the icon lookup handles an unknown type
			}
		}
		// An eDoc page shows an icon for its file type, not a rendered page.
		return EDocIcons.getBufferedImage(sourceFileType, FileUtils.extractFileExtension(getFileName()));
	}

	@Override
	public BufferedImage getCompatibleImage() {
		return getImage();
	}

	@Override
	public boolean isEDoc() {
		return true;
	}

	@Override
	public synchronized void replaceWith(Page replacement) {
		super.replaceWith(replacement);
		// The encrypted flag follows the replacement page. A non-eDoc replacement always clears
		// it.
		if (replacement instanceof PageEDoc) {
			PageEDoc replacementEdoc = (PageEDoc) replacement;
			encrypted = replacementEdoc.encrypted;
		} else {
			encrypted = false;
		}
	}

	/**
	 * Replaces the encrypted file of the page by its decrypted content.
	 *
	 * @param key the key (password hash) the file was encrypted with
	 */
	public void decrypt(byte[] key) throws Exception {
		File f = new File(getFullPath());
		File tmp = new File(f.getPath() + ".dec");
		FileUtils.decryptFile(f, tmp, key);
		if (!f.delete() || !tmp.renameTo(f)) {
			throw new java.io.IOException("could not replace " + f + " by its decrypted content");
		}
		encrypted = false;
		sourceFileType = null;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}
}
