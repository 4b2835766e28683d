/*
 * Bundles the barcode reading settings of a job script into one serializable value: what to search
 * for, where on the page, and how the engine is tuned.
 */
package scanclient.model;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeThresholdMode;
import com.miriria.tc.model.object.BarcodeType;

/**
 * Settings for reading barcodes while scanning, as a job script gives them: the types and
 * orientations to look for, the area (relative rectangle), scan interval, quiet zone,
 * threshold and further engine parameters.
 */
public class BarcodeReaderConfiguration implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The two lists and the parameter map have no setters; callers fill the live collections that
	 * the getters return.
	 */
	protected List<BarcodeType> barcodeTypes = new ArrayList<BarcodeType>();
	protected List<BarcodeOrientation> orientations = new ArrayList<BarcodeOrientation>();
	protected int scanInterval;
	protected String quietZone;
	/**
	 * Stored as passed and not copied, unlike BarcodeData.setRect, so the caller and this
	 * configuration share one rectangle object.
	 */
	protected Rectangle2D.Double rectangle;
	protected BarcodeThresholdMode thresholdMode;
	protected int thresholdLevel;
	/**
	 * Free-form name/value settings for the engine beyond the typed fields; an empty map means
	 * none.
	 */
	protected Map<String, String> parameters = new HashMap<String, String>();

	public List<BarcodeType> getBarcodeTypes() {
		return barcodeTypes;
	}

	public List<BarcodeOrientation> getOrientations() {
		return orientations;
	}

	public int getScanInterval() {
		return scanInterval;
	}

	public void setScanInterval(int scanInterval) {
		this.scanInterval = scanInterval;
	}

	public String getQuietZone() {
		return quietZone;
	}

	public void setQuietZone(String quietZone) {
		this.quietZone = quietZone;
	}

	public Rectangle2D.Double getRectangle() {
		return rectangle;
	}

	public void setRectangle(Rectangle2D.Double rectangle) {
		this.rectangle = rectangle;
	}

	public BarcodeThresholdMode getThresholdMode() {
		return thresholdMode;
	}

	public void setThresholdMode(BarcodeThresholdMode thresholdMode) {
		this.thresholdMode = thresholdMode;
	}

	public int getThresholdLevel() {
		return thresholdLevel;
	}

	public void setThresholdLevel(int thresholdLevel) {
		this.thresholdLevel = thresholdLevel;
	}

	/**
	 * This is the live map, so changes made through it change this configuration.
	 */
	public Map<String, String> getParameters() {
		return parameters;
	}
}
