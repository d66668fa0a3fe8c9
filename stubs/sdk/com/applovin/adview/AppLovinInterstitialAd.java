// Stand-in for the AppLovin SDK (AppLovinInterstitialAd): no ad is ever ready and show does
// nothing.
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        return false;
    }

    public static void show(Context context) {
    }
}
