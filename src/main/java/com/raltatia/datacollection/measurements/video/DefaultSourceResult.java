/*
 * A package-private convenience that builds a SourceResult from null.
 */
package com.raltatia.datacollection.measurements.video;

/**
 * A source result that starts without a URL.
 */
class DefaultSourceResult extends SourceResult {

  DefaultSourceResult() {
    super(null);
  }
}
