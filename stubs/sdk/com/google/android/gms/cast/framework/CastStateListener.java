// Stand-in for the Google Cast SDK (CastStateListener): told the new CastState value.
package com.google.android.gms.cast.framework;

public interface CastStateListener {

    void onCastStateChanged(int newState);
}
