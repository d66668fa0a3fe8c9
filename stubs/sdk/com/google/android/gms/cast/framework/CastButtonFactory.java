// Stand-in for the Google Cast SDK (CastButtonFactory): there is no route selector to attach,
// so setting up the button does nothing.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }
}
