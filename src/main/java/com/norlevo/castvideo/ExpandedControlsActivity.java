package com.norlevo.castvideo;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * Expanded controls for the media being cast, opened by the details screens after a cast load.
 * All of it comes from the cast framework's ExpandedControllerActivity.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
