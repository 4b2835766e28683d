package com.miriria.tc.model;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An interface used to get info about a new batch from the user, whenever a new batch is being
 * created.
 */
public interface ITTCNewBatchCB {
    enum Action {
        CREATE,
        SCAN,
        CANCEL
    }

    /**
     * Defaults show the dialog and scan; -1 and null mark fields left unset.
     */
    public static class ITTCNewBatchInfo {
        public boolean showNewBatchDialog = true;
        public Action action = Action.SCAN;
        public String name = null;
        public String description = null;
        public String status = null;
        /**
         * Spelled this way because private is a reserved word in Java.
         */
        public boolean privat = false;
        public String job;
        public int priority = -1;
        public String scanProfileName = null;
        public ImageColorMode scanImageMode = null;
        public PageSideMode scanPageMode = null;
        public int scanResolution = -1;
        /**
         * Starts as an empty map rather than null, so entries can be added directly.
         */
        public Map<String, String> batchProperties = new HashMap<String, String>();
    }

    /**
     * Called to get info about a new batch.
     * @param jobs string values of job names that are valid to pick from
     * @return object containing new batch information
     */
    ITTCNewBatchInfo newBatch(List<String> jobs);
}
