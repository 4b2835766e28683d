/*
 * Keeps images in a concurrent map by path. Images from the source are stored the first time they
 * are found, and custom images are stored under a random UUID path. Lookups check the map before
 * asking the source.
 */
package scanclient.gui.annotations;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the images found by another resolver, and the images added by the user (custom
 * stamps), which get a new path.
 */
public class CachingImageResolver implements AnnotationImageResolver {
    private final AnnotationImageResolver source;
    private final Map<String, Image> cache = new ConcurrentHashMap<String, Image>();

    public CachingImageResolver(AnnotationImageResolver source) {
        this.source = source;
    }

    /** Keeps a custom image and returns its new path. */
    public String addCustomImage(BufferedImage image) {
        String path = UUID.randomUUID().toString();
        cache.put(path, image);
        return path;
    }

    public boolean contains(String path) {
        return cache.containsKey(path);
    }

    @Override
    public Image getImage(String path) {
        Image img = cache.get(path);
        // Misses are not stored, so a path the source lacks is asked for again on each call; a
        // null path throws from the map.
        if (img == null && source != null) {
            img = source.getImage(path);
            if (img != null) {
                cache.put(path, img);
            }
        }
        return img;
    }
}
