/*
 * Defines the name and TIME columns that MeasurementDatabase puts ahead of every table's own
 * columns; each constant gives its column name, value type and column version.
 */
package com.raltatia.datacollection.measurements;

import com.raltatia.datacollection.settings.CallEventKey;

/**
 * Columns common to the rows of every measurement table.
 */
public interface CoreMeasurementResult {

    enum CommonField implements CallEventKey {
        NAME("name", String.class),
        TIME("TIME", Long.class);

        private final String column;
        private final Class valueClass;

        CommonField(String column, Class valueClass) {
            this.column = column;
            this.valueClass = valueClass;
        }

        @Override
        public String getName() {
            return column;
        }

        @Override
        public Class getValueClass() {
            return valueClass;
        }

        @Override
        public int getVersion() {
            // Every common column reports 3000000, below DATABASE_VERSION 3041000.
            return 3000000;
        }
    }
}
