/*
 * Checks the review reasons panel. setReviewConfiguration trims each reason and drops empty and
 * null ones. A null list yields no reasons, a null allowance falls back to ALLOW, and setForReject
 * retitles the panel's border.
 */
package scanclient.gui.admin.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.miriria.tc.model.object.Allowance;

/**
 * The review reasons of a workflow step (review tab of the step configuration).
 */
public class ReviewReasonsPanelTest {
	@Test
	public void reasonsAreTrimmedAndEmptyOnesDropped() {
		ReviewReasonsPanel panel = new ReviewReasonsPanel();
		// Four inputs give two reasons: " Blurred " is trimmed, while "" and null are dropped.
		panel.setReviewConfiguration(Arrays.asList(" Blurred ", "", "Wrong class", null), Allowance.REQUIRE);
		assertEquals(Arrays.asList("Blurred", "Wrong class"), panel.getReviewReasons());
		assertEquals(Allowance.REQUIRE, panel.getFreeTextAllowance());

		panel.setReviewConfiguration(null, null);
		assertEquals(0, panel.getReviewReasons().size());
		assertEquals("free text is allowed by default", Allowance.ALLOW, panel.getFreeTextAllowance());

		panel.setForReject(true);
		assertEquals("Reject reasons", ((javax.swing.border.TitledBorder) panel.getBorder()).getTitle());
	}
}
