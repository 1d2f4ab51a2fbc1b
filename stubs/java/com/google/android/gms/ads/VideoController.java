// Stand-in for the Google Mobile Ads SDK's VideoController: the stand-in native ads carry no video.
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
