/*
 * Lists the two ways volume licence tokens can renew.
 */
package daltetec.licensing.volumelic;

/**
 * How the tokens of a volume licence renew: on a day of the year, or every X days/months/years.
 */
public enum RecurrenceType {
    CALENDAR_DAY, EVERY_X
}
