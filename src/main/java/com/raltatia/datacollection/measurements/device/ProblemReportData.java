/*
 * Carries a user's problem report and writes it as one database row. The report covers the problem
 * category, sentiment, free-text detail, a manually placed location, app experience answers, and a
 * custom question with its response. Each ProblemReportType constant names a column and its value
 * class, and getValue maps the constant to the matching field. Both write methods walk the
 * constants in declaration order. The static helpers give the same constants to SqliteHelper for
 * column lists and table changes.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager.ScheduleEvent;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;
import com.raltatia.datacollection.settings.SqliteHelper.SessionSuffixMode;

import java.util.List;

public class ProblemReportData implements MeasurementResult, ValueProvider {
    private String appqoeActivity;
    private String appqoeComment;
    private String appqoeExperience;
    /**
     * Unlike the other number fields, this one is boxed, so its column can receive null.
     */
    private Integer appqoeLastUsed;
    private String appqoePackage;
    private String custQuestionId;
    private String custQuestionTxt;
    private String custResponseId;
    private String custResponseTxt;
    private String detail;
    /**
     * Primitive fields have no null state, so their columns always get a value, which is false or
     * zero when nothing was assigned.
     */
    private boolean detailAdj;
    private boolean locationAdj;
    private LocationContext locationContext;
    private double manualLat;
    private double manualLng;
    private String problemSubtype;
    private int problemSubtypeInt;
    private String problemType;
    private int problemTypeInt;
    private String sentiment;
    private boolean sentimentAdj;
    private int sentimentInt;

    /**
     * The code, not the ordinal, is what gets stored, so UNKNOWN is written as -1 and OUTDOORS as
     * 1.
     */
    public enum LocationContext {
        UNKNOWN(-1),
        INDOORS(0),
        OUTDOORS(1);
        
        int code;

        private LocationContext(int code) {
            this.code = code;
        }
    }

    /**
     * Each key carries its own version figure, so later groups such as the app experience and
     * custom question columns report larger numbers than the first twelve keys.
     */
    public enum ProblemReportType implements CallEventKey {
        RP_PROBLEM_TYPE(3000000, String.class),
        RP_PROBLEM_TYPE_INT(3000000, Integer.class),
        RP_PROBLEM_SUBTYPE(3000000, String.class),
        RP_PROBLEM_SUBTYPE_INT(3000000, Integer.class),
        RP_SENTIMENT_ADJ(3000000, Boolean.class),
        RP_SENTIMENT(3000000, String.class),
        RP_SENTIMENT_INT(3000000, Integer.class),
        RP_DETAIL_ADJ(3000000, Boolean.class),
        RP_DETAIL(3000000, String.class),
        RP_LOC_ADJ(3000000, Boolean.class),
        RP_MAN_LAT(3000000, Double.class),
        RP_MAN_LNG(3000000, Double.class),
        RP_MAN_LOC_CONTEXT(3019000, Integer.class),
        RP_APPQOE_PACKAGE(3022000, String.class),
        RP_APPQOE_ACTIVITY(3022000, String.class),
        RP_APPQOE_LAST_USED(3022000, Integer.class),
        RP_APPQOE_EXPERIENCE(3022000, String.class),
        RP_APPQOE_COMMENT(3022000, String.class),
        RP_CUST_QUESTION_ID(3024000, String.class),
        RP_CUST_QUESTION_TXT(3024000, String.class),
        RP_CUST_RESPONSE_ID(3024000, String.class),
        RP_CUST_RESPONSE_TXT(3024000, String.class);
        
        final Class valueClass;
        final int minVersion;

        /**
         * The arguments come as version then class, the reverse of the field order, so new
         * constants must follow that order.
         */
        private ProblemReportType(int minVersion, Class valueClass) {
            this.valueClass = valueClass;
            this.minVersion = minVersion;
        }

        @Override
        public final String getName() {
            return name();
        }

        @Override
        public final Class getValueClass() {
            return this.valueClass;
        }

        @Override
        public final int getVersion() {
            return this.minVersion;
        }
    }

    /**
     * The cast throws ClassCastException for a key of another type, and the default branch returns
     * null.
     */
    private Object getValue(CallEventKey callEventKey) {
        switch ((ProblemReportType) callEventKey) {
            case RP_PROBLEM_TYPE:
                return this.problemType;
            case RP_PROBLEM_TYPE_INT:
                return Integer.valueOf(this.problemTypeInt);
            case RP_PROBLEM_SUBTYPE:
                return this.problemSubtype;
            case RP_PROBLEM_SUBTYPE_INT:
                return Integer.valueOf(this.problemSubtypeInt);
            case RP_SENTIMENT_ADJ:
                return Boolean.valueOf(this.sentimentAdj);
            case RP_SENTIMENT:
                return this.sentiment;
            case RP_SENTIMENT_INT:
                return Integer.valueOf(this.sentimentInt);
            case RP_DETAIL_ADJ:
                return Boolean.valueOf(this.detailAdj);
            case RP_DETAIL:
                return this.detail;
            case RP_LOC_ADJ:
                return Boolean.valueOf(this.locationAdj);
            case RP_MAN_LAT:
                return Double.valueOf(this.manualLat);
            case RP_MAN_LNG:
                return Double.valueOf(this.manualLng);
            case RP_MAN_LOC_CONTEXT:
                // A missing location context yields null rather than a code, while INDOORS yields
                // 0.
                return this.locationContext == null ? null : Integer.valueOf(this.locationContext.code);
            case RP_APPQOE_PACKAGE:
                return this.appqoePackage;
            case RP_APPQOE_ACTIVITY:
                return this.appqoeActivity;
            case RP_APPQOE_LAST_USED:
                // Returned as is, so a null field becomes a null column value.
                return this.appqoeLastUsed;
            case RP_APPQOE_EXPERIENCE:
                return this.appqoeExperience;
            case RP_APPQOE_COMMENT:
                return this.appqoeComment;
            case RP_CUST_QUESTION_ID:
                return this.custQuestionId;
            case RP_CUST_QUESTION_TXT:
                return this.custQuestionTxt;
            case RP_CUST_RESPONSE_ID:
                return this.custResponseId;
            case RP_CUST_RESPONSE_TXT:
                return this.custResponseTxt;
            default:
                return null;
        }
    }

    public static String getColumnNames(SessionSuffixMode sessionSuffixMode) {
        // Column definitions come from all constants, including those with the later version
        // figures.
        return SqliteHelper.joinColumnDefinitions(ProblemReportType.values(), sessionSuffixMode);
    }

    public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SessionSuffixMode sessionSuffixMode) {
        return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, ProblemReportType.values(), sessionSuffixMode);
    }

    @Override
    public final ContentValues toContentValues(ContentValues contentValues) {
        for (CallEventKey callEventKey : ProblemReportType.values()) {
            SqliteHelper.putValue(contentValues, callEventKey.getName(), getValue(callEventKey));
        }
        return contentValues;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues contentValues, ConfigSuffix configSuffix) {
        for (CallEventKey callEventKey : ProblemReportType.values()) {
            // Same loop as toContentValues, but each column name gets the suffix appended, so
            // RP_DETAIL with suffix _2 gives RP_DETAIL_2.
            SqliteHelper.putValue(contentValues, callEventKey.getName() + configSuffix.suffix, getValue(callEventKey));
        }
        return contentValues;
    }

    @Override
    public final ScheduleEvent getEvent() {
        return null;
    }
}
