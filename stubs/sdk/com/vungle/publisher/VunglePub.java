// Stand-in for the Vungle SDK (VunglePub): one shared instance; no ad is ever playable and
// playAd does nothing.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean isAdPlayable() {
        return false;
    }

    public void playAd() {
    }
}
