// Stand-in for the Google Cast SDK (IntroductoryOverlay): shows nothing; remove() reports the
// overlay dismissed to its listener.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.view.View;

public class IntroductoryOverlay {

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    private final OnOverlayDismissedListener listener;

    private IntroductoryOverlay(OnOverlayDismissedListener listener) {
        this.listener = listener;
    }

    /**
     * The Cast SDK's show() puts the overlay over the activity and highlights the given view, but
     * this one draws nothing.
     */
    public void show() {
    }

    public void remove() {
        if (listener != null) {
            listener.onOverlayDismissed();
        }
    }

    public static class Builder {

        private OnOverlayDismissedListener listener;

        /**
         * The activity and view are ignored here.
         */
        public Builder(Activity activity, View view) {
        }

        public Builder setTitleText(String title) {
            return this;
        }

        public Builder setOverlayColor(int color) {
            return this;
        }

        public Builder setSingleTime() {
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(listener);
        }
    }
}
