package daltetec.scanning;

import java.util.EventListener;

/**
 * Receives the pages a scanner or importer produces.
 */
public interface PageProducerListener extends EventListener {

    /** A page was appended to the batch. */
    void imageAppended(PageProducerEvent evt);

    /** Nodes were deleted (e.g. separator sheets). */
    void nodesDeleted(PageProducerEvent evt);

    /** The current batch is to be closed and production goes on in {@link PageProducerEvent#getNextBatch()}. */
    void closeAndSwitchBatch(PageProducerEvent evt);
}
