/*
 * Accepts folders, so a file chooser can still move between them, and files whose extension
 * matches one of the suffixes ImageIO has readers for, ignoring case; the description lists those
 * suffixes.
 */
package scanclient.gui.annotations.imagelist;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 * Lets a file chooser show folders and the image files Java can read.
 */
public class ImageFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        // Only the text after the last dot counts, so "scan.tiff.png" is tested as "png", and a
        // name without a dot is refused.
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = name.substring(dot + 1).toLowerCase();
        for (String suffix : ImageIO.getReaderFileSuffixes()) {
            if (suffix.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return String.join(", ", ImageIO.getReaderFileSuffixes());
    }
}
