/*
 * Wraps a local directory as a file-scheme URI and rebuilds a java.io.File from that URI on each
 * call. Children are handed out as FileSystemResource instances.
 */
package daltetec.util.resource;

import java.io.File;
import java.net.URI;

import scanclient.util.FileUtils;

public class FileSystemDirResource implements DirResource {
    public static final String SCHEME = "file";
    private URI uri;

    /**
     * The parent must support getAsFile, because the child is resolved against that file rather
     * than against the parent's URI.
     */
    public FileSystemDirResource(DirResource parentDir, String dirName) {
        this(new File(parentDir.getAsFile(), dirName).toURI());
    }

    public FileSystemDirResource(File f) {
        this(f.toURI());
        // The URI is stored first, so this directory check runs afterwards; a path that does not
        // exist also fails it.
        if (!f.isDirectory())
            throw new IllegalArgumentException("The provided file object must be a directory");
    }

    public FileSystemDirResource(URI uri) {
        if (!uri.toString().startsWith(SCHEME))
            throw new IllegalArgumentException("Illegal URI: " + uri);
        this.uri = uri;
    }

    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    public String getName() {
        return getAsFile().getName();
    }

    @Override
    public boolean delete() {
        return FileUtils.deleteDir(getAsFile());
    }


    @Override
    public File getAsFile() throws UnsupportedOperationException {
        return new File(uri);
    }

    @Override
    public Resource getResource(String name) {
        return new FileSystemResource(new File(this.getAsFile(), name));
    }
}
