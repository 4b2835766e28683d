/*
 * Groups index zones of a sample page that feed one field, with settings for how their values are
 * shown and combined. The defaults are cluster display, concatenation with a single-space
 * delimiter, no minimum or maximum count (-1) and no regular expression. clone and backup give the
 * copy its own zone list holding the same IndexZone objects. equalsWithIndexZoneCluster compares
 * the base zone, then the zones in order, then every setting.
 */
package scanclient.model.index;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import scanclient.util.GUtil;

/**
 * Index zones of a sample page that together give the value of one field: either the value of
 * the most confident zone, or the zones' values joined by a delimiter. minValues/maxValues (-1 =
 * no limit) bound how many zones must/may deliver a value; a regular expression may filter them.
 */
public class IndexZoneCluster extends Zone {
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_DELIMETER = " ";

	/**
	 * What the indexing screen shows for the cluster.
	 */
	public enum DisplayMethod {
		CLUSTER,
		MAX_CONFIDENCE
	}

	/**
	 * How the field value is made from the zones' values.
	 */
	public enum EvaluationMethod {
		CONCATENATE,
		MAX_CONFIDENCE
	}

	private Field field;
	private List<IndexZone> indexZones = new ArrayList<IndexZone>();
	private DisplayMethod displayMethod = DisplayMethod.CLUSTER;
	private EvaluationMethod evaluationMethod = EvaluationMethod.CONCATENATE;
	private String delimeter = DEFAULT_DELIMETER;
	/**
	 * Example: minValues 2 with maxValues -1 asks for at least two delivering zones and sets no
	 * upper bound.
	 */
	private int minValues = -1;
	private int maxValues = -1;
	private String regularExpression;

	public IndexZoneCluster() {
		super();
		// A fill distinct from IndexZone's, set after super() so it replaces base colors, with a
		// darker outline derived from it.
		backColor = new Color(255, 160, 200);
		outlineColor = backColor.darker();
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public List<IndexZone> getIndexZones() {
		// Live list: callers add or remove member zones directly through it.
		return indexZones;
	}

	public DisplayMethod getDisplayMethod() {
		return displayMethod;
	}

	public void setDisplayMethod(DisplayMethod displayMethod) {
		this.displayMethod = displayMethod;
	}

	public EvaluationMethod getEvaluationMethod() {
		return evaluationMethod;
	}

	public void setEvaluationMethod(EvaluationMethod evaluationMethod) {
		this.evaluationMethod = evaluationMethod;
	}

	public String getDelimeter() {
		return delimeter;
	}

	public void setDelimeter(String delimeter) {
		this.delimeter = delimeter;
	}

	public int getMinValues() {
		return minValues;
	}

	public void setMinValues(int minValues) {
		this.minValues = minValues;
	}

	public int getMaxValues() {
		return maxValues;
	}

	public void setMaxValues(int maxValues) {
		this.maxValues = maxValues;
	}

	public String getRegularExpression() {
		return regularExpression;
	}

	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}

	@Override
	public IndexZoneCluster clone() {
		IndexZoneCluster c = (IndexZoneCluster) super.clone();
		// The copy gets a separate list of the same zones, so membership changes on either side
		// don't reach the other.
		c.indexZones = new ArrayList<IndexZone>(indexZones);
		return c;
	}

	@Override
	public IndexZoneCluster backup() {
		IndexZoneCluster c = (IndexZoneCluster) super.backup();
		c.indexZones = new ArrayList<IndexZone>(indexZones);
		return c;
	}

	/**
	 * Compares the settings (not the identity).
	 */
	public boolean equalsWithIndexZoneCluster(IndexZoneCluster o) {
		if (!equalsWithZone(o))
			return false;
		// Zones are compared pairwise in list order, so the same zones in another order make
		// clusters unequal; the enums are compared by identity.
		return GUtil.objectEquals(field, o.field) && indexZones.equals(o.indexZones) && displayMethod == o.displayMethod
				&& evaluationMethod == o.evaluationMethod && GUtil.objectEquals(delimeter, o.delimeter) && minValues == o.minValues
				&& maxValues == o.maxValues && GUtil.objectEquals(regularExpression, o.regularExpression);
	}
}
