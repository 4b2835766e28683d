/*
 * Contract for stamp images, plus a shared implementation that reads files and that other
 * generators can delegate to.
 */
package annotations.rendering.views;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Supplies the images of image (rubber stamp) annotations.
 */
public interface RubberStampGenerator
{
    /**
     * @param path "path:" followed by an image file, or the name of a stamp
     * @param width requested image width in pixels ({@link Integer#MAX_VALUE}: natural size)
     */
    Image getRubberstampImage(String path, int width);

    /** Generator reading "path:" sources from image files. */
    RubberStampGenerator FILES = (path, width) -> {
        try
        {
            // The five-character "path:" prefix is removed when present, and the width is not
            // used. ImageIO.read returns null for a file it has no reader for.
            return ImageIO.read(new File(path.startsWith("path:") ? path.substring(5) : path));
        }
        catch (IOException e)
        {
            // Read errors are rethrown unchecked because the interface method declares no checked
            // exceptions.
            throw new RuntimeException("Cannot read rubber stamp image " + path, e);
        }
    };
}
