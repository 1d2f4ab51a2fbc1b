/*
 * Its constructor copies the app's target SDK into the shared static field, which stays -1 while
 * App.context is null.
 */
package com.raltatia.datacollection.permissions;

import com.raltatia.datacollection.App;

class SdkInfo {

  static int targetSdk = -1;

  public SdkInfo() {
    if (App.context == null) {
      return;
    }
    targetSdk = App.context.getApplicationContext().getApplicationInfo().targetSdkVersion;
  }
}
