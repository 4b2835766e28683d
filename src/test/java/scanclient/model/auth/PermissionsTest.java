/*
 * Builds users from groups of permissions and checks User's access questions. Groups hold specific
 * permissions, such as one job ID, scanning, a named custom permission or batch manager, or
 * general ones, such as all jobs, all custom steps or admin. The tests then check which job IDs,
 * activity names and required custom permission sets each user is allowed.
 */
package scanclient.model.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import scanclient.model.auth.perm.AdminPermission;
import scanclient.model.auth.perm.BatchManagerPermission;
import scanclient.model.auth.perm.CustomPermission;
import scanclient.model.auth.perm.IndexPermission;
import scanclient.model.auth.perm.JobPermission;
import scanclient.model.auth.perm.ScanPermission;
import scanclient.model.auth.perm.WorkOfflinePermission;

/**
 * Users, groups and the permissions they hold or that imply each other.
 */
public class PermissionsTest {

	private static User userWith(Group... groups) {
		User u = new User();
		// The user holds the group objects themselves, so the last test's removal from g also
		// changes what u may do.
		u.setGroups(new HashSet<Group>(Arrays.asList(groups)));
		return u;
	}

	@Test
	public void stepAccessNeedsJobActivityAndCustomPermissions() {
		Group g = new Group();
		g.addPermission(new JobPermission(7));
		g.addPermission(ScanPermission.INSTANCE);
		g.addPermission(new CustomPermission("night shift"));
		User u = userWith(g);

		// Access needs all of these: job 7, the scan activity, and every custom permission the
		// step asks for; changing any one of them, as the lines below do, denies access.
		assertTrue(u.hasAccessToStep(7, "com.miriria.scan", Collections.singleton(new CustomPermission("night shift"))));
		assertFalse(u.hasAccessToStep(8, "com.miriria.scan", null));
		assertFalse(u.hasAccessToStep(7, "com.miriria.index", null));
		assertFalse(u.hasAccessToStep(7, "com.miriria.scan", Collections.singleton(new CustomPermission("day shift"))));
		// batch creation is open to scanners
		assertTrue(u.hasAccessToStep(7, "com.miriria.batch.create", null));
	}

	@Test
	public void generalPermissionsImplySpecificOnes() {
		Group all = new Group();
		all.addPermission(JobPermission.INSTANCE_ALL_JOBS);
		all.addPermission(IndexPermission.INSTANCE);
		all.addPermission(CustomPermission.INSTANCE_ALL_STEPS);
		// The all-jobs, index and all-steps permissions together cover any job ID and any custom
		// permission.
		assertTrue(userWith(all).hasAccessToStep(42, "com.miriria.index", Collections.singleton(new CustomPermission("x"))));

		Group admin = new Group();
		admin.addPermission(AdminPermission.INSTANCE);
		User a = userWith(admin);
		assertTrue(a.isAdmin());
		assertTrue(a.canWorkOffline());
		assertTrue(a.hasAccessToBatchManagerForJob(3));
		// For admin, the permitted job IDs are the set holding only 0.
		assertEquals(new HashSet<Long>(Arrays.asList(0L)), a.getPermittedObjectIds(JobPermission.class));
	}

	@Test
	public void batchManagerNeedsItsPermissionAndTheJob() {
		Group g = new Group();
		g.addPermission(BatchManagerPermission.INSTANCE);
		g.addPermission(new JobPermission(5));
		User u = userWith(g);
		assertTrue(u.hasAccessToBatchManagerForJob(5));
		assertFalse(u.hasAccessToBatchManagerForJob(6));
		assertFalse(u.canWorkOffline());

		// Once the batch manager permission is removed, job 5 is denied even though the job
		// permission remains.
		g.removePermission(BatchManagerPermission.INSTANCE);
		assertFalse(u.hasAccessToBatchManagerForJob(5));
		assertTrue(Group.AllPermGroup.containsPermission(WorkOfflinePermission.INSTANCE));
	}
}
