/*
 * Follows one document's status as comments are added to it. A new batch is CLEAR, a REJECTED
 * comment makes the document REJECTED, and a later ACCEPTED comment replaces that. Marking the
 * document rejected shows in the batch's hasRejectedDescendants, while the batch's own status
 * stays CLEAR because the batch has no comment of its own.
 */
package scanclient.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.miriria.tc.model.object.NodeReviewStatus;

/**
 * The review state of a node is the status of its last review comment; a node nobody reviewed is
 * CLEAR (the review icons and tips switch over it).
 */
public class ReviewStatusTest {

	@Test
	public void unreviewedNodeIsClearAndTheLastCommentDecides() {
		Batch batch = new Job().createBatch();
		Document doc = batch.createDocument();
		batch.add(doc);
		assertEquals(NodeReviewStatus.CLEAR, batch.getLastReviewStatus());

		doc.addReviewComment(new NodeReviewComment(null, null, "page 2 is blurred", NodeReviewStatus.REJECTED));
		assertEquals(NodeReviewStatus.REJECTED, doc.getLastReviewStatus());
		doc.setRejected(true);
		assertTrue(batch.hasRejectedDescendants());
		assertEquals(NodeReviewStatus.CLEAR, batch.getLastReviewStatus());

		doc.addReviewComment(new NodeReviewComment(null, "Rescanned", "fine now", NodeReviewStatus.ACCEPTED));
		assertEquals(NodeReviewStatus.ACCEPTED, doc.getLastReviewStatus());
	}
}
