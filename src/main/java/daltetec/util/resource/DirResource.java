/*
 * Abstracts a directory addressed by URI that hands out named child resources; two directories are
 * equal when their URIs are equal.
 */
package daltetec.util.resource;

import java.io.File;
import java.net.URI;

public interface DirResource {
    URI getURI();

    String getName();

    boolean delete();

    File getAsFile() throws UnsupportedOperationException;

    Resource getResource(String name);

    default boolean equals(DirResource dir) {
        if (dir == null)
            return false;
        return this.getURI().equals(dir.getURI());
    }
}
