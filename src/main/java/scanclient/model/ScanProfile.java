/*
 * Holds a named set of scanner settings as mutable fields, with a list of image operations to
 * apply after scanning. backup and clone each call the superclass and then give the copy its own
 * list, so list edits on the copy and on the original stay apart.
 */
package scanclient.model;

import java.util.ArrayList;
import java.util.List;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;
import com.miriria.tc.model.object.ScanSource;

import daltetec.model.imaging.ImageOperation;

/**
 * Scanner settings a job allows: source, scanner, image and page mode, resolution, imprinting,
 * the scanner driver's own settings (custom data) and image enhancements after scanning.
 */
public class ScanProfile extends AbstractVersionedEntity {
	private static final long serialVersionUID = 1L;

	protected String name;
	protected String description;
	/**
	 * Only the source has a default; the image mode and page mode start as null and the resolution
	 * starts at 0.
	 */
	protected ScanSource source = ScanSource.SCANNER;
	protected String scanner;
	protected boolean global;
	/**
	 * The array is stored and returned by reference, so changes a caller makes to its bytes show
	 * through in this profile.
	 */
	protected byte[] customData;
	protected ImageColorMode imageMode;
	protected PageSideMode pageMode;
	protected int resolution;
	protected boolean imprint;
	protected String imprinterExpression;
	/**
	 * The list starts empty, so addImageOperation works on a new profile. After
	 * setImageEnhancements(null), adding throws a NullPointerException.
	 */
	protected List<ImageOperation> imageEnhancements = new ArrayList<ImageOperation>();

	public ScanProfile() {
	}

	public ScanProfile(boolean global) {
		this.global = global;
	}

	@Override
	public ScanProfile backup() {
		ScanProfile copy = (ScanProfile) super.backup();
		// The copy gets a new list holding the same ImageOperation objects; the operations
		// themselves stay shared with the original.
		copy.imageEnhancements = new ArrayList<ImageOperation>(imageEnhancements);
		return copy;
	}

	@Override
	public ScanProfile clone() {
		ScanProfile copy = (ScanProfile) super.clone();
		// As in backup, only the list is renewed here; the elements are still shared between the
		// clone and the original.
		copy.imageEnhancements = new ArrayList<ImageOperation>(imageEnhancements);
		return copy;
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

	public ScanSource getSource() {
		return source;
	}

	public void setSource(ScanSource source) {
		this.source = source;
	}

	public String getScanner() {
		return scanner;
	}

	public void setScanner(String scanner) {
		this.scanner = scanner;
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public byte[] getCustomData() {
		return customData;
	}

	public void setCustomData(byte[] customData) {
		this.customData = customData;
	}

	public ImageColorMode getImageMode() {
		return imageMode;
	}

	public void setImageMode(ImageColorMode imageMode) {
		this.imageMode = imageMode;
	}

	public PageSideMode getPageMode() {
		return pageMode;
	}

	public void setPageMode(PageSideMode pageMode) {
		this.pageMode = pageMode;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public boolean isImprint() {
		return imprint;
	}

	public String getImprinterExpression() {
		return imprinterExpression;
	}

	/**
	 * Returns the live list, so changes made through it alter this profile directly.
	 */
	public List<ImageOperation> getImageEnhancements() {
		return imageEnhancements;
	}

	public void setImageEnhancements(List<ImageOperation> imageEnhancements) {
		this.imageEnhancements = imageEnhancements;
	}

	public void addImageOperation(ImageOperation op) {
		imageEnhancements.add(op);
	}

	@Override
	public String toString() {
		// Returns null while no name has been set.
		return name;
	}
}
