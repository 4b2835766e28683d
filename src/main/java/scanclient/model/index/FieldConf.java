package scanclient.model.index;

import java.io.Serializable;
import java.util.Objects;

/**
 * Settings of one field in an index step: where its value is loaded from and saved to (the
 * default storage, an expression naming another storage namespace, or script functions), and
 * whether the step hides the field (null: as the field says).
 */
public class FieldConf implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * How a field value is loaded or saved.
	 */
	public enum LSMode {
		DEFAULT,
		EXPR,
		SCRIPT
	}

	private LSMode loadMode = LSMode.DEFAULT;
	private LSMode saveMode = LSMode.DEFAULT;
	private String loadExpr;
	private String saveExpr;
	private Boolean hidden;

	public LSMode getLoadMode() {
		return loadMode;
	}

	public void setLoadMode(LSMode loadMode) {
		this.loadMode = loadMode;
	}

	public LSMode getSaveMode() {
		return saveMode;
	}

	public void setSaveMode(LSMode saveMode) {
		this.saveMode = saveMode;
	}

	public String getLoadExpr() {
		return loadExpr;
	}

	public void setLoadExpr(String loadExpr) {
		this.loadExpr = loadExpr;
	}

	public String getSaveExpr() {
		return saveExpr;
	}

	public void setSaveExpr(String saveExpr) {
		this.saveExpr = saveExpr;
	}

	public Boolean getHidden() {
		return hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	public boolean equalsWith(FieldConf o) {
		return o != null && loadMode == o.loadMode && saveMode == o.saveMode && Objects.equals(loadExpr, o.loadExpr)
				&& Objects.equals(saveExpr, o.saveExpr) && Objects.equals(hidden, o.hidden);
	}

	@Override
	public FieldConf clone() {
		try {
			return (FieldConf) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
