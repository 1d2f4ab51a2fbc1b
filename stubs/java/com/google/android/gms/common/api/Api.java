// Stand-in for Google Play services' Api token (Play services is not on these machines): it names an API to add to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
