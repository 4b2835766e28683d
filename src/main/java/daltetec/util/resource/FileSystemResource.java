/*
 * Represents a single local file by its file URI and keeps no state beyond that URI. Each
 * operation converts the URI back to a java.io.File and delegates to the standard file and stream
 * classes.
 */
package daltetec.util.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URI;

public class FileSystemResource implements Resource {
    public static final String SCHEME = "file";
    private URI uri;

    public FileSystemResource(File f) {
        this(f.toURI());
    }

    /**
     * Package-private so that ResourceFactory can build instances straight from a URI; only the
     * text prefix of the URI is checked here.
     */
    FileSystemResource(URI uri) {
        if (!uri.toString().startsWith(SCHEME))
            throw new IllegalArgumentException("Illegal URI: " + uri);
        this.uri = uri;
    }

    @Override
    public File getAsFile() {
        return new File(uri);
    }

    @Override
    public boolean delete() {
        return getAsFile().delete();
    }

    @Override
    public long length() {
        return getAsFile().length();
    }

    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    public FileInputStream getInputStream() throws FileNotFoundException {
        return new FileInputStream(getAsFile());
    }

    @Override
    public FileOutputStream getOutputStream() throws FileNotFoundException {
        // FileOutputStream truncates an existing file rather than appending to it.
        return new FileOutputStream(getAsFile());
    }

    @Override
    public String getName() {
        return this.getAsFile().getName();
    }

    @Override
    public boolean exists() {
        return getAsFile().exists();
    }

}
