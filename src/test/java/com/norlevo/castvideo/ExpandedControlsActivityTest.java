/*
 * Checks that when a cast session is connected, tapping an episode and picking a quality loads the
 * parsed stream into the session's remote media client and then starts ExpandedControlsActivity.
 * It reuses the open, tapRow and qualityDialog helpers from AtDetailsTest. views records the local
 * count after opening so that tearDown can restore it. tearDown also clears CastContext's shared
 * instance by reflection, so no session carries into the next test.
 */
package com.norlevo.castvideo;

import android.content.Intent;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.norlevo.TestEnv;
import com.norlevo.at.AtDetails;
import com.norlevo.at.AtDetailsTest;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpandedControlsActivityTest {
    private ActivityController<AtDetails> controller;
    /**
     * -1 when no count was recorded, in which case tearDown skips restoring views.
     */
    private int views = -1;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (views >= 0) {
            // Restores from the local view count, unlike AtDetailsTest, which reads the count from
            // the server.
            TestEnv.addViews(views - GlobalInstance.getInstance().getUserNumberView());
        }
        // the cast stand-in's CastContext is static: drop the session handed in
        Field shared = CastContext.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        // Sets the static field through reflection with a null target, so the next
        // getSharedInstance call no longer holds the old session.
        shared.set(null, null);
        TestEnv.reset();
    }

    @Test
    public void aConnectedSessionGetsTheParsedEpisodeAndOpensTheControls() throws Exception {
        controller = Robolectric.buildActivity(AtDetails.class, TestEnv.openMovie(R.id.navigation_news, "101"));
        AtDetails at = AtDetailsTest.open(controller);
        views = GlobalInstance.getInstance().getUserNumberView();
        CastSession session = new CastSession();
        // Starting the session is what sets isConnectCast, which is checked next.
        CastContext.getSharedInstance(at).getSessionManager().startSession(session);
        assertTrue(GlobalInstance.getInstance().isConnectCast);

        AtDetailsTest.tapRow(at, 0);
        // Quality item 0 gives q=0 in the content id below.
        shadowOf(AtDetailsTest.qualityDialog()).clickOnItem(0);
        MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
        assertEquals("http://stream.example/Stream?id=pcs-101-full&q=0", media.getContentId());
        // The cast metadata title is the title of the movie held in GlobalInstance.
        assertEquals(GlobalInstance.getInstance().mMovieObj.Title, media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        Intent next = shadowOf(at).getNextStartedActivity();
        assertEquals(ExpandedControlsActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ExpandedControlsActivity.class, next).setup();
        // After casting, views are spent asynchronously; three are spent, as in the local player.
        TestEnv.waitFor(() -> GlobalInstance.getInstance().getUserNumberView() == views - 3);
        assertEquals(views - 3, GlobalInstance.getInstance().getUserNumberView());
    }
}
