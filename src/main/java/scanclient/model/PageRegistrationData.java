/*
 * Holds one page-registration outcome: the matched sample page, the sample-to-page transform, and
 * the sample's width and height.
 */
package scanclient.model;

import java.awt.geom.AffineTransform;
import java.io.Serializable;

import scanclient.model.index.SamplePage;

/**
 * The result of registering a page against a sample page: the transform from sample to page
 * coordinates (null if registration failed) and the sample size it refers to.
 */
public class PageRegistrationData implements Serializable {
	private static final long serialVersionUID = 1L;

	protected SamplePage samplePage;
	protected AffineTransform transform;
	protected int sampleWidth;
	protected int sampleHeight;

	public PageRegistrationData(SamplePage samplePage, AffineTransform transform, int sampleWidth, int sampleHeight) {
		this.samplePage = samplePage;
		this.transform = transform;
		this.sampleWidth = sampleWidth;
		this.sampleHeight = sampleHeight;
	}

	public SamplePage getSamplePage() {
		return samplePage;
	}

	public AffineTransform getTransform() {
		return transform;
	}

	/**
	 * Failure is signalled only by a null transform; no separate flag is stored.
	 */
	public boolean isFailed() {
		return transform == null;
	}

	/**
	 * The rotation the transform holds, in degrees.
	 */
	public double getSkewAngle() {
		// For a rotation by θ, scaleX = cos θ and shearY = sin θ, so atan2 gives θ back; 30° gives
		// atan2(0.5, 0.866) = 30. A failed registration also yields 0, the same as an unrotated
		// page.
		return transform == null ? 0 : Math.toDegrees(Math.atan2(transform.getShearY(), transform.getScaleX()));
	}
}
