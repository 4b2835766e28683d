/*
 * Maps a virtual itfs URI of the form itfs:/<id>... onto a directory under a shared local root.
 * The root must be set through setRootDir before getName, delete or getAsFile are called. This
 * root is held separately from the one in ITFSLocalResource. Children are returned as
 * ITFSLocalResource objects built from this directory's URI.
 */
package daltetec.util.resource;

import java.io.File;
import java.net.URI;

import scanclient.util.FileUtils;

public class ITFSLocalDirResource implements DirResource {
    public static final String SCHEME = "itfs";
    private URI uri;
    private static File rootDir = null;

    /**
     * Set the local directory that local ITFS instances are located under.
     */
    public static void setRootDir(File dir) {
        ITFSLocalDirResource.rootDir = dir;
    }

    /**
     * Construct a virtualized URI for this file system.
     */
    public ITFSLocalDirResource(long idItfs, String ... relativeDirPath) {
        // Segments are appended directly after the id, so id 42 with no segments gives itfs:/42;
        // any separators must be included in the segments themselves.
        StringBuilder sb = new StringBuilder(String.format("%s:/%s", SCHEME, idItfs));
        for (int i = 0; i < relativeDirPath.length; i++) {
            sb.append(relativeDirPath[i]);
        }
        URI tempUri = URI.create(sb.toString());
        if (!tempUri.toString().startsWith(SCHEME))
            throw new IllegalArgumentException("Illegal URI: " + tempUri);
        uri = tempUri;
    }


    public ITFSLocalDirResource(URI uri) {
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
    public File getAsFile() {
        if (rootDir == null)
            throw new IllegalStateException(String.format("The %s must be initialized with a root directory under which all resources are located.", ITFSLocalDirResource.class));
        // uri.getPath() is absolute (for example /42), and File resolves it as a child of rootDir.
        return new File(rootDir, uri.getPath());
    }

    @Override
    public Resource getResource(String name) {
        return new ITFSLocalResource(uri, name);
    }
}
