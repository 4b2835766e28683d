/*
 * Runnable that reports deleted nodes through FileImportScanner and records any returned error, or
 * ScanError.EXCEPTION for any thrown exception, on the scanner.
 */
package scanclient.gui.model;

import java.util.List;

import scanclient.model.WNode;

import daltetec.scanning.ScanError;

/**
 * Task which calls {@link FileImportScanner#fireNodesDeleted}.
 */
class NodesDeletedTask implements Runnable {

    final WNode lastNode;
    final List deletedNodes;
    final /* outer */ FileImportScanner owner;

    /**
     * lastNode and deletedNodes are passed unchanged to fireNodesDeleted when the task runs.
     */
    NodesDeletedTask(FileImportScanner owner, WNode lastNode, List deletedNodes) {
        this.owner = owner;
        this.lastNode = lastNode;
        this.deletedNodes = deletedNodes;
    }

    @Override
    public void run() {
        try {
            ScanError err =  owner.fireNodesDeleted(lastNode, deletedNodes);
            if (err != ScanError.NONE)
                owner.setError(err);
        } catch(Exception e) {
            owner.setError(ScanError.EXCEPTION);  
        }
    }
}
