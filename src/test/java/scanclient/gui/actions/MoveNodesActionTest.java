/*
 * Builds a folder-level batch tree (a batch with one folder, holding doc1 with p1 and p2, and doc2
 * with p3) and checks how MoveNodesAction moves, copies and refuses nodes. The drop helper sets
 * the action up as a drop does: the dragged nodes form its context, the target is its action node,
 * and the index is the insert position, with -1 meaning the end. A listener registered with the
 * shared ContextActionManager collects the structure events each drop sends, and it is removed
 * after each test.
 */
package scanclient.gui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import scanclient.gui.model.AccessRights;
import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * Moving and copying nodes of a batch by drag and drop, as the page viewer's transfer handler
 * drives the move action.
 */
public class MoveNodesActionTest {
	private Batch batch;
	private Folder folder;
	private Document doc1, doc2;
	private Page p1, p2, p3;
	private final List<InternalBatchStructureModifiedEvent> events = new ArrayList<InternalBatchStructureModifiedEvent>();
	/**
	 * Keeping the listener in a field means the same instance is given to both add and remove.
	 */
	private final java.util.function.Consumer<InternalBatchStructureModifiedEvent> listener = events::add;

	@Before
	public void setUp() {
		AccessRights.init(false);
		Job job = new Job();
		job.setUseFolderLevel(true);
		batch = job.createBatch();
		folder = batch.createFolder();
		batch.add(folder);
		doc1 = batch.createDocument();
		doc2 = batch.createDocument();
		folder.add(doc1);
		folder.add(doc2);
		p1 = new Page();
		p2 = new Page();
		p3 = new Page();
		doc1.add(p1);
		doc1.add(p2);
		doc2.add(p3);
		ContextActionManager.getInstance().addInternalBatchStructureListener(listener);
	}

	@After
	public void tearDown() {
		ContextActionManager.getInstance().removeInternalBatchStructureListener(listener);
	}

	private MoveNodesAction drop(WNode target, int index, boolean copying, WNode... nodes) {
		MoveNodesAction action = new MoveNodesAction(new MultipleNodeContext(Arrays.asList(nodes)));
		// true marks a drop of nodes. readOnlySessionAndStateCheckersStopTheDrop uses false for a
		// drop whose context holds no nodes.
		action.setMovingNodes(true);
		action.setCopying(copying);
		action.setActionNode(target);
		action.setIndex(index);
		return action;
	}

	@Test
	public void droppedPagesMoveIntoTheTargetDocument() {
		MoveNodesAction action = drop(doc2, 0, false, p1, p2);
		assertTrue(action.isAvailable() && action.isEnabled());
		action.actionPerformed(null);
		assertEquals(0, doc1.getChildCount());
		// Both pages are inserted at index 0, in their given order, ahead of p3, and doc1 is left
		// empty.
		assertEquals(Arrays.asList(p1, p2, p3), Arrays.asList(doc2.getChildAt(0), doc2.getChildAt(1), doc2.getChildAt(2)));
		assertEquals(InternalBatchStructureChangeType.NODES_MOVED, events.get(0).getChangeType());
	}

	@Test
	public void moveWithinTheSameDocumentKeepsTheDropPosition() {
		// The index counts positions before p1 is taken out. In [p1, p2], index 2 is after p2, so
		// once p1 is removed it ends up at position 1.
		drop(doc1, 2, false, p1).actionPerformed(null);
		assertSame(p2, doc1.getChildAt(0));
		assertSame(p1, doc1.getChildAt(1));
	}

	@Test
	public void copyLeavesTheOriginalAndAppendsACopy() {
		// With index -1 the copy is appended after p3. The copy is a new Page, and the original
		// stays in doc1.
		drop(doc2, -1, true, p1).actionPerformed(null);
		assertEquals(2, doc1.getChildCount());
		assertEquals(2, doc2.getChildCount());
		assertNotSame(p1, doc2.getChildAt(1));
		assertTrue(doc2.getChildAt(1) instanceof Page);
		assertEquals(InternalBatchStructureChangeType.NODES_DUPLICATED, events.get(0).getChangeType());
	}

	@Test
	public void nodesGoOnlyWhereTheirLevelBelongs() {
		assertFalse("page into folder", drop(folder, -1, false, p1).isEnabled());
		assertFalse("document into document", drop(doc2, -1, false, doc1).isEnabled());
		assertTrue("document into folder", drop(folder, 0, false, doc2).isEnabled());
		// In a job using the folder level, a document may go only into a folder, never straight
		// into the batch.
		assertFalse("document into batch of a folder level job", drop(batch, -1, false, doc1).isEnabled());
		assertTrue("folder into batch", drop(batch, -1, false, folder).isEnabled());
		// A drop with no nodes is never enabled.
		assertFalse("nothing dropped", drop(doc2, -1, false).isEnabled());
	}

	@Test
	public void aNodeCannotBeMovedIntoItselfNorTheWorkNode() {
		Folder second = batch.createFolder();
		batch.add(second);
		assertFalse(drop(folder, -1, false, folder).isEnabled());
		// Once doc1 is the batch's work node it may not be moved, though copying it is still
		// allowed.
		batch.setWorkNode(doc1);
		assertFalse("the work node stays", drop(folder, 0, false, doc1).isEnabled());
		assertTrue("but may be copied", drop(folder, 0, true, doc1).isEnabled());
	}

	@Test
	public void readOnlySessionAndStateCheckersStopTheDrop() {
		// A state checker that returns false for an action disables it; this one vetoes every
		// MoveNodesAction.
		IContextActionStateChecker veto = a -> !(a instanceof MoveNodesAction);
		ContextActionManager.getInstance().addActionStateChecker(veto);
		try {
			assertFalse(drop(doc2, -1, false, p1).isEnabled());
		} finally {
			ContextActionManager.getInstance().removeActionStateChecker(veto);
		}
		// With the checker removed, the same drop is enabled again.
		assertTrue(drop(doc2, -1, false, p1).isEnabled());
		AccessRights.getInstance().setViewOnly(true);
		assertFalse(drop(doc2, -1, false, p1).isAvailable());
		// A drop whose context holds no nodes and whose movingNodes is false is refused in a
		// view-only session, and allowed once view-only is switched off.
		MoveNodesAction fileDrop = new MoveNodesAction(new MultipleNodeContext(null));
		fileDrop.setMovingNodes(false);
		fileDrop.setActionNode(batch);
		assertFalse(fileDrop.isAvailable());
		AccessRights.getInstance().setViewOnly(false);
		assertTrue(fileDrop.isAvailable() && fileDrop.isEnabled());
	}
}
