/*
 * Describes a volume license: a token count for a feature, with a license key, dates, a
 * consumption priority and a Recurrence schedule. Instances come from Builder.create, or from
 * deserialize, which rebuilds arrays from JSON through the shared Genson instance. Builder.create
 * stamps the creation date and turns the builder's two generic recurrence values into a
 * Recurrence. The class has only getters, no setters.
 */
package daltetec.licensing.volumelic;

import com.owlike.genson.Genson;
import com.owlike.genson.GensonBuilder;
import com.owlike.genson.reflect.VisibilityFilter;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import scanclient.model.AbstractUuidEntity;

public class VolumeLicense extends AbstractUuidEntity implements Serializable {

    /**
     * Reads and writes private fields directly instead of through getters and setters, may use the
     * private no-argument constructor, and writes each Date as epoch milliseconds rather than
     * text.
     */
    public static final Genson genson = new GensonBuilder().setConstructorFilter(VisibilityFilter.PRIVATE)
                                                           .useMethods(false)
                                                           .useFields(true, VisibilityFilter.PRIVATE)
                                                           .useConstructorWithArguments(true)
                                                           .useDateAsTimestamp(true).create();

    private String description = "";

    private Date createDate;

    private Date obsoleteDate;

    private Date expirationDate;

    private FeatureType featureType;

    private long numberOfTokens;

    private String licenseKey;

    private Recurrence recurrence;

    private int consumptionPriority;

    public String getDescription() {
        return description;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Date getObsoleteDate() {
        return obsoleteDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public FeatureType getFeatureType() {
        return featureType;
    }

    public long getNumberOfTokens() {
        return numberOfTokens;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public int getConsumptionPriority() {
        return consumptionPriority;
    }

    /**
     * Private, so outside code builds instances through Builder, while Genson can still reach it
     * through the private constructor filter.
     */
    private VolumeLicense() {}

    public static class Builder {
        private String description;
        private Date obsolete;
        private Date expiration;
        private FeatureType featureType;
        private long tokens;
        private String licenseKey;
        private int priority;
        private RecurrenceType recurrenceType;
        /**
         * Together with recurrenceValueA, this holds the day and month for CALENDAR_DAY, or the
         * period type code and count for EVERY_X. onDayOfCalendarMonth and the everyX methods all
         * write both fields, so whichever runs last wins.
         */
        private int recurrenceValueA;
        private int recurrenceValueB;

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder obsoleteAt(Date obsolete) {
            this.obsolete = obsolete;
            return this;
        }

        public Builder forFeature(FeatureType featureType) {
            this.featureType = featureType;
            return this;
        }

        public Builder tokens(long tokens) {
            this.tokens = tokens;
            return this;
        }

        public Builder forLicense(String licenseKey) {
            this.licenseKey = licenseKey;
            return this;
        }

        public Builder withPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder recurring(RecurrenceType type) {
            this.recurrenceType = type;
            return this;
        }

        /**
         * month is 0-based, from 0 for January to 11 for December, as Recurrence expects.
         */
        public Builder onDayOfCalendarMonth(int day, int month) {
            this.recurrenceValueA = day;
            this.recurrenceValueB = month;
            return this;
        }

        /**
         * Stores period type code 6, which only takes effect if recurring(EVERY_X) is set when
         * create runs.
         */
        public Builder everyXDays(int n) {
            this.recurrenceValueA = 6;
            this.recurrenceValueB = n;
            return this;
        }

        public Builder everyXMonths(int n) {
            this.recurrenceValueA = 2;
            this.recurrenceValueB = n;
            return this;
        }

        public Builder everyXYears(int n) {
            this.recurrenceValueA = 1;
            this.recurrenceValueB = n;
            return this;
        }

        public Builder expiring(Date expiration) {
            this.expiration = expiration;
            return this;
        }

        /**
         * Reads the builder's state at call time, so one builder can create several licenses, each
         * with its own createDate from the current clock. Tokens and priority stay 0 if never set.
         */
        public VolumeLicense create() {
            VolumeLicense vl = new VolumeLicense();
            vl.description = description;
            vl.createDate = new Date();
            vl.obsoleteDate = obsolete;
            vl.licenseKey = licenseKey;
            vl.featureType = featureType;
            vl.numberOfTokens = tokens;
            vl.consumptionPriority = priority;
            vl.expirationDate = expiration;

            // A Recurrence is attached even when no type was set; its type is then null and its
            // other fields stay 0. For example, recurring(EVERY_X).everyXMonths(3) gives
            // periodType 2 and period 3. With EVERY_X and values left over from
            // onDayOfCalendarMonth, setPeriodType throws IllegalArgumentException unless the day
            // is 1, 2 or 6.
            Recurrence r = new Recurrence();
            r.setType(recurrenceType);
            vl.recurrence = r;
            if (recurrenceType == RecurrenceType.CALENDAR_DAY) {
                r.setDay(recurrenceValueA);
                r.setMonth(recurrenceValueB);
            } else {
                if (recurrenceType == RecurrenceType.EVERY_X) {
                    r.setPeriodType(recurrenceValueA);
                    r.setPeriod(recurrenceValueB);
                }
            }
            return vl;
        }

    }

    @Override
    public String toString() {
        // Ends with a space, and licenseKey is left out of the text.
        return "VolumeLicense{" +
                "uid=" + getUuid() +
                ", description=" + description +
                ", createDate=" + createDate +
                ", obsoleteDate=" + obsoleteDate +
                ", expirationDate=" + expirationDate +
                ", featureType=" + featureType +
                ", numberOfTokens=" + numberOfTokens +
                ", consumptionPriority=" + consumptionPriority +
                ", recurrence=" + recurrence.toString() +
                '}' + " ";
    }

    /**
     * Expects a JSON array; both serialize overloads write one, so their output reads back here.
     */
    public static VolumeLicense[] deserialize(String jsonString) {
        return genson.deserialize(jsonString, VolumeLicense[].class);
    }

    public static String serialize(final VolumeLicense[] volumeLicenses) {
        return genson.serialize(volumeLicenses);
    }

    public static String serialize(final Collection<VolumeLicense> volumeLicenses) {
        return genson.serialize(volumeLicenses);
    }
}
