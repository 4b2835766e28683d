/*
 * Adds an empty flag to the standard date spinner model. While the flag is set, getValue and
 * getDate report null, and a step up or down starts from the current time. setValue(null) sets the
 * flag and any date clears it.
 */
package scanclient.gui.utils;

import java.util.Calendar;
import java.util.Date;

import javax.swing.SpinnerDateModel;

/**
 * Date spinner model that also holds no date (an empty field).
 */
public class CustomSpinnerDateModel extends SpinnerDateModel {
	/**
	 * True while the field shows no date. The date held by the superclass stays untouched
	 * underneath, so setting that same date again brings it back.
	 */
	private boolean empty;

	public CustomSpinnerDateModel() {
		super(new Date(), null, null, Calendar.DAY_OF_MONTH);
	}

	@Override
	public Object getValue() {
		return empty ? null : super.getValue();
	}

	@Override
	public Date getDate() {
		return empty ? null : super.getDate();
	}

	@Override
	public void setValue(Object value) {
		if (value == null) {
			if (!empty) {
				empty = true;
				fireStateChanged();
			}
			return;
		}
		// The superclass would not fire when set to the date it already holds, so the change from
		// empty to that date is announced here instead.
		boolean wasEmpty = empty;
		empty = false;
		if (wasEmpty && value.equals(super.getValue())) {
			fireStateChanged();
			return;
		}
		super.setValue(value);
	}

	@Override
	public Object getNextValue() {
		return empty ? new Date() : super.getNextValue();
	}

	@Override
	public Object getPreviousValue() {
		return empty ? new Date() : super.getPreviousValue();
	}
}
