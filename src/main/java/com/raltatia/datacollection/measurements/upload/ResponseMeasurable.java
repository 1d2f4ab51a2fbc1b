package com.raltatia.datacollection.measurements.upload;

import com.raltatia.datacollection.measurements.speedtest.Measurable;

/**
 * An endpoint that answers the upload: its body goes out in chunks and its response is read.
 */
interface ResponseMeasurable extends Measurable {
}
