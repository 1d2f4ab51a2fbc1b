/*
 * A plain holder. The credentials are set at construction and kept in a package-private field,
 * visible only within the reporting package.
 */
package com.raltatia.datacollection.reporting;

import com.raltatia.datacollection.auth.ClientCredentials;

/**
 * Holds the credentials read for the daily report request.
 */
public class DailyReportCredentials {
    ClientCredentials credentials;

    public DailyReportCredentials(ClientCredentials credentials) {
        this.credentials = credentials;
    }

}
