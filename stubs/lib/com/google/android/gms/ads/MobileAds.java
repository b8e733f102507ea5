// Stand-in for Google Mobile Ads (ads are not rebuilt here): initialising does nothing, and no ad
// is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
