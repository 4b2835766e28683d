/*
 * Describes a rectangular feature zone that matches text against a keyword pattern, adding match
 * type, case and whole-word options to the FeatureZone base and comparing them when two zones are
 * tested for equality.
 */
package scanclient.model.index;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import scanclient.util.GUtil;

public class KeywordZone extends FeatureZone implements Cloneable {
	public static final float DEF_MIN_KEYWORD_CONFIDENCE = 0.9f;
	
	public String pattern = "";
	public MatchType matchType = MatchType.EXACT;
	public boolean caseSensitive = false;
	public boolean wholeWord = false;
	
	public KeywordZone() {
		super();
		// A new zone requires full confidence by default, not DEF_MIN_KEYWORD_CONFIDENCE; keyword
		// zones get their own fill color with a darker outline.
		minConfidence = 1f;
		backColor = new Color(237, 168, 100);
		outlineColor = backColor.darker();
	}
	
	public KeywordZone(Rectangle2D region, String pattern, MatchType matchType, float minConfidence) {
		super();
		this.minConfidence = 1f;
		backColor = new Color(237, 168, 100);
		outlineColor = backColor.darker();

		this.pattern = pattern;
		this.matchType = matchType;
		this.minConfidence = minConfidence;
		// The region is wrapped in a new RectD; caseSensitive and wholeWord keep their false
		// defaults here.
		rectD = new RectD(region);
	}
	
	@Override
	public boolean equalsWithFeatureZone(FeatureZone fr) {
		if (this == fr) return true;
		
		if (!super.equalsWithFeatureZone(fr)) return false;
		// Reached only when the base comparison passes; the cast needs fr to be a KeywordZone.
		KeywordZone kr = (KeywordZone)fr;
		if (!GUtil.objectEquals(pattern, kr.pattern)) return false;
		if (!GUtil.objectEquals(matchType, kr.matchType)) return false;
		if (!GUtil.objectEquals(caseSensitive, kr.caseSensitive)) return false;
		if (!GUtil.objectEquals(wholeWord, kr.wholeWord)) return false;
		
		return true;
	}
	
	public String getPattern() { return pattern; }
	public void setPattern(String pattern) { this.pattern = pattern; }
	public MatchType getMatchType() { return matchType; }
	public void setMatchType(MatchType matchType) { this.matchType = matchType; }
	public boolean isCaseSensitive() { return caseSensitive; }
	public void setCaseSensitive(boolean caseSensitive) { this.caseSensitive = caseSensitive; }
	public boolean isWholeWord() { return wholeWord; }
	public void setWholeWord(boolean wholeWord) { this.wholeWord = wholeWord; }
}
