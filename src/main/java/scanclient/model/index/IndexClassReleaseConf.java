/*
 * Holds an index class's release setup in two ordered lists: release configuration overrides for
 * that index class, and export step release configurations. Entries added through the add methods
 * must carry a ReleaseConfiguration. duplicateInJob and backup both give the copy new lists whose
 * elements are duplicated, cloned or backed up one by one, so the copy never shares a list with
 * the source. equalsWithIndexClassReleaseConf compares both lists position by position.
 * removeDeletedReleaseConfigurations prunes overrides whose configuration is deleted, and
 * isEmptyConfiguration checks whether anything is actually configured.
 */
package scanclient.model.index;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.Job;

import daltetec.model.release.ExportStepReleaseConfiguration;
import daltetec.model.release.ReleaseConfiguration;
import daltetec.model.release.ReleaseConfigurationOverride;

public class IndexClassReleaseConf extends AbstractUuidEntity {
	private IndexClass indexClass = null;
	private List<ReleaseConfigurationOverride> icOverriddenConfs = new ArrayList<ReleaseConfigurationOverride>(); // release configurations specific to index class
	private List<ExportStepReleaseConfiguration> stepConfs = new ArrayList<ExportStepReleaseConfiguration>();
	
	
	@SuppressWarnings("unused")
	private IndexClassReleaseConf() {
	}
	
	public IndexClassReleaseConf(IndexClass indexClass) {
		this.indexClass = indexClass;
	}
	
	public IndexClass getIndexClass() {
		return indexClass;
	}
	public void setIndexClass(IndexClass indexClass) {
		this.indexClass = indexClass;
	}
	/**
	 * Returns the live list, so changes made by the caller change this entity and skip the null
	 * check in addIndexClassOverriddenConf.
	 */
	public List<ReleaseConfigurationOverride> getIndexClassOverriddenConfs() {
		return icOverriddenConfs;
	}
	private void setIndexClassOverriddenConfs(List<ReleaseConfigurationOverride> icOverriddenConfs) {
		this.icOverriddenConfs = icOverriddenConfs;
	}
	
	public void clearIndexClassOverriddenConfs() {
		icOverriddenConfs.clear();
	}
	
	public List<ExportStepReleaseConfiguration> getStepConfs() {
		return stepConfs;
	}
	private void setStepConfs(List<ExportStepReleaseConfiguration> stepConfs) {
		this.stepConfs = stepConfs;
	}
	
	public void clearStepConfs() {
		stepConfs.clear();
	}
	
	public void addIndexClassOverriddenConf(ReleaseConfigurationOverride releaseConfigurationOverride) {
		// A null argument is ignored silently, but an override without a ReleaseConfiguration is
		// rejected. removeDeletedReleaseConfigurations relies on this, since it dereferences
		// getReleaseConfiguration() directly. Adding the same override twice is allowed.
		if(releaseConfigurationOverride == null) {
			return;
		}
		ReleaseConfiguration releaseConfiguration = releaseConfigurationOverride.getReleaseConfiguration();
		if(releaseConfiguration == null) {
			throw new IllegalArgumentException("IndexClassExportStepConf cannot have null ReleaseConfiguration");
		}
		
		icOverriddenConfs.add(releaseConfigurationOverride);
	}
	
	public void addStepConf(ExportStepReleaseConfiguration exportStepReleaseConfiguration) {
		if(exportStepReleaseConfiguration == null) {
			return;
		}
		ReleaseConfiguration releaseConfiguration = exportStepReleaseConfiguration.getReleaseConfiguration();
		if(releaseConfiguration == null) {
			throw new IllegalArgumentException("ExportStepReleaseConfiguration cannot have null ReleaseConfiguration");
		}
		
		stepConfs.add(exportStepReleaseConfiguration);
	}
	
	public IndexClassReleaseConf duplicateInJob(Job job) {
		// super.clone gives a shallow copy, so both list fields are replaced below to stop the
		// copy sharing lists with this entity.
		IndexClassReleaseConf duplicated = (IndexClassReleaseConf) super.clone();
		// Only a batch class is re-pointed to the target job's batch index class. Any other index
		// class stays the same reference in the copy.
		if(indexClass instanceof BatchClass) {
			duplicated.indexClass = job.getBatchIndexClass();
		} 
		
		duplicated.icOverriddenConfs = new ArrayList<ReleaseConfigurationOverride>(this.icOverriddenConfs.size());
		for(ReleaseConfigurationOverride icOverriddenConf : this.icOverriddenConfs) {
			// Each override is duplicated against the copy's index class, which is why the index
			// class must be resolved before this loop.
			ReleaseConfigurationOverride duplicatedIcOverriddenConf = icOverriddenConf.duplicateInIndexClass(duplicated.indexClass);
			duplicated.icOverriddenConfs.add(duplicatedIcOverriddenConf);
		}
		
		duplicated.stepConfs = new ArrayList<ExportStepReleaseConfiguration>(this.stepConfs.size());
		for(ExportStepReleaseConfiguration stepConf : this.stepConfs) {
			// Step configurations are cloned with no index class link.
			duplicated.stepConfs.add(stepConf.clone());
		}
		
		return duplicated;
	}
	
	@Override
	public IndexClassReleaseConf backup() {
		// The lists are rebuilt from element backups, so later adds, removes or edits to this
		// entity's entries do not reach the backup.
		IndexClassReleaseConf backup = (IndexClassReleaseConf) super.backup();
		
		backup.icOverriddenConfs = new ArrayList<ReleaseConfigurationOverride>(this.icOverriddenConfs.size());
		for(ReleaseConfigurationOverride icOverriddenConf : this.icOverriddenConfs) {
			backup.icOverriddenConfs.add(icOverriddenConf.backup());
		}
		
		backup.stepConfs = new ArrayList<ExportStepReleaseConfiguration>(this.stepConfs.size());
		for(ExportStepReleaseConfiguration stepConf : this.stepConfs) {
			backup.stepConfs.add(stepConf.backup());
		}
		
		return backup;
	}
	
	/**
	 * Order-sensitive: [a, b] and [b, a] compare unequal unless a equals b pairwise. Two null
	 * lists, or the same list object, count as equal.
	 */
	public boolean equalsWithIndexClassReleaseConf(IndexClassReleaseConf other) {
		if(other == null) {
			return false;
		}
		// Reference equality also covers both lists being null.
		if(this.icOverriddenConfs == other.icOverriddenConfs) {
			// ok
		} else {		
			if(this.icOverriddenConfs == null) {
				return false;
			}
			if(other.icOverriddenConfs == null) {
				return false;
			}
			if(this.icOverriddenConfs.size() != other.icOverriddenConfs.size()) {
				return false;
			}
			for(int i = 0; i < this.icOverriddenConfs.size(); i ++) {
				ReleaseConfigurationOverride icConf1 = this.icOverriddenConfs.get(i);
				ReleaseConfigurationOverride icConf2 = other.icOverriddenConfs.get(i);
				if(icConf1 == icConf2) {
					// ok
				} else {
					if(icConf1 == null) {
						return false;
					}
					if(icConf2 == null) {
						return false;
					}
					if(!icConf1.equalsWithReleaseConfigurationOverride(icConf2)) {
						return false;
					}
				}
			}
		}
		
		if(this.stepConfs == other.stepConfs) {
			// ok
		} else {
			if(this.stepConfs == null) {
				return false;
			}
			if(other.stepConfs == null) {
				return false;
			}
			if(this.stepConfs.size() != other.stepConfs.size()) {
				return false;
			}
			for(int i = 0; i < this.stepConfs.size(); i ++) {
				ExportStepReleaseConfiguration exportStepConf1 = this.stepConfs.get(i);
				ExportStepReleaseConfiguration exportStepConf2 = other.stepConfs.get(i);
				if(exportStepConf1 == exportStepConf2) {
					// ok
				} else {
					if(exportStepConf1 == null) {
						return false;
					}
					if(exportStepConf2 == null) {
						return false;
					}
					if(!exportStepConf1.equalsWithExportStepReleaseConfiguration(exportStepConf2)) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public void removeDeletedReleaseConfigurations() {
		// Removal goes through the iterator so the for-each cannot fail with
		// ConcurrentModificationException. Only overrides are pruned; stepConfs is left as is.
		for(Iterator<ReleaseConfigurationOverride> iterator = icOverriddenConfs.iterator() ; iterator.hasNext(); ) {
			ReleaseConfigurationOverride icConfOverride = iterator.next();
			if(icConfOverride.getReleaseConfiguration().isDeleted()) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * Determines that there is no release configuration for index class defined.
	 * Configuration without Active value will also be considered to be empty. 
	 * @return true if no override has an Active value and there are no step configurations.
	 */
	public boolean isEmptyConfiguration() {
		// One override with a non-null Active makes the configuration non-empty, even with no step
		// configurations. For example, two overrides with Active null and an empty stepConfs give
		// true. The same overrides with one step configuration give false.
		if(this.icOverriddenConfs != null) {
			for(ReleaseConfigurationOverride conf : this.icOverriddenConfs) {
				if(conf.getActive() != null) {
					return false;
				}
			}
		}
		if(this.stepConfs == null) {
			return true;
		}
		if(this.stepConfs.isEmpty()) {
			return true;
		}
		return false;
	}
}
