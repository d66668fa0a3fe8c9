// Stand-in for the Google Mobile Ads SDK (AdListener): empty callbacks; the stand-in ads only
// ever call onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
