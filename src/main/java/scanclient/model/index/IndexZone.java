/*
 * Extends a sample-page zone with the settings for reading one index field. These cover the field,
 * a recognition profile with a minimum confidence, a regular expression with an optional
 * substitution pattern plus its own confidence floor and case flag, and a zone to borrow the value
 * from. Three OMR values and optional empty-zone image bytes complete the settings. The
 * constructor gives index zones their own fill and outline colors. clone and backup only narrow
 * the inherited copies. equalsWithIndexZone compares every setting after the base zone's.
 */
package scanclient.model.index;

import java.awt.Color;
import java.util.Arrays;

import scanclient.util.GUtil;

/**
 * A zone of a sample page from which the value of an index field is recognized. The recognized
 * text may be filtered by a regular expression (and rewritten by a substitution pattern); an OMR
 * zone maps its marked/unmarked/undefined state to values. A zone may take its value from another
 * zone (useValueFrom) instead of recognizing its own.
 */
public class IndexZone extends Zone {
	private static final long serialVersionUID = 1L;

	private Field field;
	private RecognitionProfile recognitionProfile;
	private float minConfidence = 0f;
	private String regexPattern;
	private String substitutionPattern;
	private float regexMinConfidence = 0f;
	private boolean caseSensitive = false;
	private IndexZone useValueFrom;
	private String omrMarkedValue;
	private String omrUnmarkedValue;
	private String omrUndefinedValue;
	/** image data of the empty zone, masked out of OMR recognition */
	private byte[] omrZoneData;

	public IndexZone() {
		super();
		// Set after super() so these colors replace any the base constructor chose; the outline is
		// derived as a darker shade of the fill.
		backColor = new Color(128, 192, 255);
		outlineColor = backColor.darker();
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public RecognitionProfile getRecognitionProfile() {
		return recognitionProfile;
	}

	public void setRecognitionProfile(RecognitionProfile recognitionProfile) {
		this.recognitionProfile = recognitionProfile;
	}

	public float getMinConfidence() {
		return minConfidence;
	}

	public void setMinConfidence(float minConfidence) {
		this.minConfidence = minConfidence;
	}

	public String getRegexPattern() {
		return regexPattern;
	}

	public void setRegexPattern(String regexPattern) {
		this.regexPattern = regexPattern;
	}

	public String getSubstitutionPattern() {
		return substitutionPattern;
	}

	public void setSubstitutionPattern(String substitutionPattern) {
		this.substitutionPattern = substitutionPattern;
	}

	public float getRegexMinConfidence() {
		return regexMinConfidence;
	}

	public void setRegexMinConfidence(float regexMinConfidence) {
		this.regexMinConfidence = regexMinConfidence;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public IndexZone getUseValueFrom() {
		return useValueFrom;
	}

	public void setUseValueFrom(IndexZone useValueFrom) {
		this.useValueFrom = useValueFrom;
	}

	public String getOmrMarkedValue() {
		return omrMarkedValue;
	}

	public void setOmrMarkedValue(String omrMarkedValue) {
		this.omrMarkedValue = omrMarkedValue;
	}

	public String getOmrUnmarkedValue() {
		return omrUnmarkedValue;
	}

	public void setOmrUnmarkedValue(String omrUnmarkedValue) {
		this.omrUnmarkedValue = omrUnmarkedValue;
	}

	public String getOmrUndefinedValue() {
		return omrUndefinedValue;
	}

	public void setOmrUndefinedValue(String omrUndefinedValue) {
		this.omrUndefinedValue = omrUndefinedValue;
	}

	public byte[] getOmrZoneData() {
		return omrZoneData;
	}

	public void setOmrZoneData(byte[] omrZoneData) {
		// The array reference is stored as given, so later changes the caller makes to that array
		// show up in this zone.
		this.omrZoneData = omrZoneData;
	}

	public boolean hasZoneData() {
		// An empty array counts as no data, the same as null.
		return omrZoneData != null && omrZoneData.length > 0;
	}

	@Override
	public IndexZone clone() {
		return (IndexZone) super.clone();
	}

	@Override
	public IndexZone backup() {
		return (IndexZone) super.backup();
	}

	/**
	 * Compares the settings (not the identity).
	 */
	public boolean equalsWithIndexZone(IndexZone o) {
		// Base zone settings are compared first, and a mismatch there ends the comparison.
		if (!equalsWithZone(o))
			return false;
		// Confidences are compared with ==, so exact float values must match; field, profile and
		// useValueFrom use their own equals. The image bytes are compared by content, and two null
		// arrays count as equal.
		return GUtil.objectEquals(field, o.field) && GUtil.objectEquals(recognitionProfile, o.recognitionProfile)
				&& minConfidence == o.minConfidence && GUtil.objectEquals(regexPattern, o.regexPattern)
				&& GUtil.objectEquals(substitutionPattern, o.substitutionPattern) && regexMinConfidence == o.regexMinConfidence
				&& caseSensitive == o.caseSensitive && GUtil.objectEquals(useValueFrom, o.useValueFrom)
				&& GUtil.objectEquals(omrMarkedValue, o.omrMarkedValue) && GUtil.objectEquals(omrUnmarkedValue, o.omrUnmarkedValue)
				&& GUtil.objectEquals(omrUndefinedValue, o.omrUndefinedValue) && Arrays.equals(omrZoneData, o.omrZoneData);
	}
}
