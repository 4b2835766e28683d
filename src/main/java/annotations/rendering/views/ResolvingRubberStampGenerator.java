/*
 * Routes a stamp source by its prefix. "path:" sources go to the interface's file reader; all
 * other sources go to one resolver chain that is built with the instance and reused on every call.
 */
package annotations.rendering.views;

import java.awt.Image;

import scanclient.gui.annotations.ArchiveFileImageResolver;
import scanclient.gui.annotations.CachingImageResolver;
import scanclient.gui.annotations.DefaultImageResolver;
import scanclient.gui.annotations.SpoolFolderImageResolver;

/**
 * Rubber stamp images resolved as the annotation editor resolves them (AnnotationImageManager): a "path:" source
 * from its file, a stamp name among the custom images of the spool folder, else drawn as a text stamp. The stamp
 * archive is left out: its location is known only to RubberStampUtil, which cannot be loaded.
 */
public class ResolvingRubberStampGenerator implements RubberStampGenerator
{
    /**
     * The chain is built once per generator and kept for every call, so whatever
     * CachingImageResolver holds lasts as long as this generator does.
     */
    private final DefaultImageResolver resolver = new DefaultImageResolver(
            new CachingImageResolver(new SpoolFolderImageResolver()), new ArchiveFileImageResolver());

    @Override
    public Image getRubberstampImage(String path, int width)
    {
        // The width is passed on only for "path:" sources, and FILES ignores it as well. A null
        // path throws at startsWith.
        return path.startsWith("path:") ? FILES.getRubberstampImage(path, width) : resolver.getImage(path);
    }
}
