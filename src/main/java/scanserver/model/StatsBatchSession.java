/*
 * Accumulates per-batch counters through the increment methods and keeps per-node statistics in a
 * map keyed by node uuid, each made on its first request.
 */
package scanserver.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Statistics of the work done on a batch during a session: pages scanned, added, deleted and
 * replaced, sheets scanned, and per node statistics.
 */
public class StatsBatchSession implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String batchUuid;
	protected int pagesAdded;
	protected int pagesDeleted;
	protected int pagesReplaced;
	protected int pagesScanned;
	protected int sheetsScanned;
	/**
	 * Insertion order is kept, so nodes come back in the order they were first requested.
	 */
	protected Map<String, StatsNodeSession> nodeSessions = new LinkedHashMap<String, StatsNodeSession>();

	public StatsBatchSession(String batchUuid) {
		this.batchUuid = batchUuid;
	}

	/**
	 * Counts scanned pages; front sides also count as sheets.
	 */
	public void incrementScanCount(int pages, boolean frontSide) {
		// Every page counts as scanned but only front sides add sheets: 2 front pages add 2 to
		// both, 2 back pages only to pagesScanned.
		pagesScanned += pages;
		if (frontSide) {
			sheetsScanned += pages;
		}
	}

	public void incrementPagesAdded(int n) {
		pagesAdded += n;
	}

	public void incrementPagesDeleted(int n) {
		pagesDeleted += n;
	}

	public void incrementPagesReplaced(int n) {
		pagesReplaced += n;
	}

	/**
	 * The statistics of the node with the given uuid, made on first use.
	 */
	public StatsNodeSession getOrCreateNodeSession(String nodeUuid) {
		// The uuid becomes the new record's nodeId; later calls with the same uuid get the same
		// object.
		return nodeSessions.computeIfAbsent(nodeUuid, StatsNodeSession::new);
	}
}
