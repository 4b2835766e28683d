/*
 * Chooses the Resource implementation from the URI scheme. A file URI gives FileSystemResource, an
 * itfs URI gives ITFSLocalResource, and any other scheme throws IllegalArgumentException.
 */
package daltetec.util.resource;

import java.net.URI;

/**
 * A factory for instantiating a Resource from an URI.
 */
public class ResourceFactory {

    public ResourceFactory() {

    }

    public Resource getResourceForURI(String uri) {
        return getResourceForURI(URI.create(uri));
    }

    public Resource getResourceForURI(URI uri) {
        // A URI without a scheme makes getScheme return null, and switching on a null string
        // throws NullPointerException.
        switch (uri.getScheme()) {
            case FileSystemResource.SCHEME:
                return new FileSystemResource(uri);
            case ITFSLocalResource.SCHEME:
                return new ITFSLocalResource(uri);
            default:
                throw new IllegalArgumentException(String.format("Resource URI scheme %s is not supported.", uri.getScheme()));
        }
    }

}
