/*
 * Maps a single itfs URI onto a file under a static local root, converting the URI path to a
 * java.io.File on each access. File reads and writes are delegated to a FileSystemResource that
 * wraps that file. setRootDir must be called before any file access. This root is held apart from
 * the one in ITFSLocalDirResource, so both need setting.
 */
package daltetec.util.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import scanclient.util.FileUtils;

public class ITFSLocalResource implements Resource {
    public static final String SCHEME = "itfs";
    private URI uri;
    private static File rootDir = null;

    /**
     * Set the local directory that local ITFS instances are located under.
     */
    public static void setRootDir(File dir) {
        ITFSLocalResource.rootDir = dir;
    }

    /**
     * Construct a virtualized URI for this file system.
     */
    public ITFSLocalResource(long idItfs, String relativePath) {
        // Rejects parent-directory references before the path goes into the URI; id 42 with a.txt
        // gives itfs:/42/a.txt.
        FileUtils.assertFileNameDoesNotReferenceParentDir(relativePath);
        uri = URI.create(String.format("%s:/%s/%s", SCHEME, idItfs, relativePath));
    }


    public ITFSLocalResource(URI uri, String relativePath) {
        // Joins the parent URI and the name with a slash; escape from the root is checked later,
        // in getAsFile.
        this(URI.create(uri + "/" + relativePath));
    }

    ITFSLocalResource(URI uri) {
        if (!uri.toString().startsWith(SCHEME))
            throw new IllegalArgumentException("Illegal URI: " + uri);
        this.uri = uri;
    }

    @Override
    public File getAsFile() {
        if (rootDir == null)
            throw new IllegalStateException(String.format("The %s must be initialized with a root directory under which all resources are located.", ITFSLocalResource.class));
        File f = new File(rootDir, uri.getPath());
        // Just to be sure, make sure path does not contain any .. elements.
        try {
            // Throws if the resolved file lies outside rootDir; an IOException from the check is
            // rethrown unchecked.
            if (!FileUtils.isFileBelowDir(f, rootDir)) {
                throw new RuntimeException("Illegal attempt to access file " + f.getAbsolutePath());
            }
            return f;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileSystemResource(getAsFile()).getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new FileSystemResource(getAsFile()).getOutputStream();
    }

    @Override
    public String getName() {
        return this.getAsFile().getName();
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
    public boolean exists() {
        return getAsFile().exists();
    }

}
