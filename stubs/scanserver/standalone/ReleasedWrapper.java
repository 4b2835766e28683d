// Stand-in for the in-process release service of the standalone client (not part of this code base).
package scanserver.standalone;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Stand-in for the in-process release service of the standalone client. The release server is
 * not part of this code base: initialising it records the settings and logs that batches are not
 * released in process.
 */
public class ReleasedWrapper {
	private static final Logger logger = Logger.getLogger(ReleasedWrapper.class);

	private static String imagesDir;
	private static Properties dbProps;
	private static Object listener;

	/**
	 * @param releaseListener told of released batches by the real service; kept only
	 */
	public static synchronized void initialize(String imagesDir, Properties dbProps, Object releaseListener) {
		ReleasedWrapper.imagesDir = imagesDir;
		ReleasedWrapper.dbProps = dbProps;
		ReleasedWrapper.listener = releaseListener;
		logger.warn("In-process release service is not available (stand-in); images folder " + imagesDir);
	}

	public static synchronized boolean isInitialized() {
		return listener != null;
	}
}
