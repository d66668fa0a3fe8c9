// Stand-in for the Google Cast SDK (ExpandedControllerActivity): the expanded controls screen,
// built in code (no resources); it shows only the title of the current session's media.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

public class ExpandedControllerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Cast SDK's expanded controller offers playback controls and a seek bar, while this
        // layout holds only one text view.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(currentTitle());
        layout.addView(title);
        setContentView(layout);
    }

    private String currentTitle() {
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        if (session == null || session.getRemoteMediaClient() == null) {
            return "";
        }
        MediaInfo info = session.getRemoteMediaClient().getMediaInfo();
        if (info == null || info.getMetadata() == null) {
            return "";
        }
        String title = info.getMetadata().getString(MediaMetadata.KEY_TITLE);
        return title == null ? "" : title;
    }
}
