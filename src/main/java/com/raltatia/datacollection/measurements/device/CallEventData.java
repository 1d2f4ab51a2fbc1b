/*
 * Holds one call event's code, message and direction in a single shared instance and writes them
 * out as database values. The CallEventField enum drives every step: getColumnNames and
 * getCreateTableSql pass all its constants to SqliteHelper for the schema, and both
 * toContentValues methods loop over the same constants, fetching each value through getValue.
 * Adding a column therefore means adding a constant and a matching case in getValue.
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

public class CallEventData implements MeasurementResult, ValueProvider
{
    public CallDirection direction;
    public String ceCode;
	public String ceMsg;

	private static CallEventData instance;

	/**
	 * Each constant's first argument is what getVersion returns, and its name is both getName and
	 * the column key written by toContentValues.
	 */
	public enum CallEventField implements CallEventKey
	{
		CE_CODE(3000000, Long.class),
		CE_MSG(3000000, String.class),
		CALL_DIRECTION(3013000, String.class);
		
		final Class dataType;
		final int code;

		private CallEventField(int code, Class dataType)
		{
			this.dataType = dataType;
			this.code = code;
		}

		@Override
		public final String getName()
		{
			return name();
		}

		@Override
		public final Class getValueClass()
		{
			return this.dataType;
		}

		@Override
		public final int getVersion()
		{
			return this.code;
		}
	}

	/**
	 * The key must be a CallEventField, because the cast fails for any other CallEventKey. A null
	 * direction is stored as an empty string, while a null code or message is passed on as null.
	 */
	private Object getValue(CallEventKey key)
	{
        switch ((CallEventField) key)
        {
            case CE_CODE:
                return this.ceCode;
            case CE_MSG:
                return this.ceMsg;
            case CALL_DIRECTION:
                return this.direction != null ? this.direction : "";
        }
		return null;
	}

	public static String getColumnNames(SessionSuffixMode suffixMode)
	{
		return SqliteHelper.joinColumnDefinitions(CallEventField.values(), suffixMode);
	}

	public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SessionSuffixMode suffixMode)
	{
		return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, CallEventField.values(), suffixMode);
	}

	/**
	 * Created on the first call and returned unchanged afterwards, so every caller reads and
	 * writes the same fields.
	 */
	public static CallEventData getInstance()
	{
		if (instance == null) {
			instance = new CallEventData();
		}
		return instance;
	}

	@Override
	public final ContentValues toContentValues(ContentValues cv)
	{
		for (CallEventKey key : CallEventField.values()) {
			SqliteHelper.putValue(cv, key.getName(), getValue(key));
		}
		return cv;
	}

	@Override
	public final ContentValues toContentValuesWithSuffix(ContentValues cv, ConfigSuffix configSuffix)
	{
		for (CallEventKey key : CallEventField.values()) {
			// The suffix is appended straight to the column name, so with a suffix of "_2" the
			// message is written under CE_MSG_2.
			SqliteHelper.putValue(cv, key.getName() + configSuffix.suffix, getValue(key));
		}
		return cv;
	}

	@Override
	public final ScheduleEvent getEvent()
	{
		return ScheduleEvent.EMPTY;
	}

	public enum CallDirection
	{
		IN, OUT;
	}
}
