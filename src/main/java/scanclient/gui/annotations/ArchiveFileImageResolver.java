/*
 * Lists the image entries of a zip archive when the file is set, then reads each image from the
 * archive on first request and caches it. Both the list and the cache are replaced together when
 * the archive changes, and all access goes through synchronized methods.
 */
package scanclient.gui.annotations;

import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * The rubber stamp images of a zip archive; the path of an image is its entry name.
 */
public class ArchiveFileImageResolver implements AnnotationImageResolver {
    private static final Logger logger = Logger.getLogger(ArchiveFileImageResolver.class);
    private File file;
    private final Set<String> paths = new TreeSet<String>();
    private final Map<String, Image> images = new ConcurrentHashMap<String, Image>();

    /** Uses the archive; reload reads its list again even if it is the same file. */
    public synchronized void setFile(File archive, boolean reload) {
        // The same file is read again only when reload is asked for.
        if (archive != null && archive.equals(file) && !reload) {
            return;
        }
        file = archive;
        paths.clear();
        // Cached images of the previous archive are dropped with its list.
        images.clear();
        if (archive == null || !archive.isFile()) {
            return;
        }
        try (ZipFile zip = new ZipFile(archive)) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
                ZipEntry e = en.nextElement();
                String n = e.getName().toLowerCase();
                // The extension is tested in lower case, but the entry name is stored unchanged,
                // since it is the path used to look the image up.
                if (!e.isDirectory() && (n.endsWith(".png") || n.endsWith(".gif") || n.endsWith(".jpg") || n.endsWith(".tif"))) {
                    paths.add(e.getName());
                }
            }
        } catch (Exception ex) {
            // If reading fails, the entries listed before the failure stay in the list.
            logger.warn("cannot read rubber stamp archive " + archive, ex);
        }
    }

    public synchronized Set<String> getPaths() {
        return new TreeSet<String>(paths);
    }

    @Override
    public synchronized Image getImage(String path) {
        // Paths outside the list return null without opening the archive.
        if (!paths.contains(path)) {
            return null;
        }
        Image img = images.get(path);
        if (img == null) {
            // Every cache miss opens the archive again.
            try (ZipFile zip = new ZipFile(file); InputStream in = zip.getInputStream(zip.getEntry(path))) {
                img = ImageIO.read(in);
                // An image ImageIO could not decode is not cached, so the next request tries
                // again.
                if (img != null) {
                    images.put(path, img);
                }
            } catch (Exception ex) {
                logger.warn("cannot read rubber stamp " + path, ex);
            }
        }
        return img;
    }
}
