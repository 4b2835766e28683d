/*
 * Keeps one release configuration per index class for an export step, keyed by the index class
 * that each added configuration reports. addIndexClassReleaseConf drops null and replaces any
 * existing entry for the same index class. duplicateInJob and backup rebuild a new map from
 * per-entry duplicates or backups, so the copy and the original don't share a map object.
 * Equality, emptiness and usage checks each walk the map's entries.
 */
package daltetec.model.workflow;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import scanclient.model.Job;
import scanclient.model.index.IndexClass;
import scanclient.model.index.IndexClassReleaseConf;

import daltetec.model.release.ExportStepReleaseConfiguration;
import daltetec.model.release.ReleaseConfiguration;
import daltetec.model.release.ReleaseDestination;

public class ExportStepConfiguration extends StepConfigurationImpl {
    /**
     * Entries added through addIndexClassReleaseConf are keyed by their conf's getIndexClass().
     */
    private Map<IndexClass, IndexClassReleaseConf> indexClassConfs = new HashMap<IndexClass, IndexClassReleaseConf>();
    
    public Map<IndexClass, IndexClassReleaseConf> getIndexClassConfs() {
        return indexClassConfs;
    }

    private void setIndexClassConfs(Map<IndexClass, IndexClassReleaseConf> confs) {
        indexClassConfs = confs;
    }

    public IndexClassReleaseConf getIndexClassReleaseConf(IndexClass ic) {
        return indexClassConfs.get(ic);
    }

    /**
     * Null is ignored; a second conf with the same index class overwrites the first, so each index
     * class maps to at most one conf.
     */
    public void addIndexClassReleaseConf(IndexClassReleaseConf conf) {
        if (conf != null)
            indexClassConfs.put(conf.getIndexClass(), conf);
    }

    @Override
    public void removeIndexClass(IndexClass ic) {
        indexClassConfs.remove(ic);
    }

    @Override
    public ExportStepConfiguration duplicateInJob(Job job) {
        ExportStepConfiguration clonedConf = (ExportStepConfiguration) super.clone();
        
        // A new map goes on the clone, so entries added to the copy don't land in the original's
        // map.
        clonedConf.indexClassConfs = new HashMap<IndexClass,IndexClassReleaseConf>(indexClassConfs.size());
        
        for (IndexClassReleaseConf icConf : indexClassConfs.values()) {
            IndexClassReleaseConf clone =
                icConf.duplicateInJob(job);
            // The key is taken from the duplicate's getIndexClass(), not from the original key; a
            // null duplicate is dropped by the add.
            clonedConf.addIndexClassReleaseConf(clone);
        }
        
        return clonedConf;
    }

    @Override
    public ExportStepConfiguration backup() {
        ExportStepConfiguration clone = (ExportStepConfiguration) super.backup();
        
        clone.indexClassConfs = new HashMap<IndexClass,IndexClassReleaseConf>(indexClassConfs.size());
        
        for (IndexClassReleaseConf icConf : indexClassConfs.values()) {
            IndexClassReleaseConf backup = icConf.backup();
            clone.addIndexClassReleaseConf(backup);
        }
        
        return clone;
    }

    @Override
    public boolean equalsWithStepConfiguration(StepConfigurationImpl stepConf) {
        if (!super.equalsWithStepConfiguration(stepConf))
            return false;
        
        ExportStepConfiguration otherConf = (ExportStepConfiguration) stepConf;
        
        // The same map object, or both maps null, counts as equal.
        if (indexClassConfs == otherConf.indexClassConfs)
            return true;
        
        if (indexClassConfs == null ||
            otherConf.indexClassConfs == null)
            return false;
        
        if (indexClassConfs.size() != otherConf.indexClassConfs.size())
            return false;
        
        // With equal sizes, a key of this map that is missing from the other makes get return null
        // there, so the null check below returns false; for example, {A,B} against {A,C} fails at
        // B.
        for (IndexClass ic : indexClassConfs.keySet()) {
            IndexClassReleaseConf conf = indexClassConfs.get(ic);
            IndexClassReleaseConf otherIcRelConf =
                otherConf.indexClassConfs.get(ic);

            if (conf == otherIcRelConf)
                continue;

            if (conf == null || otherIcRelConf == null)
                return false;

            if (!conf.equalsWithIndexClassReleaseConf(otherIcRelConf))
                return false;
        }

        return true;
    }

    /**
     * Delegates to every conf in the map; the map itself keeps all of its entries.
     */
    public void removeDeletedReleaseConfigurations() {
        for (IndexClassReleaseConf icConf : indexClassConfs.values()) {
            icConf.removeDeletedReleaseConfigurations();
        }
    }

    @Override
    public boolean isEmptyConfiguration() {
        if (!super.isScriptEmpty())
            return false;

        // A map with no entries, or with only empty confs, counts as empty once the base script is
        // empty.
        if (indexClassConfs != null) {
            for (IndexClassReleaseConf conf : indexClassConfs.values()) {
                if (!conf.isEmptyConfiguration())
                    return false;
            }
        }

        return true;
    }

    @Override
    public boolean usesIndexClass(IndexClass ic) {
        return indexClassConfs != null && indexClassConfs.containsKey(ic);
    }

    /**
     * Checks if the specified releaseDestination is used in this export configuration.
     */
    public boolean usesReleaseDestination(ReleaseDestination destination) {
        // Returns true at the first release configuration, across all index classes, whose
        // destination equals the given one by the destination's equals.
        Collection<IndexClassReleaseConf> stepConfs = indexClassConfs.values();
        for (IndexClassReleaseConf stepConf : stepConfs) {
            for (ExportStepReleaseConfiguration exportStepReleaseConf : stepConf.getStepConfs()) {
                ReleaseConfiguration releaseConf =
                    exportStepReleaseConf.getReleaseConfiguration();
                if (releaseConf.getDestination().equals(destination))
                    return true;
            }
        }
        return false;
    }

}
