// Stand-in for the Fabric SDK (Fabric): with() starts nothing and nothing is reported.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
