/*
 * Provides static day, week, month, quarter and year helpers over java.util.Date and Calendar.
 * Each Date overload that takes a TimeZone turns its Date into a Calendar through toCalendar, in
 * the given zone or the default one when the zone is null, then delegates to the matching Calendar
 * overload. Comparisons check era first, then year, then the finer field. The private isSame,
 * isBefore and isAfter serve the public isWithin checks, which measure against the current moment
 * in the argument's zone. Boundary methods set fields on the Calendar they receive and return its
 * Date; each end method is built from the matching start.
 */
package daltetec.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Every member is static; the Calendar overloads of the boundary methods change the Calendar they
 * are given.
 */
public class DateUtils {
    public static boolean isSameDay(Date a, Date b, TimeZone tz) {
        return isSameDay(toCalendar(a, tz), toCalendar(b, tz));
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        if (a != null && b != null) {
            // Fields 0, 1 and 6 are Calendar.ERA, YEAR and DAY_OF_YEAR, so two instants match only
            // when era, year and day of year agree, each read in its own calendar's zone.
            return a.get(0) == b.get(0) && a.get(1) == b.get(1) && a.get(6) == b.get(6);
        } else {
            throw new IllegalArgumentException("The dates must not be null");
        }
    }

    public static boolean isToday(Date date, TimeZone tz) {
        return isToday(toCalendar(date, tz));
    }

    public static boolean isToday(Calendar date) {
        // Compares against a fresh Calendar for the current moment in the argument's zone; a null
        // argument passes null on, so isSameDay throws IllegalArgumentException rather than
        // getTimeZone failing.
        return isSameDay(date, date == null ? null : Calendar.getInstance(date.getTimeZone()));
    }

    public static boolean isBeforeDay(Date a, Date b, TimeZone tz) {
        return isBeforeDay(toCalendar(a, tz), toCalendar(b, tz));
    }

    public static boolean isBeforeDay(Calendar a, Calendar b) {
        if (a != null && b != null) {
            // Orders by era, then year, then day of year; two instants on the same day return
            // false here and in isAfterDay.
            if (a.get(0) < b.get(0)) {
                return true;
            } else if (a.get(0) > b.get(0)) {
                return false;
            } else if (a.get(1) < b.get(1)) {
                return true;
            } else if (a.get(1) > b.get(1)) {
                return false;
            } else {
                return a.get(6) < b.get(6);
            }
        } else {
            throw new IllegalArgumentException("The dates must not be null");
        }
    }

    public static boolean isAfterDay(Date a, Date b, TimeZone tz) {
        return isAfterDay(toCalendar(a, tz), toCalendar(b, tz));
    }

    public static boolean isAfterDay(Calendar a, Calendar b) {
        if (a != null && b != null) {
            if (a.get(0) < b.get(0)) {
                return false;
            } else if (a.get(0) > b.get(0)) {
                return true;
            } else if (a.get(1) < b.get(1)) {
                return false;
            } else if (a.get(1) > b.get(1)) {
                return true;
            } else {
                return a.get(6) > b.get(6);
            }
        } else {
            throw new IllegalArgumentException("The dates must not be null");
        }
    }

    public static Date getStart(Date date, TimeZone tz) {
        return getStart(toCalendar(date, tz));
    }

    public static Date getStart(Calendar date) {
        // Same result as clearTime, including that the passed Calendar keeps its time fields reset
        // afterwards.
        return clearTime(date);
    }

    public static Date clearTime(Date date, TimeZone tz) {
        return clearTime(toCalendar(date, tz));
    }

    public static Date clearTime(Calendar date) {
        if (date == null) {
            return null;
        } else {
            // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; zeroing them keeps
            // the date and gives local midnight in the calendar's zone.
            date.set(11, 0);
            date.set(12, 0);
            date.set(13, 0);
            date.set(14, 0);
            return date.getTime();
        }
    }

    public static boolean hasTime(Date date) {
        if (date == null) {
            return false;
        } else {
            // Reads the time in the default zone, so a Date that is midnight in another zone can
            // still report true.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // True when any of hour, minute, second or millisecond is non-zero, that is, when the
            // instant is not exactly local midnight.
            return cal.get(11) > 0 ? true : (cal.get(12) > 0 ? true : (cal.get(13) > 0 ? true : cal.get(14) > 0));
        }
    }

    public static Date getEnd(Date date, TimeZone tz) {
        return getEnd(toCalendar(date, tz));
    }

    public static Date getEnd(Calendar date) {
        if (date == null) {
            return null;
        } else {
            // Sets the last millisecond of the day, 23:59:59.999, on the passed Calendar itself.
            date.set(11, 23);
            date.set(12, 59);
            date.set(13, 59);
            date.set(14, 999);
            return date.getTime();
        }
    }

    /**
     * A null argument counts as absent, so the other one is returned; two nulls give null, and
     * equal instants return b.
     */
    public static Date max(Date a, Date b) {
        if (a == null && b == null) {
            return null;
        } else if (a == null) {
            return b;
        } else if (b == null) {
            return a;
        } else {
            return a.after(b) ? a : b;
        }
    }

    public static Date min(Date a, Date b) {
        if (a == null && b == null) {
            return null;
        } else if (a == null) {
            return b;
        } else if (b == null) {
            return a;
        } else {
            return a.before(b) ? a : b;
        }
    }

    /**
     * Latest Date a long millisecond count can hold.
     */
    public static Date MAX_DATE = new Date(Long.MAX_VALUE);

    public static boolean isWithinDays(Date date, TimeZone tz, int difference) {
        // Days are counted by DAY_OF_YEAR; the year check inside isSame, isBefore and isAfter
        // keeps the same day number in different years apart.
        return isWithin(toCalendar(date, tz), difference, Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameWeek(Date a, Date b, TimeZone tz) {
        return isSame(a, b, tz, Calendar.WEEK_OF_YEAR);
    }

    public static boolean isWithinWeeks(Date date, TimeZone tz, int difference) {
        return isWithin(toCalendar(date, tz), difference, Calendar.WEEK_OF_YEAR);
    }

    public static boolean isSameMonth(Date a, Date b, TimeZone tz) {
        return isSame(a, b, tz, Calendar.MONTH);
    }

    public static boolean isWithinMonths(Date date, TimeZone tz, int difference) {
        return isWithin(toCalendar(date, tz), difference, Calendar.MONTH);
    }

    public static boolean isSameQuarter(Date a, Date b, TimeZone tz) {
        return isSameQuarter(toCalendar(a, tz), toCalendar(b, tz));
    }

    public static boolean isSameQuarter(Calendar a, Calendar b) {
        if (a == null || b == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Quarters are compared only after era and year match, so the first quarters of two
        // different years are not the same.
        if (a.get(0) != b.get(0)) {
            return false;
        }
        if (a.get(1) != b.get(1)) {
            return false;
        }
        if (getQuarter(a) != getQuarter(b)) {
            return false;
        }
        return true;
    }

    public static boolean isWithinQuarters(Date date, TimeZone tz, int difference) {
        return isWithinQuarters(toCalendar(date, tz), difference);
    }

    public static boolean isWithinQuarters(Calendar date, int difference) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }

        // The current moment is taken in the date's zone, so both quarters come from the same
        // calendar rules.
        Calendar today = Calendar.getInstance(date.getTimeZone());
        if (difference == 0) {
            return isSameQuarter(date, today);
        }

        // Outside difference 0 quarters are counted across years. With today in quarter 1 and
        // difference 1, any date in quarter 2 of the same year matches.
        int startQtr = today.get(Calendar.YEAR) * 4 + getQuarter(today);
        // Encoding year times 4 plus quarter gives consecutive numbers across year ends: today in
        // quarter index 3 of year 100 gives 403, a date in quarter index 0 of year 101 gives 404,
        // and difference 1 accepts 404 but not the current 403.
        int diffQtr = date.get(Calendar.YEAR) * 4 + getQuarter(date);
        return difference >= 0
                ? diffQtr > startQtr && diffQtr <= startQtr + difference
                : diffQtr < startQtr && diffQtr >= startQtr + difference;
    }

    public static boolean isSameYear(Date a, Date b, TimeZone tz) {
        return isSame(a, b, tz, Calendar.YEAR);
    }

    public static boolean isWithinYears(Date date, TimeZone tz, int difference) {
        return isWithin(toCalendar(date, tz), difference, Calendar.YEAR);
    }

    private static boolean isSame(Date a, Date b, TimeZone tz, int field) {
        return isSame(toCalendar(a, tz), toCalendar(b, tz), field);
    }

    private static boolean isSame(Calendar a, Calendar b, int field) {
        if (a == null || b == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        if (a.get(0) != b.get(0)) {
            return false;
        }
        // A field finer than YEAR repeats every year, so the years must match too; for
        // WEEK_OF_YEAR, yearOf uses the week-based year, so a late-December day counted in week 1
        // matches the early-January days of that week.
        if (field != Calendar.YEAR && yearOf(a, field) != yearOf(b, field)) {
            return false;
        }
        return a.get(field) == b.get(field);
    }

    private static boolean isBefore(Date a, Date b, TimeZone tz, int field) {
        return isBefore(toCalendar(a, tz), toCalendar(b, tz), field);
    }

    private static boolean isBefore(Calendar a, Calendar b, int field) {
        if (a == null || b == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Orders by era, then year (week year for WEEK_OF_YEAR), then the field; equal units
        // return false, which lets isWithin leave out the current unit.
        if (a.get(0) < b.get(0)) {
            return true;
        }
        if (a.get(0) > b.get(0)) {
            return false;
        }
        if (yearOf(a, field) < yearOf(b, field)) {
            return true;
        }
        if (yearOf(a, field) > yearOf(b, field)) {
            return false;
        }
        return a.get(field) < b.get(field);
    }

    private static boolean isAfter(Date a, Date b, TimeZone tz, int field) {
        return isAfter(toCalendar(a, tz), toCalendar(b, tz), field);
    }

    private static boolean isAfter(Calendar a, Calendar b, int field) {
        if (a == null || b == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Mirror of isBefore, again false for equal units.
        if (a.get(0) < b.get(0)) {
            return false;
        }
        if (a.get(0) > b.get(0)) {
            return true;
        }
        if (yearOf(a, field) < yearOf(b, field)) {
            return false;
        }
        if (yearOf(a, field) > yearOf(b, field)) {
            return true;
        }
        return a.get(field) > b.get(field);
    }

    public static boolean isWithin(Date date, TimeZone tz, int difference, int field) {
        return isWithin(toCalendar(date, tz), difference, field);
    }

    public static boolean isWithin(Calendar date, int difference, int field) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }

        // today and later are separate instances because add changes the Calendar it is called on.
        Calendar today = Calendar.getInstance(date.getTimeZone());
        // Zero asks whether the date falls in the same unit as now, for example the same month of
        // the same year.
        if (difference == 0) {
            return isSame(date, today, field);
        }

        Calendar later = Calendar.getInstance(date.getTimeZone());
        // later is now shifted by difference units of field; with field MONTH, difference 2 and
        // today in March, later falls in May.
        later.add(field, difference);

        // For a positive difference the date must be in a unit strictly after today's and not
        // after later's, so with today in March and difference 2 only April and May match; a
        // negative difference mirrors this into the past.
        if (difference >= 0) {
            return isAfter(date, today, field) &&
                    !isAfter(date, later, field);
        } else {
            return isBefore(date, today, field) &&
                    !isBefore(date, later, field);
        }
    }

    private static Calendar toCalendar(Date date, TimeZone tz) {
        if (date == null) {
            return null;
        } else {
            // A null zone falls back to the default zone; a null date yields null, which the
            // Calendar overloads either return as null or reject with IllegalArgumentException.
            Calendar cal = tz == null ? Calendar.getInstance() : Calendar.getInstance(tz);
            cal.setTime(date);
            return cal;
        }
    }

    // Zero-based quarter of the year (0..3)
    private static int getQuarter(Calendar date) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }

        // MONTH runs from 0 to 11, so integer division by 3 gives 0 to 3; MONTH 7 gives quarter
        // index 2.
        return date.get(Calendar.MONTH) / 3;
    }

    // Week-based year for WEEK_OF_YEAR when supported, otherwise the calendar year
    private static int yearOf(Calendar c, int field) {
        return field == Calendar.WEEK_OF_YEAR && c.isWeekDateSupported() ? c.getWeekYear() : c.get(Calendar.YEAR);
    }

    public static int getMonth(Date date, TimeZone tz) {
        // Returns the zero-based MONTH; a null date leaves toCalendar returning null, and calling
        // get on it throws NullPointerException.
        return toCalendar(date, tz).get(Calendar.MONTH);
    }

    public static Date getWeekStart(Date date, TimeZone tz) {
        return getWeekStart(toCalendar(date, tz));
    }

    public static Date getWeekStart(Calendar date) {
        if (date == null) {
            return null;
        }
        // Sets the day of week to the calendar's first day of the week, then clears the time
        // through getStart.
        date.set(Calendar.DAY_OF_WEEK, date.getFirstDayOfWeek());
        return getStart(date);
    }

    public static Date getWeekEnd(Date date, TimeZone tz) {
        return getWeekEnd(toCalendar(date, tz));
    }

    public static Date getWeekEnd(Calendar date) {
        if (date == null) {
            return null;
        }

        // Works on a new Calendar built from the week start, so adding one week and subtracting
        // one day reaches the week's last day before its end time is set; the argument is left at
        // the week start.
        Calendar cal = toCalendar(getWeekStart(date), date.getTimeZone());
        cal.add(Calendar.WEEK_OF_YEAR, 1);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        return getEnd(cal);
    }

    public static Date getMonthStart(Date date, TimeZone tz) {
        return getMonthStart(toCalendar(date, tz));
    }

    public static Date getMonthStart(Calendar date) {
        if (date == null) {
            return null;
        }
        date.set(Calendar.DAY_OF_MONTH, 1);
        return getStart(date);
    }

    public static Date getMonthEnd(Date date, TimeZone tz) {
        return getMonthEnd(toCalendar(date, tz));
    }

    public static Date getMonthEnd(Calendar date) {
        if (date == null) {
            return null;
        }

        // From the 1st of the month, one month forward then one day back lands on the month's last
        // day, so month lengths and leap years come from Calendar rules rather than fixed numbers.
        Calendar cal = toCalendar(getMonthStart(date), date.getTimeZone());
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        return getEnd(cal);
    }

    public static Date getYearStart(Date date, TimeZone tz) {
        return getYearStart(toCalendar(date, tz));
    }

    public static Date getYearStart(Calendar date) {
        if (date == null) {
            return null;
        }
        // Day of year 1 is the first day of the calendar year.
        date.set(Calendar.DAY_OF_YEAR, 1);
        return getStart(date);
    }

    public static Date getYearEnd(Date date, TimeZone tz) {
        return getYearEnd(toCalendar(date, tz));
    }

    public static Date getYearEnd(Calendar date) {
        if (date == null) {
            return null;
        }

        Calendar cal = toCalendar(getYearStart(date), date.getTimeZone());
        // One year after the year start, minus one day, is the last day of that year.
        cal.add(Calendar.YEAR, 1);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        return getEnd(cal);
    }

    public static Date getQuarterStart(Date date, TimeZone tz) {
        return getQuarterStart(toCalendar(date, tz));
    }

    public static Date getQuarterStart(Calendar date) {
        if (date == null) {
            return null;
        }
        // Quarter index times 3 is the quarter's first zero-based month; index 2 gives MONTH 6.
        int month = getQuarter(date) * 3;
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DAY_OF_MONTH, 1);
        return getStart(date);
    }

    public static Date getQuarterEnd(Date date, TimeZone tz) {
        return getQuarterEnd(toCalendar(date, tz));
    }

    public static Date getQuarterEnd(Calendar date) {
        if (date == null) {
            return null;
        }

        // Quarter start plus three months, minus one day, is the quarter's last day: starting on
        // the 1st of month index 6 it lands on the 30th of month index 8, then 23:59:59.999.
        Calendar cal = toCalendar(getQuarterStart(date), date.getTimeZone());
        cal.add(Calendar.MONTH, 3);
        cal.add(Calendar.DAY_OF_YEAR, -1);
        return getEnd(cal);
    }
}
