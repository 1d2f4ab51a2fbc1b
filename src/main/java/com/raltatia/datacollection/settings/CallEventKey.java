/*
 * Contract for one stored column: implementations report its name, value class and introducing
 * version through three accessors.
 */
package com.raltatia.datacollection.settings;

/**
 * A column: its name, the Java class of its value (which gives the SQL type) and the database
 * version that added it.
 */
public interface CallEventKey {
    String getName();

    Class getValueClass();

    int getVersion();
}
