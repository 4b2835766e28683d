/*
 * Image resolver that looks up a name in one folder and returns the first candidate file ImageIO
 * can read. The default folder is under the system temp directory; setFolder replaces it.
 */
package scanclient.gui.annotations;

import java.awt.Image;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Reads images from a folder: the path is the file name, with or without extension.
 */
public class SpoolFolderImageResolver implements AnnotationImageResolver {
    private static final Logger logger = Logger.getLogger(SpoolFolderImageResolver.class);
    /**
     * Tried in order. The empty extension comes first, so a path that already has its extension is
     * found as given.
     */
    private static final String[] EXTENSIONS = { "", ".tif", ".png", ".jpg" };
    private File folder = new File(System.getProperty("java.io.tmpdir"), "annotation-images");

    public void setFolder(File folder) {
        this.folder = folder;
    }

    public File getFolder() {
        return folder;
    }

    @Override
    public Image getImage(String path) {
        for (String ext : EXTENSIONS) {
            File f = new File(folder, path + ext);
            if (f.isFile()) {
                try {
                    return ImageIO.read(f);
                } catch (Exception e) {
                    logger.warn("cannot read " + f, e);
                }
            }
        }
        return null;
    }
}
