package scanclient.gui.designer;

import java.awt.Component;
import java.io.File;
import java.util.concurrent.Future;

/**
 * Makes a file the designer works with available locally (e.g. copies or downloads it into the
 * project folder).
 */
public interface IFileProvider {
	/**
	 * @param requestor the component asking (parent of progress or error messages)
	 * @param fileName the name or path of the file
	 * @return the local file once it is available
	 */
	Future<File> prepare(Component requestor, String fileName);
}
