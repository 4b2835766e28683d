/*
 * Holds an account's profile fields and answers permission questions by asking each of its groups
 * in turn: the user holds a permission as soon as any one group grants it. Global and access
 * checks go through hasGlobalPermission and hasAccessPermissions. Step checks first turn an
 * activity into its sufficient activity permissions and then ask the groups. canIndex and canOpen
 * combine the workflow state of a batch with these checks. The groups set is the state every check
 * shares; clone and backup give the copy its own set, so adding or removing a membership on one
 * side does not reach the other, while the Group objects themselves stay shared.
 */
package scanclient.model.auth;

import com.miriria.workflow.BranchingStep;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import scanclient.comm.BatchInfo;
import scanclient.model.AbstractVersionedEntity;
import scanclient.model.Batch;
import scanclient.model.IDeletable;
import scanclient.model.Job;
import scanclient.model.auth.perm.AccessPermission;
import scanclient.model.auth.perm.ActivityPermission;
import scanclient.model.auth.perm.AdminJobsPermission;
import scanclient.model.auth.perm.AdminPermission;
import scanclient.model.auth.perm.AdminUsersPermission;
import scanclient.model.auth.perm.BatchManagerPermission;
import scanclient.model.auth.perm.CreateGlobalAnnouncementPermission;
import scanclient.model.auth.perm.CreateGroupAnnouncementPermission;
import scanclient.model.auth.perm.CustomPermission;
import scanclient.model.auth.perm.GlobalPermission;
import scanclient.model.auth.perm.JobPermission;
import scanclient.model.auth.perm.ObjectPermission;
import scanclient.model.auth.perm.OverrideJobScanImageModePermission;
import scanclient.model.auth.perm.OverrideJobScanPageModePermission;
import scanclient.model.auth.perm.OverrideJobScanProfilePermission;
import scanclient.model.auth.perm.OverrideJobScanResolutionPermission;
import scanclient.model.auth.perm.OwnBatchesPermission;
import scanclient.model.auth.perm.Permission;
import scanclient.model.auth.perm.PrivateBatchesOfOthersPermission;
import scanclient.model.auth.perm.WorkOfflinePermission;
import scanclient.model.notification.Announcement;

import daltetec.model.workflow.BranchingStepImpl;
import daltetec.model.workflow.LinearStepImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.model.workflow.WorkflowUtils;

public class User extends AbstractVersionedEntity implements IDeletable {
	private static final long serialVersionUID = -6072936051582826876L;
	
	/**
	 * Activity identifiers at which canOpen allows a batch to be opened; a batch at any other
	 * activity is refused. The set is wrapped as unmodifiable, so this shared static set cannot
	 * change after the class is loaded.
	 */
	private static final Set<String> CLIENT_ACTIVITIES;
	static {
		Set<String> clientActivities = new HashSet<String>(4);
		clientActivities.add("com.miriria.batch.create");
		clientActivities.add("com.miriria.scan");
		clientActivities.add("com.miriria.index");
		CLIENT_ACTIVITIES = Collections.unmodifiableSet(clientActivities);
	}

	/**
	 * Built with the no-arg constructor, so its profile fields keep their defaults and its groups
	 * set starts empty; every permission check on it returns false until groups are added.
	 */
	public static final User TESTUSER = new User();

	/**
	 * getFullUserName compares authenticator with this value and leaves the user name unprefixed
	 * only when they match.
	 */
	public static final String SYSTEM_AUTHENTICATOR = "SystemAuthenticator";
	public static final String CLIENT_COMPONENT_AUTHENTICATOR = "ClientComponentAuthenticator";
	public static final String CLIENT_COMPONENT_GROUP = "__ITClientComponents__";
	public static final String EXTERNAL_AUTHENTICATOR = "AuthenticationService";

	private String authenticator;
	
	/**
	 * Transient, so it is not serialized and comes back null after deserialization, even though
	 * equalsWithUser still compares it.
	 */
	private transient AuthenticatorBase authenticatorMatcher = null;

	/**
	 * Profile strings start empty rather than null, but the setters accept null, and
	 * equalsWithUser compares each of them null-safely.
	 */
	private String userName = "";

	private String password = "";

	private String name = "";

	private String description = "";

	private String email = "";

	private boolean active = true;

	private boolean deleted = false;

	/**
	 * Every permission check iterates this set. Because setGroups can replace it with null,
	 * several checks first test for null and return false.
	 */
	private Set<Group> groups = new HashSet<Group>();
	protected LicenseGroup licenseGroup = null;

	protected Group primaryGroup = null;

	/**
	 * Return, whether the <code>user</code> holds a certain globalPermission.
	 */
	public boolean hasGlobalPermission(GlobalPermission globalPermission) {
		// A null or empty group set gives false. Otherwise the loop stops at the first group that
		// grants the permission.
		if (getGroups() == null)
			return false;
		for (Group group : getGroups()) {
			if (group.hasGlobalPermission(globalPermission))
				return true;
		}
		return false;
	}

	/**
	 * Return object permissions of the specified class.
	 *
	 * Objects are identified by ids. For convenience, admin permission is represented by an ObjectId of 0.
	 *
	 * @param <P> ObjectPermission parameter
	 * @param permClass Concrete type of permission to select
	 * @return Set containing matching object ids
	 */
	public <P extends ObjectPermission> Set<Long> getPermittedObjectIds(Class<P> permClass) {
		// Fails fast on a null class rather than returning an empty set.
		if (permClass == null)
			throw new NullPointerException("null permClass");

		Set<Long> ids = new HashSet<Long>();

		// For an admin the result is the single id 0, standing for all objects, instead of the ids
		// the groups list. For example, an admin whose groups name ids 5 and 7 gets {0}, so
		// callers must read 0 as a wildcard.
		if (isAdmin()) {
			ids.add(0L);
			return ids;
		}

		for (Group group : getGroups()) {
			for (Permission permission : group.getPermissions()) {
				// The class must match exactly, so subclasses of permClass are not collected. An
				// id granted by two groups appears once because the result is a set.
				if (permission.getClass().equals(permClass))
					ids.add(((ObjectPermission) permission).getObjectId());
			}
		}
		return ids;
	}

	/**
	 * Retrieve all object permissions assigned to this user.
	 *
	 * @return All object permissions that the user holds.
	 */
	public Map<Class<? extends ObjectPermission>, Set<Long>> getAllObjectPermissions() {
		// Keys are the concrete runtime classes of the permissions. Unlike getPermittedObjectIds,
		// there is no admin shortcut here, so an admin's map holds only what the groups actually
		// list.
		Map<Class<? extends ObjectPermission>, Set<Long>> objPermissions = new HashMap<Class<? extends ObjectPermission>, Set<Long>>();

		for (Group group : getGroups()) {
			for (Permission perm: group.getPermissions()) {
				if (perm instanceof ObjectPermission) {
					ObjectPermission objPerm = (ObjectPermission)perm;
					// The id set for a class is created lazily the first time that class is seen,
					// so classes the user never holds get no empty entry.
					Set<Long> objSet = objPermissions.get(objPerm.getClass());
					if (objSet == null) {
						objSet = new HashSet<Long>();
						objPermissions.put(objPerm.getClass(), objSet);
					}
					objSet.add(objPerm.getObjectId());
				}
			}
		}
		return objPermissions;
	}

	/**
	 * Returns whether the user can index the batch, either at the next linear index step or, for a branching
	 * current step, at the step itself or one of its index branches. <br />
	 * If linearOnly is true, only a linear current step is considered.
	 *
	 * @param batch the batch to index
	 * @param linearOnly whether only linear workflow steps are to be considered
	 * @return true, if indexing is possible for this user
	 */
	public boolean canIndex(Batch batch, boolean linearOnly) {
		if (batch != null) {
			// The current step is read from the batch's own state, while a linear step's successor
			// is looked up in the job's workflow below.
			StepImpl currentStep = WorkflowUtils.getCurrentStep(batch, false);
			// With linearOnly set, a branching current step is refused before any access check.
			if (linearOnly && !(currentStep instanceof LinearStepImpl))
				return false;
			// If the current step is a linear step we can use the next index
			// step as current one -- if it exists.
			if (currentStep instanceof LinearStepImpl) {
				// Now retrieve the next index step from the *original*
				// workflow.
				StepImpl nextStep = WorkflowUtils.findNextLinearIndexStep(batch.getJob().getWorkflow(), (LinearStepImpl) currentStep);
				// If no further index step is available in forward direction
				// -- false is returned.
				if (nextStep != null)
					return hasAccessToStep(nextStep, batch.getJob().getInstanceId());
				// Is the current step a branching step? -- Either it has branches
				// where this user can index, or it is itself an index step.
			} else if (currentStep instanceof BranchingStepImpl) {
				// A branching step succeeds either because it is itself an index step or because
				// one of its branches is an index step the user can access.
				BranchingStepImpl bs = (BranchingStepImpl) currentStep;

				// Branching index step is possible quite always!
				if (WorkflowUtils.isIndexStep(bs))
					return true;
				// ...otherwise: check availability of index branch.
				for (BranchingStep.Branch branch : bs.getBranches()) {
					// A branch that is not an index step is skipped even if the user could access
					// it. The first accessible index branch decides the result.
					if (!WorkflowUtils.isIndexStep((StepImpl) branch.getStep()))
						continue;
					if (hasAccessToStep((StepImpl) branch.getStep(), batch.getJob().getInstanceId()))
						return true;
				}
			}
		}
		// Reached for a null batch, for a linear step with no later index step, for a step of
		// neither kind, or when no index branch is accessible.
		return false;
	}

	/**
	 * Returns true if the user is able to open the specified batch using his current user rights. <br />
	 * New batches, batches without step state or activity, locked batches and batches at a non-client activity
	 * cannot be opened. Private batches of other users require the corresponding global permission.
	 *
	 * @param batchInfo the batch to open
	 * @return true, if the batch can be opened
	 */
	public boolean canOpen(BatchInfo batchInfo) {
		// The checks run from the batch's own state to the user's rights. The first failing
		// condition returns false, so later checks never see a locked or activity-less batch.
		if (batchInfo == null || batchInfo.isNewBatch()) {
			return false;
		}

		if (batchInfo.getStepState() == null) {
			return false;
		}

		if (batchInfo.isLocked()) {
			return false;
		}

		if (batchInfo.getActivity() == null) {
			return false;
		}

		// A batch whose activity is outside CLIENT_ACTIVITIES is refused even if the user has
		// access to its step.
		if (!CLIENT_ACTIVITIES.contains(batchInfo.getActivity())) {
			return false;
		}

		// Uses the step permissions carried on the batch info through the three-argument overload,
		// since no StepImpl is available here.
		if (!hasAccessToStep(batchInfo.getJobInstanceId(), batchInfo.activity, batchInfo.getCurrentStepPermissions())) {
			return false;
		}

		// A private batch opens only for its creator or for a holder of the global permission for
		// private batches of others.
		if (batchInfo.isPrivat()) {
			if (!(batchInfo.getCreateUserId() == getId() || hasGlobalPermission(PrivateBatchesOfOthersPermission.INSTANCE))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Passes the whole required array to each group in turn and returns true for the first group
	 * that answers true, so how the array is judged is decided per group.
	 */
	public boolean hasAccessPermissions(AccessPermission... requiredPermissions) {
		if (getGroups() == null)
			return false;
		for (Group group : getGroups()) {
			if (group.hasAccessPermissions(requiredPermissions))
				return true;
		}
		return false;
	}

	/**
	 * Return whether the user may access the given step of the job specified by jobId.
	 *
	 * @param step the step to access
	 * @param jobId the job instance id
	 * @return true, if one of the user's groups grants access to the step
	 */
	public boolean hasAccessToStep(StepImpl step, final long jobId) {
		// Takes the activity and custom permissions from the step, so the step must not be null.
		return hasAccessToStep(jobId, step.getActivity(), step.getCustomPermissions());
	}

	public boolean hasAccessToStep(long jobId, String activity, Collection<CustomPermission> customStepPermissions) {
		if (getGroups() == null) {
			return false;
		}

		// The activity is translated into its sufficient permissions once, before the loop, and
		// the same array is offered to every group.
		ActivityPermission[] stepPermissions = ActivityPermission.getSufficientPermissionsForActivity(activity);

		for (Group group : getGroups()) {
			if (group.hasAccessToStep(jobId, stepPermissions, customStepPermissions)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if the user holds the permissions required to create a new batch at the given step of the job.
	 *
	 * @param step the step at which the batch is created
	 * @param jobId the job instance id
	 * @return true, if batch creation is permitted
	 */
	public boolean canCreateBatch(final StepImpl step, final long jobId) {
		// Job derives the required permissions from the step and job id; the set is converted to
		// an array so it can be passed as varargs.
		final Set<AccessPermission> reqPerms = Job.getRequiredPermissionsForBatchCreation(step, jobId);
		return hasAccessPermissions(reqPerms.toArray(new AccessPermission[reqPerms.size()]));
	}

	public boolean hasAccessToPrivateBatchesOfOtherUsers() {
		return hasGlobalPermission(PrivateBatchesOfOthersPermission.INSTANCE);
	}

	public boolean hasAccessToBatchManager() {
		return hasAccessPermissions(BatchManagerPermission.INSTANCE);
	}

	public boolean hasAccessToBatchManagerForJob(final long jobId) {
		// An admin needs nothing else. Everyone else needs batch manager access plus either the
		// all-jobs permission or the permission for this job id.
		if (isAdmin())
			return true;

		if (!hasAccessPermissions(BatchManagerPermission.INSTANCE))
			return false;

		if (hasAccessPermissions(JobPermission.INSTANCE_ALL_JOBS))
			return true;

		return hasAccessPermissions(new JobPermission(jobId));
	}

	public boolean isAdmin() {
		return hasGlobalPermission(AdminPermission.INSTANCE);
	}

	public boolean isUserAdministrator() {
		return hasGlobalPermission(AdminUsersPermission.INSTANCE);
	}

	public boolean isJobAdministrator() {
		return hasAccessPermissions(AdminJobsPermission.INSTANCE);
	}

	public boolean isGlobalJobAdministrator() {
		// Both permissions go into one call, unlike isJobAdministrator, which asks only for the
		// job admin permission.
		return hasAccessPermissions(AdminJobsPermission.INSTANCE, JobPermission.INSTANCE_ALL_JOBS);
	}

	public boolean isJobAdministratorForJob(long jobId) {
		return hasAccessPermissions(AdminJobsPermission.INSTANCE, new JobPermission(jobId));
	}

	public boolean canDeleteOwnBatches() {
		return hasGlobalPermission(OwnBatchesPermission.INSTANCE);
	}

	public boolean canCreateAnnouncement(final boolean global, final boolean group) {
		// Each flag counts only when its own permission is held. With both flags false the result
		// is always false.
		if (global && hasGlobalPermission(CreateGlobalAnnouncementPermission.INSTANCE))
			return true;
		if (group && hasGlobalPermission(CreateGroupAnnouncementPermission.INSTANCE))
			return true;
		return false;
	}

	public boolean canDeleteAnnouncement(final Announcement anno) {
		// can delete any announcement if it has the right to create global ones
		if (hasGlobalPermission(CreateGlobalAnnouncementPermission.INSTANCE))
			return true;
		// ...or at group level, if it belongs to all target groups
		if (hasGlobalPermission(CreateGroupAnnouncementPermission.INSTANCE) && getGroups() != null && getGroups().containsAll(anno.getTargetGroups()))
			return true;
		return false;
	}

	public boolean canOverrideJobScanProfile() {
		return hasGlobalPermission(OverrideJobScanProfilePermission.INSTANCE);
	}

	public boolean canOverrideJobScanImageMode() {
		return hasGlobalPermission(OverrideJobScanImageModePermission.INSTANCE);
	}

	public boolean canOverrideJobScanPageMode() {
		return hasGlobalPermission(OverrideJobScanPageModePermission.INSTANCE);
	}

	public boolean canOverrideJobScanResolution() {
		return hasGlobalPermission(OverrideJobScanResolutionPermission.INSTANCE);
	}

	public boolean canWorkOffline() {
		return hasGlobalPermission(WorkOfflinePermission.INSTANCE);
	}

	public boolean canUseUnlicensedMode() {
		// Any one of the three routes is enough; the access route passes job admin and batch
		// manager together in a single call.
		return isAdmin() || isUserAdministrator() || hasAccessPermissions(AdminJobsPermission.INSTANCE, BatchManagerPermission.INSTANCE);
	}

	public static String md5(String input) {
		try {
			// Digests the ISO-8859-1 bytes of the input.
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();

			messageDigest.update(input.getBytes("ISO-8859-1"));
			byte[] resultByte = messageDigest.digest();

			StringBuffer result = new StringBuffer();
			for (int i = 0; i < resultByte.length; i++) {
				// Each byte is masked with 0xFF before conversion, so a negative byte such as -1
				// becomes 255 and prints as "ff" instead of a sign-extended int.
				result.append(Integer.toHexString(0xFF & resultByte[i]));
			}

			return result.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return input;
	}

	@Override
	public String toString() {
		String name = getName();
		// A user name "scan1" with the name "Scanner" prints as "scan1 (Scanner)"; with a null or
		// empty name, only "scan1" is printed.
		return (name == null || name.isEmpty()) ? getUserName() : getUserName() + " (" + name + ")";
	}

	@Override
	public User clone() {
		// The superclass copy shares the original's groups set, so it is replaced with a new set
		// holding the same Group objects.
		User copy = (User) super.clone();

		copy.groups = new HashSet<Group>(groups);

		return copy;
	}

	@Override
	public User backup() {
		User copy = (User) super.backup();
		// Same set copy as in clone, so changing the backup's memberships leaves the live user
		// untouched.
		copy.groups = new HashSet<Group>(groups);
		return copy;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	@Override
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFullUserName() {
		// With authenticator EXTERNAL_AUTHENTICATOR and user name "scan1", the result is
		// "AuthenticationService/scan1"; for the system authenticator it is just "scan1".
		if (authenticator.equals(SYSTEM_AUTHENTICATOR)) {
			return userName;
		}
		return authenticator + "/" + userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<Group> getGroups() {
		return groups;
	}

	public void setGroups(Set<Group> groups) {
		this.groups = groups;
	}

	public boolean isMemberOfGroup(final Group group) {
		// Membership follows the equals and hashCode of Group as used by the set, not object
		// identity.
		return this.groups.contains(group);
	}

	public LicenseGroup getLicenseGroup() {
		return licenseGroup;
	}

	public void setLicenseGroup(LicenseGroup licenseGroup) {
		this.licenseGroup = licenseGroup;
	}

	public Group getPrimaryGroup() {
		return primaryGroup;
	}

	public void setPrimaryGroup(Group primaryGroup) {
		this.primaryGroup = primaryGroup;
	}

	public String getAuthenticator() {
		return authenticator;
	}

	public void setAuthenticator(String authenticator) {
		this.authenticator = authenticator;
	}

	public AuthenticatorBase getAuthenticatorMatcher() {
		return authenticatorMatcher;
	}

	public void setAuthenticatorMatcher(AuthenticatorBase authenticatorMatcher) {
		this.authenticatorMatcher = authenticatorMatcher;
	}

	/**
	 * Compares the fields of this user with those of another user, not
	 * including the id.
	 * 
	 * @param other the user to compare with
	 * @return true, if two user objects are identical on the tested fields
	 */
	public boolean equalsWithUser(User other) {
		// The id is left out, so two records for the same person loaded from different sources can
		// still compare as equal. Each field is compared null-safely and the first difference
		// returns false.
		if (other == null)
			return false;

		if (authenticator == null) {
			if (other.authenticator != null)
				return false;
		} else if (!authenticator.equals(other.authenticator))
			return false;

		// An identical reference, including both null, counts as a match. Otherwise equals on the
		// matcher decides.
		if (authenticatorMatcher == other.authenticatorMatcher)
			; // Identical objects or both null ;-)
		else if (authenticatorMatcher == null)
			return false;
		else if (!authenticatorMatcher.equals(other.authenticatorMatcher))
			return false;

		if (userName == null) {
			if (other.userName != null)
				return false;
		} else if (!userName.equals(other.userName))
			return false;

		if (password == null) {
			if (other.password != null)
				return false;
		} else if (!password.equals(other.password))
			return false;

		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;

		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;

		if (email == null) {
			if (other.email != null)
				return false;
		} else if (!email.equals(other.email))
			return false;

		if (active != other.active)
			return false;
		if (deleted != other.deleted)
			return false;

		// The sets compare by content through Set.equals, so the same groups held in different set
		// instances count as equal.
		if (groups == other.groups)
			; // Identical objects
		else if (groups == null) {
			return false;
		} else if (!groups.equals(other.groups))
			return false;

		if (licenseGroup == other.licenseGroup)
			; // Identical objects
		else if (licenseGroup == null) {
			return false;
		} else if (!licenseGroup.equals(other.licenseGroup))
			return false;

		if (primaryGroup == other.primaryGroup)
			; // identical objects
		else if (primaryGroup == null)
			return false;
		else if (!primaryGroup.equals(other.primaryGroup))
			return false;

		// Reached only when every compared field matched.
		return true;
	}
}
