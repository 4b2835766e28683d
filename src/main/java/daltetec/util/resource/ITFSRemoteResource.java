/*
 * Holds the URI of a resource on another host. Only getURI returns a value; every other operation
 * throws UnsupportedOperationException, so callers must not read, write or inspect the resource
 * through this type.
 */
package daltetec.util.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import scanclient.util.StringUtils;

public class ITFSRemoteResource implements Resource {
    private URI uri;

    public ITFSRemoteResource(URI uri) {
        if (StringUtils.nullOrEmpty(uri.getAuthority())) {
            throw new IllegalArgumentException("Remote resources require an authority to be present in the URI");
        }
        this.uri = uri;
    }

    @Override
    public URI getURI() {
        return uri;
    }

    @Override
    public File getAsFile() throws UnsupportedOperationException {
        throw new UnsupportedOperationException(String.format("Method getAsFile is not supported for ITFS remote resources!"));
    }

    @Override
    public InputStream getInputStream() throws IOException {
        throw new UnsupportedOperationException("Method not yet supported");
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new UnsupportedOperationException("Method not yet supported");
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException("Method not yet supported");
    }

    @Override
    public boolean delete() {
        throw new UnsupportedOperationException("Method not yet supported");
    }

    @Override
    public long length() {
        throw new UnsupportedOperationException("Method not yet supported");
    }

    @Override
    public boolean exists() {
        throw new UnsupportedOperationException("Method not yet supported");
    }

}
