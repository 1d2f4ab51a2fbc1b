package com.raltatia.datacollection.measurements.video;

import com.google.android.a.ad;

/**
 * Holds one player reference of type ad and has no behaviour of its own.
 */
class PlayerHolder {

  ad player;
}
