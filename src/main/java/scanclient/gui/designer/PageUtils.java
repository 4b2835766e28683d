/*
 * Builds a Page model object for an existing image file. It takes the DPI from the file's first
 * rendition, and the base folder and file name from the file's path.
 */
package scanclient.gui.designer;

import com.miriria.tc.model.object.RenditionInfo;

import java.io.File;

import scanclient.model.Page;
import scanclient.util.ImageUtils;

import daltetec.util.Errors;

public class PageUtils {

	private static final String[] STRINGS;

	// decodes the packed string table
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u001c';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
					case 0:
						key = 40;
						break;
					case 1:
						key = 105;
						break;
					case 2:
						key = 84;
						break;
					case 3:
						key = 15;
						break;
					case 4:
						key = 121;
						break;
					case 5:
						key = 34;
						break;
					default:
						key = 43;
						break;
				}
				chars[j] = (char) (chars[j] ^ (52 ^ key));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	/**
	 * Throws NullPointerException for a null file, and RuntimeException with the absolute path
	 * appended to the message for a missing file.
	 */
	public static Page createPageWrapper(File file) {
		if (file == null) {
			throw new NullPointerException(STRINGS[1]);
		} else if (!file.exists()) {
			String absName = file.getAbsolutePath();
			throw new RuntimeException(STRINGS[0] + absName);
		} else {
			Page page = new Page();

			// Any error while reading rendition sizes, including an empty rendition list, is
			// suppressed. The page is still built, but this step does not set its DPI.
			Errors.suppress().wrap(() -> {
				RenditionInfo renditonInfo = ImageUtils.getRenditionSizes(file).get(0);
				page.setDpiX(renditonInfo.dpiXget());
				page.setDpiY(renditonInfo.dpiYget());
			}).run();

			// The parent directory is set both as the early base folder and as the override, so
			// later lookups resolve the image from where the file actually lies.
			page.setBaseFolderEarly(file.getParent(), false);
			page.setBaseFolderOverride(file.getParent());
			page.setFileName(file.getName());
			page.setFullImageExists();

			return page;
		}
	}


}
