/*
 * Checks FieldType's conversion of values between a stored form and a display form set by the date
 * pattern, with strict checks on dates, CHAR length, integers and ranges. It also covers value
 * lists with named columns and the correction of two-digit years. In these tests
 * convertStringValue with flags true, false gives the display form, false, true gives the stored
 * form and throws IllegalArgumentException on invalid input, and false, false returns an invalid
 * value unchanged.
 */
package scanclient.model.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import scanclient.model.index.FieldType.FieldDataType;

public class FieldTypeTest {

	private static FieldType type(FieldDataType dt) {
		FieldType ft = new FieldType();
		ft.setName("T");
		ft.setDataType(dt);
		return ft;
	}

	@Test
	public void dateValuesConvertBetweenStoredAndDisplayForm() {
		FieldType ft = type(FieldDataType.DATE);
		ft.setDateTimePattern("dd.MM.yyyy");
		// The stored form is year-month-day, and the pattern gives the display form.
		assertEquals("15.03.2024", ft.convertStringValue("2024-03-15", true, false));
		assertEquals("2024-03-15", ft.convertStringValue("15.03.2024", false, true));
		// the stored form is accepted too
		assertEquals("2024-03-15", ft.convertStringValue("2024-03-15", false, true));
		assertFalse(ft.dateFormatIncludesTime());
		ft.setDateTimePattern("dd.MM.yyyy HH:mm");
		// A pattern with hours and minutes counts as including time.
		assertTrue(ft.dateFormatIncludesTime());
	}

	@Test
	public void invalidValuesThrowOnlyWhenStrict() {
		FieldType ft = type(FieldDataType.DATE);
		ft.setDateTimePattern("dd.MM.yyyy");
		// An impossible day passes through unchanged without strict checks, but throws with them.
		assertEquals("31.02.2024", ft.convertStringValue("31.02.2024", false, false));
		try {
			ft.convertStringValue("31.02.2024", false, true);
			fail("invalid date accepted");
		} catch (IllegalArgumentException expected) {
		}
		FieldType chr = type(FieldDataType.CHAR);
		// With length 3, three characters pass and four throw.
		chr.setLength(3);
		assertEquals("abc", chr.convertStringValue("abc", false, true));
		try {
			chr.convertStringValue("abcd", false, true);
			fail("too long value accepted");
		} catch (IllegalArgumentException expected) {
		}
		try {
			type(FieldDataType.INTEGER).convertStringValue("1.5", false, true);
			fail("decimal accepted as integer");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void rangesLimitStrictValues() throws Exception {
		FieldType ft = type(FieldDataType.INTEGER);
		// Ranges are separated by semicolons, each written as low..high with an open end allowed,
		// and are stored without spaces: 10 lies in 1..10, 250 in 20.., and 15 in neither.
		ft.setRangesFromString("1..10; 20..", null, null);
		assertEquals("1..10;20..", ft.getRanges());
		assertEquals("10", ft.convertStringValue("10", false, true));
		assertEquals("250", ft.convertStringValue("250", false, true));
		try {
			ft.convertStringValue("15", false, true);
			fail("value out of ranges accepted");
		} catch (IllegalArgumentException expected) {
		}
		FieldType date = type(FieldDataType.DATE);
		// Date bounds written in the display pattern are stored in stored form and converted back
		// by getRangesAsString; an unreadable bound throws.
		date.setRangesFromString("01.01.2020..31.12.2020", null, "dd.MM.yyyy");
		assertEquals("2020-01-01..2020-12-31", date.getRanges());
		assertEquals("01.01.2020..31.12.2020", date.getRangesAsString(null, "dd.MM.yyyy"));
		try {
			date.setRangesFromString("xx..", null, "dd.MM.yyyy");
			fail("invalid range accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void valueListNeedsOneEntryPerColumn() {
		FieldType ft = type(FieldDataType.CHAR);
		// Every row must have one entry per column, so a one-entry row throws; disableList also
		// clears the column names.
		ft.enableList(Arrays.asList("Value", "Description"));
		ft.addValue(Arrays.asList("A", "Alpha"));
		assertEquals(Arrays.asList("A", "Alpha"), ft.getValues().get(0).getData());
		try {
			ft.addValue(Arrays.asList("B"));
			fail("row with a missing column accepted");
		} catch (IllegalArgumentException expected) {
		}
		ft.disableList();
		assertFalse(ft.isList());
		assertTrue(ft.getListItemsColumnNames().isEmpty());
	}

	@Test
	public void twoDigitYearsMoveIntoTheNearCentury() {
		Calendar cal = Calendar.getInstance();
		// Clearing leaves only the year set, so only the year can change: 24 becomes 2024 and 99
		// becomes 1999, while a date with a full year comes back equal.
		cal.clear();
		cal.set(24, Calendar.MARCH, 1);
		Calendar fixed = Calendar.getInstance();
		fixed.setTime(FieldType.fix2DigitYear(cal.getTime()));
		assertEquals(2024, fixed.get(Calendar.YEAR));
		cal.set(Calendar.YEAR, 99);
		fixed.setTime(FieldType.fix2DigitYear(cal.getTime()));
		assertEquals(1999, fixed.get(Calendar.YEAR));
		Date full = new Date();
		assertEquals(full, FieldType.fix2DigitYear(full));
	}
}
