// Stand-in for the support library's mediarouter-v7 MediaRouteButton (not available here): a
// plain View that inflates from layouts and draws the remote indicator drawable as its
// background; it opens no route chooser.
package android.support.v7.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    private Drawable remoteIndicator;

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemoteIndicatorDrawable(Drawable drawable) {
        remoteIndicator = drawable;
        setBackground(drawable);
    }
}
