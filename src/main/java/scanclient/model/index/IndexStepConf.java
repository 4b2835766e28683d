/*
 * Keeps an index step's settings as a map from index class to IndexClassConf, in insertion order,
 * next to an optional review configuration. Copies made by clone and backup replace that map with
 * new IndexClassConf clones, so edits to a copy never reach the configuration it came from.
 * Equality compares the inherited settings first, then the per-class settings for the same set of
 * classes, then the review configuration.
 */
package scanclient.model.index;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import scanclient.model.Job;

import daltetec.model.workflow.LinearStepImpl;
import daltetec.model.workflow.ReviewStepConfiguration;
import daltetec.model.workflow.StepConfigurationImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.model.workflow.WorkflowImpl;
import daltetec.model.workflow.WorkflowUtils;

/**
 * Configuration of an index step: per index class settings (IndexClassConf) and the review
 * settings.
 */
public class IndexStepConf extends StepConfigurationImpl {
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by the conf's own index class, so each class has at most one conf.
	 */
	private Map<IndexClass, IndexClassConf> indexClassConfs = new LinkedHashMap<IndexClass, IndexClassConf>();
	private ReviewStepConfiguration reviewConfiguration;

	/**
	 * @return a copy of the configuration of the first index step of the job's workflow, or an
	 *         empty configuration if the job has no index step
	 */
	public static IndexStepConf createFromJob(Job job) {
		// A null job, a null workflow or a start step that is not linear all lead to an empty
		// configuration instead of an error.
		WorkflowImpl wf = job != null ? job.getWorkflow() : null;
		StepImpl start = wf != null ? wf.getStartStep() : null;
		if (start instanceof LinearStepImpl) {
			StepImpl idx = WorkflowUtils.findNextLinearIndexStep(wf, (LinearStepImpl) start);
			if (idx != null && idx.getConfiguration() instanceof IndexStepConf)
				return ((IndexStepConf) idx.getConfiguration()).backup();
		}
		return new IndexStepConf();
	}

	public Set<IndexClass> getAllIndexClasses() {
		// Returns a copy in insertion order, so callers can remove classes while iterating over
		// it.
		return new LinkedHashSet<IndexClass>(indexClassConfs.keySet());
	}

	/**
	 * @return the settings of the index class, or null if it has none
	 */
	public IndexClassConf getIndexClassConf(IndexClass ic) {
		return indexClassConfs.get(ic);
	}

	public void addIndexClassConf(IndexClassConf conf) {
		// A second conf for the same index class replaces the first.
		indexClassConfs.put(conf.getIndexClass(), conf);
	}

	public ReviewStepConfiguration getReviewConfiguration() {
		return reviewConfiguration;
	}

	public void setReviewConfiguration(ReviewStepConfiguration reviewConfiguration) {
		this.reviewConfiguration = reviewConfiguration;
	}

	public void removeDeletedIndexFields() {
		for (IndexClassConf c : indexClassConfs.values())
			c.removeDeletedFields();
	}

	public void removeDeletedFormTypes() {
		for (IndexClassConf c : indexClassConfs.values())
			c.removeDeletedFormTypes();
	}

	@Override
	public IndexStepConf clone() {
		IndexStepConf c = (IndexStepConf) super.clone();
		copyConfs(c);
		return c;
	}

	@Override
	public IndexStepConf backup() {
		IndexStepConf c = (IndexStepConf) super.backup();
		copyConfs(c);
		return c;
	}

	private void copyConfs(IndexStepConf c) {
		// Uses a new map instead of the one the shallow copy shares, and clones each conf, whose
		// clone also copies its per-field settings.
		c.indexClassConfs = new LinkedHashMap<IndexClass, IndexClassConf>();
		for (IndexClassConf conf : indexClassConfs.values())
			c.addIndexClassConf(conf.clone());
	}

	@Override
	public StepConfigurationImpl duplicateInJob(Job job) {
		// Returns a deep copy; the job argument is not used.
		return clone();
	}

	@Override
	public boolean isEmptyConfiguration() {
		return isScriptEmpty() && indexClassConfs.isEmpty() && reviewConfiguration == null;
	}

	@Override
	public boolean usesIndexClass(IndexClass ic) {
		return indexClassConfs.containsKey(ic);
	}

	@Override
	public void removeIndexClass(IndexClass ic) {
		indexClassConfs.remove(ic);
	}

	@Override
	public boolean equalsWithStepConfiguration(StepConfigurationImpl o) {
		if (!super.equalsWithStepConfiguration(o))
			return false;
		IndexStepConf other = (IndexStepConf) o;
		// Compares the key sets as sets, so order does not matter. After this check each a is a
		// stored, non-null conf and each b exists for the same class.
		if (!indexClassConfs.keySet().equals(other.indexClassConfs.keySet()))
			return false;
		for (Iterator<IndexClass> it = indexClassConfs.keySet().iterator(); it.hasNext();) {
			IndexClass ic = it.next();
			IndexClassConf a = indexClassConfs.get(ic), b = other.indexClassConfs.get(ic);
			if (!a.equalsWith(b))
				return false;
		}
		return Objects.equals(reviewConfiguration, other.reviewConfiguration);
	}
}
