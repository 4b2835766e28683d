/*
 * Holds the schedule on which something repeats, in one of two shapes chosen by type: a fixed
 * calendar day and month, or every period units of a year, month or day. Setters return this so
 * calls can be chained, as VolumeLicense.Builder does, and only setPeriodType checks its input.
 */
package daltetec.licensing.volumelic;

public class Recurrence {

    private RecurrenceType type; // always needed

    // needed for CALENDAR_DAY recurrence type
    private int day;
    private int month; // month starting with 0 .. 11 ! :(  -> actual month + 1 for display

    // needed for EVERY_X recurrence type
    private int periodType; // one of 1 (year), 2 (month) or 6 (day)
    private int period; // offset of X days, months or years

    public Recurrence() {
    }

    public RecurrenceType getType() {
        return type;
    }

    public Recurrence setType(RecurrenceType type) {
        this.type = type;
        return this;
    }

    public int getDay() {
        return day;
    }

    public Recurrence setDay(int day) {
        this.day = day;
        return this;
    }

    public int getMonth() {
        return month;
    }

    public Recurrence setMonth(int month) {
        this.month = month;
        return this;
    }

    public int getPeriodType() {
        return periodType;
    }

    /**
     * Accepts only 1, 2 or 6. Any other value throws before the field is assigned, so the previous
     * value stays.
     */
    public Recurrence setPeriodType(int periodType) {
        if (!(periodType == 1 || periodType == 2 || periodType == 6)) {
            throw new IllegalArgumentException("Provided periodType does not match the possible values.");
        }
        this.periodType = periodType;
        return this;
    }

    public int getPeriod() {
        return period;
    }

    public Recurrence setPeriod(int period) {
        this.period = period;
        return this;
    }

    @Override public String toString() {
        // Any periodType other than 1 or 2 prints as DAY. Every type other than EVERY_X, null
        // included, takes the day and month form; for example, day 24 with month 11 prints day=24,
        // month=12.
        if (type == RecurrenceType.EVERY_X) {
            String periodName;
            if (periodType == 1) {
                periodName = "YEAR";
            } else if (2 == periodType) {
                periodName = "MONTH";
            } else {
                periodName = "DAY";
            }
            return "Recurrence{" +
                    "type=" + type +
                    ", periodType=" + periodName +
                    ", period=" + period +
                    '}';
        } else {
            return "Recurrence{" +
                    "type=" + type +
                    ", day=" + day +
                    ", month=" + (month + 1) + // display month starting with 1 .. 12
                    '}';
        }
    }
}
