/*
 * Defines the common operations on a URI-addressed file resource, with URI-based equality and a
 * helper that derives file names.
 */
package daltetec.util.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import scanclient.util.MD5Checksum;

public interface Resource {

    URI getURI();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    String getName();

    boolean delete();

    long length();

    boolean exists();

    File getAsFile() throws UnsupportedOperationException;

    default boolean equals(Resource r) {
        if (r == null)
            return false;
        return this.getURI().equals(r.getURI());
    }

    // Generate a unique name from the given values that is a safe, shortish file name.
    static String uniqueName(Object ... values) {
        // Each value is appended in its string form, with null giving the text null. The
        // concatenation is then passed to the MD5 checksum helper.
        String baseName = "";
        for (Object val : values) {
            baseName += val;
        }
        return MD5Checksum.getMD5ChecksumStringUTF8(baseName);
    }
}
