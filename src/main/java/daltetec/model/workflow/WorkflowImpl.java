/*
 * Models a workflow as a graph of steps: a start step from which traversals begin, plus a flat set
 * of every step that lookups, equality checks and membership guards use. Copies get their own
 * empty step set, and the step graph is rebuilt into them from the start step. The
 * configuration-copy methods pair each step here with a counterpart in an older workflow through
 * equalsAsStepType. The fork/join analyses walk the graph depth-first and keep the steps on the
 * current path in an openSteps set so that cycles end a path instead of recursing forever.
 */
package daltetec.model.workflow;

import com.miriria.workflow.BranchingStep;
import com.miriria.workflow.ForkStep;
import com.miriria.workflow.Step;
import com.miriria.workflow.Workflow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.Job;
import scanclient.model.index.IndexStepConf;
import scanclient.util.Holder;

public class WorkflowImpl extends AbstractUuidEntity implements Workflow, Serializable {
	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = Logger.getLogger(WorkflowImpl.class);
	
	/**
	 * Set separately from allSteps; nothing here checks that the start step is a member of that
	 * set.
	 */
	private StepImpl startStep;
	/**
	 * A HashSet, so membership depends on StepImpl's equals/hashCode; findJoinForFork,
	 * getCompatibleSteps and getForkLevelForStep reject steps that are not in it.
	 */
	private Set<StepImpl> allSteps = new HashSet<StepImpl>();
	
	private String name = null;
	private String description = null;
	
	
	@Override
	public Step getInitialStep() {
		return startStep;
	}
	
	
	public StepImpl getStartStep() {
		return startStep;
	}
	public void setStartStep(StepImpl startStep) {
		this.startStep = startStep;
	}
	
	
	public Set<StepImpl> getAllSteps() {
		return allSteps;
	}
	/**
	 * Only the copy methods use this, to give a copy its own empty set so that it never shares the
	 * original's.
	 */
	private void setAllSteps(Set<StepImpl> allSteps) {
		this.allSteps = allSteps;
	}
	
	
	/**
	 * Returns false and leaves the set unchanged when an equal step is already present.
	 */
	public boolean addStep(StepImpl step) {
		return allSteps.add(step);
	}
	public boolean removeStep(StepImpl step) {
		return allSteps.remove(step);
	}
	
	
	/**
	 * Linear scan returning the first match in hash order, so duplicate names give an arbitrary
	 * one; returns null when nothing matches.
	 */
	public StepImpl getStepByName(String name) {
		for (StepImpl step : allSteps) {
			if (step.getName().equals(name)) {
				return step;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first step here for which equalsAsStepType holds against a step that usually
	 * belongs to another workflow; the equality and copy methods rely on this pairing.
	 */
	public StepImpl getStepByNameAndActivity(StepImpl step) {
		for (StepImpl it : allSteps) {
			if (it.equalsAsStepType(step)) {
				return it;
			}
		}
		
		return null;
	}
	
	public StepImpl getStepByUuid(String uuid) {
		for (StepImpl step : allSteps) {
			if (step.getUuid().equals(uuid)) {
				return step;
			}
		}
		
		return null;
	}
	
	/**
	 * Steps without a configuration are skipped rather than failing on the null.
	 */
	public StepConfigurationImpl getStepConfigurationByUuid(String uuid) {
		for (StepImpl step : allSteps) {
			StepConfigurationImpl sc = step.getConfiguration();
			
			if (sc != null && sc.getUuid().equals(uuid)) {
				return sc;
			}
		}
		
		return null;
	}
	
	
	@Override
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	@Override
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	@Override
	public WorkflowImpl backup() {
		// The base class copies the entity data; then the step graph is rebuilt from the start
		// step, with the new workflow passed as owner. A null start step yields a copy with no
		// steps.
		WorkflowImpl backup = (WorkflowImpl) super.backup();
		
		backup.setAllSteps(new HashSet<StepImpl>());
		backup.setStartStep(startStep != null ? startStep.backupInWorkflow(backup) : null);
		
		return backup;
	}
	
	
	public WorkflowImpl duplicateInJob(Job job) {
		// Same shape as backup, but starts from clone and hands the step duplication a fresh empty
		// step-to-step map and the target job.
		WorkflowImpl duplicate = (WorkflowImpl) super.clone();
		
		duplicate.setAllSteps(new HashSet<StepImpl>());
		duplicate.setStartStep(
				startStep != null ? startStep.duplicateInJob(
						duplicate,
						new HashMap<StepImpl, StepImpl>(),
						job
					) :
					null);
		
		return duplicate;
	}
	
	
	
	public boolean equalsAsGraph(WorkflowImpl o) {
		/* Compares only the basic data and the structure of the steps.
		 * equalsWithWorkflow(o) additionally compares the steps themselves.
		 */
		if (o == null)
			return false;
		
		// Null-safe name comparison: two nulls are equal, and a null never equals a non-null.
		if (this.name == null) {
			if (o.name != null) {
				return false;
			}
		} else if (!this.name.equals(o.name)) {
			return false;
		}

		if (this.description == null) {
			if (o.description != null) {
				return false;
			}
		} else if (!this.description.equals(o.description)) {
			return false;
		}
		
		// The same set reference, including both being null, counts as equal without a per-step
		// check. Otherwise the sizes must match, and every step here must find a counterpart in o.
		if (this.allSteps == o.allSteps) {
			// same collection: nothing to compare
		} else if (this.allSteps == null || o.allSteps == null) {
			return false;
		} else {
			if (this.allSteps.size() != o.allSteps.size()) {
				return false;
			}
			
			for (StepImpl thisStep : this.allSteps) {
				StepImpl oStep = o.getStepByNameAndActivity(thisStep);
				
				if (oStep == null) {
					return false;
				}
			}
		}

		if (this.startStep == null) {
			if (o.startStep != null) {
				return false;
			}
		}  else {
			// The structure is compared from the start steps with a fresh visited set; when o has
			// no start step, that null is passed on to the step comparison.
			if (!this.startStep.equalsAsGraph(o.startStep, new HashSet<StepImpl>())) {
				return false;
			}
		}

		return true;
	}
	
	
	public boolean equalsWithWorkflow(WorkflowImpl o) {
		// A null o is rejected here, so the dereferences below are reached only for a non-null
		// argument.
		if (!equalsAsGraph(o)) {
			return false;
		}
		
		if (this.allSteps == o.allSteps) {
			return true;
		} else if (this.allSteps == null || o.allSteps == null) {
			return false;
		}
		
		if (this.allSteps.size() != o.allSteps.size()) {
			return false;
		}
		
		// equalsAsGraph already ensured that both start steps are null when this one is
		if (this.startStep != null && !this.startStep.equalsWithStep(o.getStartStep(), new HashSet<StepImpl>())) {
			return false;
		}

		return true;
	}
	
	
	public void copyWorkflowFrom(WorkflowImpl workflow) {
		// The step objects and start step of the source are shared, not copied. Passing this
		// workflow itself ends with an empty step set, because the source set is cleared before it
		// is read.
		allSteps.clear();
		startStep = null;
		
		for (StepImpl s : workflow.allSteps) {
			addStep(s);
		}
		
		this.name = workflow.name;
		this.description = workflow.description;
		this.startStep = workflow.startStep;
	}
	
	
	public void copyConfigurationFrom(Job job) {
		// Each step here takes its parameters, step configuration (resolved with the job) and
		// custom permissions from its counterpart in the job's current workflow. Steps without a
		// counterpart keep their own values.
		WorkflowImpl oldWorkflow = job.getWorkflow();
		StepImpl oldCounterpart;
		
		for (StepImpl newStep : allSteps) {
			oldCounterpart = oldWorkflow.getStepByNameAndActivity(newStep);
			
			if (oldCounterpart != null) {
				logger.debug(String.format("Copying parameters/security of Step name=%s, activity=%s " +
						"from workflow %s to %s",
						newStep.getName(), newStep.getActivity(), oldWorkflow.getName(), this.getName()));
				
				
				newStep.copyParametersFrom(oldCounterpart);
				newStep.copyStepConfigurationFrom(oldCounterpart, job);
				newStep.copyCustomPermissionsFrom(oldCounterpart);
			} else {
				logger.debug(String.format("Step name=%s, activity=%s not found in the original workflow. Leaving its parameters/security unchanged.",
						newStep.getName(), newStep.getActivity()));
			}
			
		}
		
	}
	
	public void copyStepConfigurationFrom(Job job) {
		// Like copyConfigurationFrom, but copies only the step configuration, again resolved
		// against the job.
		WorkflowImpl oldWorkflow = job.getWorkflow();
		StepImpl oldCounterpart;
		
		for (StepImpl newStep : allSteps) {
			oldCounterpart = oldWorkflow.getStepByNameAndActivity(newStep);
			
			if (oldCounterpart != null) {
				logger.debug(String.format("Copying StepConf of Step name=%s, activity=%s " +
						"from workflow %s to %s",
						newStep.getName(), newStep.getActivity(), oldWorkflow.getName(), this.getName()));
				
				
				newStep.copyStepConfigurationFrom(oldCounterpart, job);
			} else {
				logger.debug(String.format("Step name=%s, activity=%s not found in the original workflow. Leaving its StepConf unchanged.",
						newStep.getName(), newStep.getActivity()));
			}
			
		}
		
	}
	
	
	/**
	 * Copies only the custom permissions, taking the old workflow directly instead of through a
	 * job.
	 */
	public void copySecurityFrom(WorkflowImpl oldWorkflow) {
		StepImpl oldCounterpart;
		
		for (StepImpl newStep : allSteps) {
			oldCounterpart = oldWorkflow.getStepByNameAndActivity(newStep);
			
			if (oldCounterpart != null) {
				logger.debug(String.format("Copying security of Step name=%s, activity=%s " +
						"from workflow %s to %s",
						newStep.getName(), newStep.getActivity(), oldWorkflow.getName(), this.getName()));
				
				newStep.copyCustomPermissionsFrom(oldCounterpart);
			} else {
				logger.debug(String.format("Step name=%s, activity=%s not found in the original workflow. Leaving its security unchanged.",
						newStep.getName(), newStep.getActivity()));
			}
			
		}
	}
	
	
	/**
	 * Copies only the configuration helper of each matched step.
	 */
	public void copyConfigurationHelperFrom(WorkflowImpl oldWorkflow) {
		StepImpl oldCounterpart;
		
		for (StepImpl newStep : allSteps) {
			oldCounterpart = oldWorkflow.getStepByNameAndActivity(newStep);
			
			if (oldCounterpart != null) {
				logger.debug(String.format("Copying helper class of Step name=%s, activity=%s " +
						"from workflow %s to %s",
						newStep.getName(), newStep.getActivity(), oldWorkflow.getName(), this.getName()));
				
				newStep.copyConfigurationHelperFrom(oldCounterpart);
			} else {
				logger.debug(String.format("Step name=%s, activity=%s not found in the original workflow. Leaving its helper class unchanged.",
						newStep.getName(), newStep.getActivity()));
			}
			
		}
		
	}
	
	
	/**
	 * Duplicate names collapse into one entry.
	 */
	public Set<String> getAllStepNames() {
		Set<String> allStepNames = new HashSet<String>();
		
		for (StepImpl step : allSteps) {
			allStepNames.add(step.getName());
		}
		
		return allStepNames;
	}
	
	
	/**
	 * Carries the step at fault: the fork under analysis for join errors, the join itself for a
	 * join without a fork, and the target for an unreachable step.
	 */
	public static class MalformedWorkflowException extends Exception {
		private final StepImpl problemStep;
		
		public MalformedWorkflowException(String msg, StepImpl problemStep) {
			super(msg);
			this.problemStep = problemStep;
		}
		
		
		public StepImpl getProblemStep() {
			return problemStep;
		}
		
	}
	
	
	public JoinStepImpl findJoinForFork(ForkStepImpl fork) throws MalformedWorkflowException {
		/* The matching join is the one reached after passing the same number of
		 * forks and joins, starting from the given fork.
		 * 
		 * return: the JoinStep corresponding to this fork, null if it's not reachable
		 */
		if (!allSteps.contains(fork)) {
			// A null fork also ends up here, because a null is never a member of the set.
			throw new IllegalArgumentException(String.format(
					"Provided Fork step '%s' does not belong to this workflow",
					(fork == null ? null : fork.getName())));
		}
		
		// A sentinel join meaning that a path ended without reaching any join; it is mapped back
		// to null before returning.
		JoinStepImpl propagateDummy = new JoinStepImpl();
		
		// Sized so that a set holding every step would not rehash at the default load factor of
		// 0.75, e.g. 9 steps give 13.
		int estimatedNBranches = (int)(allSteps.size()/0.75) + 1;
		// The level starts at -1 because the walk begins on the fork itself, which raises it to 0.
		// Example: F→A→J gives F at 0, then J matches at level 0. In F→F2→J2→J, F2 raises the
		// level to 1, J2 lowers it to 0 and the walk moves on, so J matches.
		JoinStepImpl join = findJoin(
				fork,
				fork,
				propagateDummy,
				null,
				-1,
				new HashSet<StepImpl>(estimatedNBranches)
				);
		
		return join == propagateDummy ? null : join;
	}
	
	
	/**
	 * Depth-first walk in which result threads the join found so far. Every path must end at the
	 * same join, or every path must end with no join; any disagreement throws. Steps are added to
	 * openSteps before their visit and removed on return.
	 */
	private JoinStepImpl findJoin(ForkStepImpl fork, StepImpl step, JoinStepImpl propagateTarget, JoinStepImpl result, int forkLevel, Set<StepImpl> openSteps)
			throws MalformedWorkflowException {
		
		// A path that ended counts as the sentinel; this conflicts with a real join found earlier
		// on another path.
		if (step == null) {
			if (result == null) {
				result = propagateTarget;
			} else if (result != propagateTarget) {
				throw new MalformedWorkflowException(String.format(
						"Workflow with id=%d is malformed: cannot find join step",
					getId()),
					fork);
			}
			
			// Removing a null is harmless and leaves the set unchanged.
			openSteps.remove(step);
			return result;
		}
		
		if (step instanceof JoinStepImpl) {
			// A join at level 0 or below closes the starting fork; a different join found earlier
			// makes the workflow malformed.
			if (forkLevel <= 0) {
				if (result != null && result != step) {
					throw new MalformedWorkflowException(String.format(
							"Workflow with id=%d is malformed: cannot find join step",
						getId()),
						fork);
				}
				
				openSteps.remove(step);
				return (JoinStepImpl)step;
			}
			
			// A nested join closes an inner fork; control falls through to the code after the
			// chain, which continues one level further out.
			forkLevel--;
		} else if (step instanceof LinearStepImpl) {
			if (step instanceof ForkStepImpl) {
				// The starting fork is not in openSteps on the first visit, so finding it there
				// means a path led back into it.
				if (step == fork && openSteps.contains(step)) {
					throw new MalformedWorkflowException(String.format(
							"Workflow with id=%d is malformed: Fork step name='%s' is part of " +
							"a cyclic chain of steps",
							getId(),
							step.getName()),
							fork);
				}
				
				forkLevel++;
			}
			
			StepImpl stepFollowing = ((LinearStepImpl)step).getStepFollowing();
			
			// A follower already on the current path is skipped, and result is left unchanged. A
			// null follower is still visited and is treated as an ended path.
			if (!openSteps.contains(stepFollowing)) {
				openSteps.add(stepFollowing);
				result = findJoin(fork, stepFollowing, propagateTarget, result, forkLevel, openSteps);
			}
			openSteps.remove(step);
			return result;
		} else if (step instanceof BranchingStepImpl) {
			// Each branch receives the result found so far. Example: one branch reaching J while
			// another ends with no join throws, because the sentinel differs from J.
			for (BranchingStep.Branch branch : ((BranchingStepImpl)step).getBranches()) {
				StepImpl branchStep = ((BranchingStepImpl.BranchImpl)branch).getBranchStep();
				
				if (!openSteps.contains(branchStep)) {
					openSteps.add(branchStep);
					JoinStepImpl branchJoinFound = findJoin(fork, branchStep, propagateTarget, result, forkLevel, openSteps);
					
					if (result == null) {
						result = branchJoinFound;
					} else if (result != branchJoinFound) {
						throw new MalformedWorkflowException(String.format(
								"Workflow with id=%d is malformed: cannot find join step",
							getId()),
							fork);
					}
				}
			}
			
			openSteps.remove(step);
			return result;
		} else {
			// Only linear and branching steps are handled; any other subclass is rejected.
			throw new RuntimeException("Unknown step type: " + step.getClass().getName());
		}
		
		
		// a nested join: continue with the step following it
		StepImpl stepFollowing = ((LinearStepImpl)step).getStepFollowing();
		
		// The level was already lowered for the nested join, so this continues with its follower
		// one nesting level out.
		if (!openSteps.contains(stepFollowing)) {
			openSteps.add(stepFollowing);
			result = findJoin(fork, stepFollowing, propagateTarget, result, forkLevel, openSteps);
		}
		openSteps.remove(step);
		return result;
	}
	
	
	/**
	 * Each fork in the set is validated and the join found is discarded; a fork whose paths all
	 * end without a join passes, because findJoinForFork then returns null.
	 */
	public void checkForkSteps() throws MalformedWorkflowException {
		for (StepImpl step : this.getAllSteps()) {
			if (step instanceof ForkStepImpl) {
				findJoinForFork((ForkStepImpl)step);
			}
		}
	}
	
	
	/**
	 * The walk starts from the start step, not from the given step, so steps unreachable from it
	 * are never collected. Forks are told apart only by name.
	 */
	public Set<StepImpl> getCompatibleSteps(StepImpl step) throws MalformedWorkflowException {
		/* A step is compatible with the given one when both are reached with the same
		 * innermost open fork (or with no open fork at all).
		 */
		if (!allSteps.contains(step)) {
			throw new IllegalArgumentException(String.format(
					"Provided step %s does not belong to this workflow",
					(step == null ? null : step.getName())));
		}
		
		int estimatedNBranches = (int)(allSteps.size()/0.75) + 1;
		
		Map<StepImpl, String> openForksForEachStep = new HashMap<StepImpl, String>(estimatedNBranches);
		Set<StepImpl> openSteps = new HashSet<StepImpl>(estimatedNBranches);
		Set<StepImpl> compatibleSteps = new HashSet<StepImpl>(estimatedNBranches);
		LinkedList<String> openForks = new LinkedList<String>();
		
		// openForks holds the names of the enclosing forks; the innermost one starts as null,
		// meaning top level.
		getCompatibleStepsIntern(
				step,
				startStep,
				null,
				openForks,
				openSteps,
				openForksForEachStep,
				compatibleSteps
				);
		
		return compatibleSteps;
	}
	
	/**
	 * Each step is recorded with the innermost fork open on arrival, so a fork records the outer
	 * level and a join records the fork it closes. When the target is reached, the steps recorded
	 * so far are collected; later steps are compared as they are visited. A step reached again by
	 * another path takes the later value.
	 */
	private void getCompatibleStepsIntern(
			StepImpl target,
			StepImpl step,
			String openForks,
			LinkedList<String> openForksList,
			Set<StepImpl> openSteps,
			Map<StepImpl, String> openForksForEachStep,
			Set<StepImpl> compatibleSteps)
			throws MalformedWorkflowException {
		/* Records the innermost open fork of the current step, collects the steps
		 * sharing it with the target, then visits the following steps.
		 */
		openForksForEachStep.put(step, openForks);
		
		// The target itself matches its own entry, so it is always in the result when it is
		// reachable.
		if (step == target) {
			for (Map.Entry<StepImpl, String> entry : openForksForEachStep.entrySet()) {
				String otherFork = entry.getValue();
				
				if (
						(openForks == null && otherFork == null) ||
						(openForks != null && openForks.equals(otherFork))
				) {
					compatibleSteps.add(entry.getKey());
				}
			}
		} else if (openForksForEachStep.containsKey(target)) {
			String curFork = openForksForEachStep.get(target);
			
			if (
					(curFork == null && openForks == null) ||
					(curFork != null && curFork.equals(openForks))
			) {
				compatibleSteps.add(step);
			}
		}
		
		StepImpl stepFollowing;
		
		if (step instanceof LinearStepImpl) {
			if (step instanceof ForkStepImpl) {
				// Example: S→F→A→J→E records S:null, F:null, A:"F", J:"F", E:null, so target A
				// yields {A, J}.
				openForksList.push(openForks);
				openForks = step.getName();
			} else if (step instanceof JoinStepImpl) {
				// An empty stack at a join means no fork was opened on this path.
				if (!openForksList.isEmpty()) {
					openForks = openForksList.pop();
				} else {
					throw new MalformedWorkflowException(String.format(
							"Workflow with id=%d is malformed: join without fork",
						getId()),
						step);
				}
			}
			
			stepFollowing = ((LinearStepImpl)step).getStepFollowing();
			
			if (stepFollowing != null && !openSteps.contains(stepFollowing)) {
				openSteps.add(stepFollowing);
				getCompatibleStepsIntern(
						target,
						stepFollowing,
						openForks,
						openForksList,
						openSteps,
						openForksForEachStep,
						compatibleSteps);
			}
			
		} else if (step instanceof BranchingStepImpl) {
			for (BranchingStep.Branch branch : ((BranchingStepImpl)step).getBranches()) {
				StepImpl branchStep = ((BranchingStepImpl.BranchImpl)branch).getBranchStep();
				
				if (branchStep != null && !openSteps.contains(branchStep)) {
					openSteps.add(branchStep);
					getCompatibleStepsIntern(
							target,
							branchStep,
							openForks,
							new LinkedList<String>(openForksList),
							openSteps,
							openForksForEachStep,
							compatibleSteps);
				}
			}
			
		} else {
			throw new RuntimeException("Unknown step type: " + step.getClass().getName());
		}
		
		
		openSteps.remove(step);
	}
	
	
	public ForkStep.ForkLevel getForkLevelForStep(StepImpl step) throws MalformedWorkflowException {
		if (!allSteps.contains(step)) {
			throw new IllegalArgumentException(String.format(
					"Provided step %s does not belong to this workflow",
					(step == null ? null : step.getName())));
		}
		
		// Holds the fork level of the innermost fork open at the current point of the walk; its
		// value when the target is reached is the result.
		Holder<ForkStep.ForkLevel> lastForkLevelFound = new Holder<ForkStep.ForkLevel>();
		
		boolean targetReachable = getForkLevelForStepIntern(
				step,
				startStep,
				lastForkLevelFound,
				new LinkedList<ForkStep.ForkLevel>(),
				new HashSet<StepImpl>(),
				"");
		
		// The walk starts from the start step, so a step that is in the set but not reachable from
		// it is reported as malformed.
		if (!targetReachable) {
			throw new MalformedWorkflowException("Step is not accessible", step);
		}
		
		return lastForkLevelFound.get();
	}
	
	/**
	 * Returns true once the target is reached, which stops the remaining branches. The target's
	 * own level is not applied, so a fork target reports the level of the fork around it.
	 */
	private boolean getForkLevelForStepIntern(StepImpl target, StepImpl step, Holder<ForkStep.ForkLevel> forkLevelForTarget, LinkedList<ForkStep.ForkLevel> openFkLvls, Set<StepImpl> openSteps, String indent) throws MalformedWorkflowException {
		boolean targetFound = false;
		
		if (target == step) {
			targetFound = true;
		} else {
			if (step instanceof LinearStepImpl) {
				if (step instanceof ForkStepImpl) {
					// The enclosing level is saved so that the matching join can restore it.
					openFkLvls.push(forkLevelForTarget.get());
					
					forkLevelForTarget.set(((ForkStepImpl)step).getForkLevel());
				} else if (step instanceof JoinStepImpl) {
					if (!openFkLvls.isEmpty()) {
						forkLevelForTarget.set(openFkLvls.pop());
					} else {
						throw new MalformedWorkflowException(String.format(
								"Workflow with id=%d is malformed: join without fork",
							getId()),
							step);
					}
				}
				
				StepImpl stepFollowing = ((LinearStepImpl)step).getStepFollowing();
				
				if (stepFollowing != null && !openSteps.contains(stepFollowing)) {
					openSteps.add(stepFollowing);
					targetFound = getForkLevelForStepIntern(
							target,
							stepFollowing,
							forkLevelForTarget,
							openFkLvls,
							openSteps,
							indent);
				}
				
			} else if (step instanceof BranchingStepImpl) {
				ForkStep.ForkLevel lastForkLevel = forkLevelForTarget.get();
				
				
				for (BranchingStep.Branch branch : ((BranchingStepImpl)step).getBranches()) {
					StepImpl branchStep = ((BranchingStepImpl.BranchImpl)branch).getBranchStep();
					
					if (branchStep != null && !openSteps.contains(branchStep)) {
						// Resets the level to its value at the branching point, because an earlier
						// branch may have changed it.
						forkLevelForTarget.set(lastForkLevel);
						openSteps.add(branchStep);
						
						targetFound = getForkLevelForStepIntern(
								target,
								branchStep,
								forkLevelForTarget,
								new LinkedList<ForkStep.ForkLevel>(openFkLvls),
								openSteps,
								indent + "\t");
						
						if (targetFound) {
							break;
						}
					}
				}
				
			} else {
				throw new RuntimeException("Unknown step type: " + step.getClass().getName());
			}
		}
		
		openSteps.remove(step);
		
		return targetFound;
	}
	
	
	public void removeDeletedObjectsFormConfiguration() {
		StepConfigurationImpl conf;
		
		for (StepImpl step : getAllSteps()) {
			conf = step.getConfiguration();
			
			// Index configurations drop deleted index fields and form types, export configurations
			// drop deleted release configurations, and other configuration types are left
			// unchanged.
			if (conf instanceof IndexStepConf) {
				IndexStepConf isc = (IndexStepConf)conf;
				
				isc.removeDeletedIndexFields();
				isc.removeDeletedFormTypes();
			} else if (conf instanceof ExportStepConfiguration) {
				((ExportStepConfiguration)conf).removeDeletedReleaseConfigurations();
			}
		}
	}
	
	
	/**
	 * Returns true on the first step whose activity equals the argument; an empty workflow gives
	 * false.
	 */
	public boolean hasStepWithActivity(String activity) {
		for (StepImpl step : allSteps) {
			if (step.getActivity().equals(activity)) {
				return true;
			}
		}
		
		return false;
	}
	
}
