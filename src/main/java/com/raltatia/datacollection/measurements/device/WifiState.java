/*
 * Records whether Wi-Fi is enabled and reports it as one database column and as a Wi-Fi on or off
 * schedule event. Besides ordinary instances there is a lazily created shared instance. setEnabled
 * writes the value both into the instance it is called on and into that shared one. The shared
 * instance therefore holds the last value set through any instance.
 */
package com.raltatia.datacollection.measurements.device;

import android.content.ContentValues;

import com.raltatia.datacollection.measurements.MeasurementRegistry.ConfigSuffix;
import com.raltatia.datacollection.measurements.base.MeasurementResult;
import com.raltatia.datacollection.measurements.base.ValueProvider;
import com.raltatia.datacollection.schedules.ScheduleManager;
import com.raltatia.datacollection.settings.CallEventKey;
import com.raltatia.datacollection.settings.SqliteHelper;

import java.util.List;

/**
 * Holds whether Wi-Fi is enabled.
 */
public class WifiState implements MeasurementResult, ValueProvider {
	/**
	 * The first getInstance call creates this object.
	 */
	private static WifiState instance = null;
    /**
     * Null until setEnabled runs; getEvent turns null into EMPTY, and getValue passes the null on
     * to the column.
     */
    private Boolean enabled;

    @Override
    public final ScheduleManager.ScheduleEvent getEvent() {
        if (this.enabled == null) {
            // Wi-Fi state has not been measured.
            return ScheduleManager.ScheduleEvent.EMPTY;
        }

        if (this.enabled) {
            return ScheduleManager.ScheduleEvent.WIFI_ON;
        } else {
            return ScheduleManager.ScheduleEvent.WIFI_OFF;
        }
    }


    /**
	 * implements enum for measurement fields. It is used to speed up key
	 * references
	 *
	 */
	public enum WifiStateField implements CallEventKey {
		WIFI_ON(Boolean.class); // wifi enabled

		final Class valueType;
		final int code;

		/**
		 * @param valueClass
		 *            class of value associated with field
		 */
		WifiStateField(Class valueClass)  {
			this.valueType = valueClass;
			// All constants share this code, which getVersion returns.
			this.code = 3009000;
		}


		@Override
		public final String getName() {
			return name();
		}

		@Override
		public final Class getValueClass() {
			return this.valueType;
		}

		@Override
		public final int getVersion() {
			return code;
		}
	}

	private Object getValue(CallEventKey key) {
        // WIFI_ON is the only key with a value; every other key returns null.
        if (key == WifiStateField.WIFI_ON) {
            return this.enabled;
        }
        return null;
	}

	/**
	 * @return the column definitions of all fields
	 */
	public static String getColumnNames(SqliteHelper.SessionSuffixMode suffixMode) {
		return SqliteHelper.joinColumnDefinitions(WifiStateField.values(), suffixMode);
	}

	public static List<String> getCreateTableSql(int newVersion, int oldVersion, String tableName, SqliteHelper.SessionSuffixMode sessionMode) {
		return SqliteHelper.buildAlterStatements(newVersion, oldVersion, tableName, WifiStateField.values(), sessionMode);
	}

	public static WifiState getInstance() {
		// The first caller's new object becomes the shared instance that setEnabled also updates.
		if (instance == null) {
			instance = new WifiState();
		}
		return instance;
	}

    @Override
    public final ContentValues toContentValues(ContentValues values) {
        WifiStateField[] fields = WifiStateField.values();
        for (WifiStateField field : fields) {
            // Writes the WIFI_ON column; an instance that was never set passes null to putValue.
            SqliteHelper.putValue(values, field.getName(), this.getValue(field));
        }
        return values;
    }

    @Override
    public final ContentValues toContentValuesWithSuffix(ContentValues values, ConfigSuffix configSuffix) {
        WifiStateField[] fields = WifiStateField.values();
        for (WifiStateField field : fields) {
            // The config suffix is appended to the constant name to form the column name.
            SqliteHelper.putValue(values, field.getName() + configSuffix.suffix, this.getValue(field));
        }
        return values;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Mirrors the value into the shared instance; when called on the shared instance itself,
        // the same field is written twice.
        getInstance().enabled = enabled;
    }

}
