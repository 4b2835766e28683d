/*
 * Carries one produced page from a producer to its listeners and back. The producer creates it
 * with the page, and listeners read the flags and write their outcome into the same mutable
 * object. The producer then inspects that object once the listener call returns. All flags start
 * false and all references null, except error; the setters do no checks.
 */
package daltetec.scanning;

import java.util.EventObject;
import java.util.List;

import scanclient.model.Batch;
import scanclient.model.Page;
import scanclient.model.WNode;

import scanserver.model.StatsImportedItem;

/**
 * Event of a page producer; listeners report back through {@link #setError(ScanError)} and
 * {@link #setCloseBatchFailed(boolean)}.
 */
public class PageProducerEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * The only field fixed at construction; all other state is set afterwards through the setters.
     */
    private final Page page;
    private boolean newDocument;
    private boolean newFolder;
    private boolean imported;
    private StatsImportedItem statsImportedItem;
    private WNode lastNode;
    /**
     * Raw List: no element type is checked, so callers cast what they take out.
     */
    private List deletedNodes;
    /**
     * Holds the batch that closeAndSwitchBatch says production continues in; it stays null until
     * the setter assigns it.
     */
    private Batch nextBatch;
    private boolean suspendCurrentBatch;
    /**
     * Independent of error: a listener may set this flag, set BATCH_COULD_NOT_CLOSE, or both, and
     * the producer sees each separately.
     */
    private boolean closeBatchFailed;
    /**
     * Starts as NONE, so an event no listener touches reports no error; each setError overwrites
     * the earlier value, so with several listeners the last one to call it wins.
     */
    private ScanError error = ScanError.NONE;

    public PageProducerEvent(Object source, Page page) {
        // EventObject rejects a null source with IllegalArgumentException, so the producer must
        // pass a non-null object.
        super(source);
        this.page = page;
    }

    public Page getPage() { return page; }
    public boolean isNewDocument() { return newDocument; }
    public void setNewDocument(boolean newDocument) { this.newDocument = newDocument; }
    public boolean isNewFolder() { return newFolder; }
    public void setNewFolder(boolean newFolder) { this.newFolder = newFolder; }
    public boolean isImported() { return imported; }
    public void setImported(boolean imported) { this.imported = imported; }
    public StatsImportedItem getStatsImportedItem() { return statsImportedItem; }
    public void setStatsImportedItem(StatsImportedItem statsImportedItem) { this.statsImportedItem = statsImportedItem; }
    public WNode getLastNode() { return lastNode; }
    public void setLastNode(WNode lastNode) { this.lastNode = lastNode; }
    public List getDeletedNodes() { return deletedNodes; }
    public void setDeletedNodes(List deletedNodes) { this.deletedNodes = deletedNodes; }
    public Batch getNextBatch() { return nextBatch; }
    public void setNextBatch(Batch nextBatch) { this.nextBatch = nextBatch; }
    public boolean getSuspendCurrentBatch() { return suspendCurrentBatch; }
    public void setSuspendCurrentBatch(boolean suspendCurrentBatch) { this.suspendCurrentBatch = suspendCurrentBatch; }
    public boolean isCloseBatchFailed() { return closeBatchFailed; }
    public void setCloseBatchFailed(boolean closeBatchFailed) { this.closeBatchFailed = closeBatchFailed; }
    public ScanError getError() { return error; }
    public void setError(ScanError error) { this.error = error; }
}
