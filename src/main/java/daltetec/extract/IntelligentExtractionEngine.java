package daltetec.extract;

import com.miriria.tc.model.object.RenditionInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import scanclient.util.FileType;

import daltetec.util.resource.DirResource;
import daltetec.util.resource.Resource;

/**
 * An intelligent mechanism that may read and extract entries from a document
 */
public interface IntelligentExtractionEngine extends ExternalEngine {

  /**
   * The default throws and does not fall back to the five-argument overload. Engines that accept
   * doReattachWhenCompleted must override it.
   */
  default CompletableFuture<IntelligentExtractionResults> extractEntitiesForDocument(String documentNameNicename, Resource inputResource, FileType inputFormat, List<RenditionInfo> renditions, DirResource destFolderResource, CompletableFuture<String> doReattachWhenCompleted) throws IOException {
    throw new UnsupportedOperationException("Method not supported");
  }

  CompletableFuture<IntelligentExtractionResults> extractEntitiesForDocument(String documentNameNicename, Resource inputResource, FileType inputFormat, List<RenditionInfo> renditions, DirResource destFolderResource) throws IOException;

  /**
   * The default throws. Engines that return true from supportsReattach need their own
   * implementation.
   */
  default CompletableFuture<IntelligentExtractionResults> reattachToExistingRequest(String remoteIdentifier, String reattachToProcessRunIdentifier, List<RenditionInfo> renditions, DirResource destinationDirectory) throws IOException {
    throw new UnsupportedOperationException("Method not supported");
  }

  /**
   * Returns true if this implementation supports reattachment to existing requests...
   */
  boolean supportsReattach();

  /**
   * Cancels the task with the given identifier
   * @param reattachToProcessRunIdentifier An identifier of the task
   */
  void cancelTask(String reattachToProcessRunIdentifier);
}
