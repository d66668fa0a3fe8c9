// Stand-in for the StartApp SDK (StartAppAd): no ad is shown on back press.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void onBackPressed(Context context) {
    }
}
