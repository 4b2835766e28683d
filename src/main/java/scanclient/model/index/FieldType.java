/*
 * Defines the data type of index fields and converts values between the locale-free standard form
 * and the type's display pattern. convertStringValue drives convert, which parses and reformats
 * per data type, and in strict mode also checks length and the allowed ranges through isInRanges
 * and compareStd. Ranges are held as {min, max} pairs in standard form; setRangesFromString parses
 * them from text with an optional locale and pattern, and getRangesAsString writes them back. An
 * optional value list holds rows whose width must equal the number of column names. clone and
 * backup give the copy its own lists.
 */
package scanclient.model.index;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import scanclient.model.AbstractUuidEntity;
import scanclient.model.IDeletable;
import scanclient.util.GUtil;

/**
 * Data type of index fields: data type, length, date/time format, allowed value ranges and an
 * optional list of values (rows of named columns).
 * <p>
 * Field values are stored in a standard form independent of locale and format: numbers as plain
 * Java numbers ("-12.5"), dates as yyyy-MM-dd, times as HH:mm:ss and date-times as
 * yyyy-MM-dd HH:mm:ss. {@link #convertStringValue} converts between the stored and the displayed
 * form (the type's date/time pattern).
 */
public class FieldType extends AbstractUuidEntity implements IDeletable {
	private static final long serialVersionUID = 1L;

	public enum FieldDataType {
		CHAR, DATE, TIME, TIMESTAMP, DATETIME, INTEGER, DOUBLE;

		/**
		 * TIMESTAMP and DATETIME both use the standard date-time pattern, since stdPattern's
		 * default branch covers them.
		 */
		public boolean isDateOrTime() {
			return this == DATE || this == TIME || this == TIMESTAMP || this == DATETIME;
		}

		public boolean isNumber() {
			return this == INTEGER || this == DOUBLE;
		}
	}

	/**
	 * One row of a value list; one string per list column.
	 */
	public static class ListItem implements Serializable {
		private static final long serialVersionUID = 1L;

		private final List<String> data;

		public ListItem(List<String> data) {
			// Copies the given list, so later changes to the caller's list do not reach the row;
			// getData, though, hands out the row's own list.
			this.data = new ArrayList<String>(data);
		}

		public List<String> getData() {
			return data;
		}

		@Override
		public boolean equals(Object obj) {
			// Rows are equal when all column strings match in order, which makes comparing value
			// lists content-based.
			return obj instanceof ListItem && data.equals(((ListItem) obj).data);
		}

		@Override
		public int hashCode() {
			return data.hashCode();
		}

		@Override
		public String toString() {
			return data.toString();
		}
	}

	public static final String STD_DATE_PATTERN = "yyyy-MM-dd";
	public static final String STD_TIME_PATTERN = "HH:mm:ss";
	public static final String STD_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** separates ranges in the ranges text */
	public static final String RANGES_DELIM = ";";
	/** separates the bounds of one range; a missing bound leaves the range open on that side */
	public static final String RANGE_BOUNDS_DELIM = "..";

	private String name;
	private String description;
	private FieldDataType dataType = FieldDataType.CHAR;
	/**
	 * null, zero or negative means no length limit in convertStringValue.
	 */
	private Integer length;
	private Integer scale;
	/**
	 * null or empty falls back to the standard pattern of the data type for display.
	 */
	private String dateTimePattern;
	/**
	 * Not read by convertStringValue, whose strict parameter is passed in separately.
	 */
	private boolean strict = false;
	/**
	 * Affects only CHAR comparisons in compareStd.
	 */
	private boolean caseSensitive = false;
	private boolean list = false;
	private boolean deleted = false;
	private List<String> listItemsColumnNames = new ArrayList<String>();
	private List<ListItem> values = new ArrayList<ListItem>();
	/** allowed ranges, standard form, {min, max}; null bound = open */
	private List<String[]> ranges = new ArrayList<String[]>();

	public FieldType() {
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

	public FieldDataType getDataType() {
		return dataType;
	}

	public void setDataType(FieldDataType dataType) {
		this.dataType = dataType;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public String getDateTimePattern() {
		return dateTimePattern;
	}

	/**
	 * @throws IllegalArgumentException if the pattern is not a valid date format pattern
	 */
	public void setDateTimePattern(String dateTimePattern) {
		// The SimpleDateFormat is built only to validate; it throws before the assignment, so an
		// invalid pattern leaves the old one in place, while null and "" are accepted and mean the
		// standard pattern.
		if (dateTimePattern != null && !dateTimePattern.isEmpty())
			new SimpleDateFormat(dateTimePattern);
		this.dateTimePattern = dateTimePattern;
	}

	/**
	 * @return a sample (the current time) formatted with the pattern, or null if the pattern is
	 *         empty or not valid for the data type
	 */
	public static String isPatternValid(String pattern, FieldDataType type) {
		if (pattern == null || pattern.trim().isEmpty() || type == null || !type.isDateOrTime())
			return null;
		try {
			// An invalid pattern makes the constructor throw IllegalArgumentException, which
			// becomes null here.
			return new SimpleDateFormat(pattern).format(new Date());
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	/**
	 * @return true if the date/time pattern shows a time of day
	 */
	public boolean dateFormatIncludesTime() {
		if (dateTimePattern == null)
			return false;
		// Text between single quotes is literal, so "'at' dd" finds no time letter while "dd HH"
		// stops at H; a doubled quote toggles twice and changes nothing.
		boolean quoted = false;
		for (char c : dateTimePattern.toCharArray()) {
			if (c == '\'')
				quoted = !quoted;
			else if (!quoted && "HhkKmsSa".indexOf(c) >= 0)
				return true;
		}
		return false;
	}

	public boolean isStrict() {
		return strict;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	@Override
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	// ---------------------------------------------------------------- value list

	public boolean isList() {
		return list;
	}

	/**
	 * Turns the value list on with the given column names, dropping the former values.
	 */
	public void enableList(List<String> columnNames) {
		// New lists, so lists handed out earlier keep the old state.
		list = true;
		listItemsColumnNames = new ArrayList<String>(columnNames);
		values = new ArrayList<ListItem>();
	}

	public void disableList() {
		list = false;
		listItemsColumnNames = new ArrayList<String>();
		values = new ArrayList<ListItem>();
	}

	/**
	 * @return the list column names; empty when the type has no list
	 */
	public List<String> getListItemsColumnNames() {
		// The live list, not a copy.
		return listItemsColumnNames;
	}

	public List<ListItem> getValues() {
		return values;
	}

	/**
	 * Adds a row to the value list.
	 *
	 * @throws IllegalStateException if the type has no list
	 * @throws IllegalArgumentException if the row has another number of columns than the list
	 */
	public void addValue(List<String> row) {
		// Checked in this order, so a type without a list reports that even for a row of the wrong
		// width.
		if (!list)
			throw new IllegalStateException("FieldType " + name + " has no value list");
		if (row.size() != listItemsColumnNames.size())
			throw new IllegalArgumentException("Value has " + row.size() + " columns, list has " + listItemsColumnNames.size());
		values.add(new ListItem(row));
	}

	// ---------------------------------------------------------------- value conversion

	private String stdPattern() {
		// Callers in this class use it only for date and time types, so the default branch serves
		// DATETIME and TIMESTAMP.
		switch (dataType) {
		case DATE:
			return STD_DATE_PATTERN;
		case TIME:
			return STD_TIME_PATTERN;
		default:
			return STD_DATETIME_PATTERN;
		}
	}

	private String displayPattern() {
		return dateTimePattern != null && !dateTimePattern.isEmpty() ? dateTimePattern : stdPattern();
	}

	private static Date parseDate(String s, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects out-of-range parts such as a month of 13 instead of rolling
		// them over.
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = f.parse(s, pos);
		// parse stops at the first character it cannot use, so comparing the position with the
		// length rejects trailing text such as "12:30:00x".
		if (d == null || pos.getIndex() != s.length())
			return null;
		return d;
	}

	/**
	 * Converts between the stored (standard) and displayed form of a value.
	 *
	 * @param value the value; null and "" are returned as they are
	 * @param toDisplay true: standard to display form; false: display (or standard) to standard
	 *            form
	 * @param strict true: a value that does not fit the type (unparsable, too long, out of the
	 *            ranges) throws IllegalArgumentException; false: such a value is returned unchanged
	 */
	public String convertStringValue(String value, boolean toDisplay, boolean strict) {
		// Returned before any check, so strict mode never rejects an empty value.
		if (value == null || value.isEmpty())
			return value;
		String out;
		try {
			out = convert(value, toDisplay);
		} catch (IllegalArgumentException ex) {
			if (strict)
				throw ex;
			return value;
		}
		if (strict) {
			// Length and ranges are checked on the standard form: the input when converting to
			// display, the result when converting back.
			String std = toDisplay ? value : out;
			// Only CHAR with a positive length is limited; with length 3, "abcd" throws.
			if (dataType == FieldDataType.CHAR && length != null && length > 0 && std.length() > length)
				throw new IllegalArgumentException("Value '" + std + "' is longer than " + length);
			if (!isInRanges(std))
				throw new IllegalArgumentException("Value '" + std + "' is out of the ranges " + getRanges());
		}
		return out;
	}

	private String convert(String value, boolean toDisplay) {
		switch (dataType) {
		case INTEGER:
			try {
				// Trims and normalizes, so " 007 " becomes "7"; "1.5" or a value outside the long
				// range throws.
				return Long.toString(Long.parseLong(value.trim()));
			} catch (NumberFormatException ex) {
				throw new IllegalArgumentException("Not an integer: " + value);
			}
		case DOUBLE:
			try {
				// BigDecimal accepts exponents and keeps the scale: "1e3" becomes "1000" and
				// "1.50" stays "1.50", while a comma decimal such as "1,5" throws.
				return new BigDecimal(value.trim()).toPlainString();
			} catch (NumberFormatException ex) {
				throw new IllegalArgumentException("Not a number: " + value);
			}
		case DATE:
		case TIME:
		case DATETIME:
		case TIMESTAMP: {
			// To display, parse with the standard pattern and format with the display pattern;
			// back to standard, the reverse.
			String from = toDisplay ? stdPattern() : displayPattern();
			String to = toDisplay ? displayPattern() : stdPattern();
			Date d = parseDate(value, from);
			// When the display pattern fails on the way back, the standard pattern is tried too,
			// so values already in standard form convert without error.
			if (d == null && !toDisplay)
				d = parseDate(value, stdPattern());
			if (d == null)
				throw new IllegalArgumentException("Value '" + value + "' does not match " + from);
			return new SimpleDateFormat(to).format(d);
		}
		default:
			// CHAR values pass unchanged.
			return value;
		}
	}

	/**
	 * A year given with two digits (e.g. 24) is moved into the century that puts it no more than
	 * 20 years after the current year.
	 */
	public static Date fix2DigitYear(Date date) {
		if (date == null)
			return null;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		// Only years 0 to 99 count as two-digit, as a yy pattern yields.
		if (year >= 0 && year < 100) {
			int thisYear = Calendar.getInstance().get(Calendar.YEAR);
			int full = 2000 + year;
			// With a current year of 2030 the limit is 2050, so 45 becomes 2045 and 55 becomes
			// 1955.
			if (full > thisYear + 20)
				full -= 100;
			cal.set(Calendar.YEAR, full);
			return cal.getTime();
		}
		return date;
	}

	// ---------------------------------------------------------------- ranges

	private int compareStd(String a, String b) {
		switch (dataType) {
		case INTEGER:
		case DOUBLE:
			// Numbers compare by value, so "9" sorts before "10" and "1.0" equals "1", which text
			// order would get wrong.
			return new BigDecimal(a).compareTo(new BigDecimal(b));
		case CHAR:
			return caseSensitive ? a.compareTo(b) : a.compareToIgnoreCase(b);
		default:
			// the standard date/time forms sort as text
			return a.compareTo(b);
		}
	}

	private boolean isInRanges(String std) {
		// No ranges means every value is allowed.
		if (ranges.isEmpty())
			return true;
		for (String[] r : ranges) {
			// A value passes if any range holds it, a null bound being open; with 1..10;20.. the
			// value 15 fails and 25 passes.
			if ((r[0] == null || compareStd(std, r[0]) >= 0) && (r[1] == null || compareStd(std, r[1]) <= 0))
				return true;
		}
		return false;
	}

	/**
	 * @return the ranges in standard form, e.g. "1..10;20..", or null if there are none
	 */
	public String getRanges() {
		// null rather than the "" that getRangesAsString gives when there are no ranges.
		return ranges.isEmpty() ? null : getRangesAsString(null, null);
	}

	private String boundToString(String std, Locale locale, String pattern) {
		if (std == null)
			return "";
		// For example Locale.GERMANY renders 1234.5 as "1.234,5".
		if (dataType.isNumber() && locale != null)
			return NumberFormat.getInstance(locale).format(new BigDecimal(std));
		if (dataType.isDateOrTime() && pattern != null && !pattern.isEmpty())
			return new SimpleDateFormat(pattern).format(parseDate(std, stdPattern()));
		return std;
	}

	private String boundFromString(String s, Locale locale, String pattern) {
		// A blank bound becomes null, an open side.
		s = s.trim();
		if (s.isEmpty())
			return null;
		if (dataType.isNumber()) {
			if (locale != null) {
				ParsePosition pos = new ParsePosition(0);
				// The whole text must be consumed, so "12abc" is rejected.
				Number n = NumberFormat.getInstance(locale).parse(s, pos);
				if (n == null || pos.getIndex() != s.length())
					throw new IllegalArgumentException("Not a number: " + s);
				// The parsed number's text is then normalized by convert; for INTEGER a fractional
				// value such as 1.5 throws there.
				s = n.toString();
			}
			return convert(s, false);
		}
		if (dataType.isDateOrTime()) {
			// Unlike convert, there is no second try with the standard pattern when a pattern is
			// given.
			Date d = parseDate(s, pattern != null && !pattern.isEmpty() ? pattern : stdPattern());
			if (d == null)
				throw new IllegalArgumentException("Invalid range bound: " + s);
			return new SimpleDateFormat(stdPattern()).format(d);
		}
		// CHAR bounds stay as trimmed text.
		return s;
	}

	/**
	 * @param locale number format of the text, null for plain numbers
	 * @param pattern date/time pattern of the text, null for the standard form
	 * @return the ranges as text, "" if there are none
	 */
	public String getRangesAsString(Locale locale, String pattern) {
		StringBuilder sb = new StringBuilder();
		for (String[] r : ranges) {
			if (sb.length() > 0)
				sb.append(RANGES_DELIM);
			// An open bound prints empty, so {"20", null} gives "20..".
			sb.append(boundToString(r[0], locale, pattern)).append(RANGE_BOUNDS_DELIM).append(boundToString(r[1], locale, pattern));
		}
		return sb.toString();
	}

	/**
	 * Parses ranges like "1..10;20..;..-5" (a single value "7" is the range 7..7).
	 *
	 * @throws IllegalArgumentException if a bound does not fit the data type
	 */
	public void setRangesFromString(String s, Locale locale, String pattern) {
		// Assigned only at the end, so a bad bound throws and leaves the former ranges unchanged.
		List<String[]> parsed = new ArrayList<String[]>();
		if (s != null) {
			// Empty parts, such as from ";;" or a trailing ";", are skipped.
			for (String part : s.split(RANGES_DELIM)) {
				if (part.trim().isEmpty())
					continue;
				// Only the first ".." splits, so "..-5" has an open minimum and a maximum of -5.
				int idx = part.indexOf(RANGE_BOUNDS_DELIM);
				String min, max;
				if (idx < 0) {
					// A single value is a range of one: "7" gives 7..7.
					min = max = boundFromString(part, locale, pattern);
				} else {
					min = boundFromString(part.substring(0, idx), locale, pattern);
					max = boundFromString(part.substring(idx + RANGE_BOUNDS_DELIM.length()), locale, pattern);
				}
				parsed.add(new String[] { min, max });
			}
		}
		ranges = parsed;
	}

	// ---------------------------------------------------------------- copies

	@Override
	public FieldType clone() {
		FieldType ft = (FieldType) super.clone();
		// New lists but shared elements: ListItem rows and bound arrays are the same objects, and
		// this class never writes into a bound array after creating it.
		copyLists(ft);
		return ft;
	}

	@Override
	public FieldType backup() {
		FieldType ft = (FieldType) super.backup();
		copyLists(ft);
		return ft;
	}

	private void copyLists(FieldType ft) {
		ft.listItemsColumnNames = new ArrayList<String>(listItemsColumnNames);
		ft.values = new ArrayList<ListItem>(values);
		ft.ranges = new ArrayList<String[]>(ranges);
	}

	/**
	 * Compares all settings (not the identity).
	 */
	public boolean equalsWithFieldType(FieldType o) {
		if (o == null)
			return false;
		// Ranges are compared through their text form because String[] inherits identity equals
		// from Object.
		return GUtil.objectEquals(name, o.name) && GUtil.objectEquals(description, o.description) && dataType == o.dataType
				&& GUtil.objectEquals(length, o.length) && GUtil.objectEquals(scale, o.scale)
				&& GUtil.objectEquals(dateTimePattern, o.dateTimePattern) && strict == o.strict && caseSensitive == o.caseSensitive
				&& list == o.list && deleted == o.deleted && listItemsColumnNames.equals(o.listItemsColumnNames) && values.equals(o.values)
				&& getRangesAsString(null, null).equals(o.getRangesAsString(null, null));
	}

	@Override
	public String toString() {
		// Returns null when no name is set.
		return name;
	}
}
