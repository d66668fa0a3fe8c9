/*
 * Checks that the trailer button on the details page of "Ocean Drift" starts AtYoutubePlay, and
 * that the player loads the YouTube embed address for that movie's trailer id in its webView.
 * Robolectric only records the start, so the test builds the activity itself from the recorded
 * intent.
 */
package com.norlevo.player;

import android.content.Intent;

import com.norlevo.TestEnv;
import com.norlevo.at.AtDetails;
import com.norlevo.hd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AtYoutubePlayTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.reset();
    }

    @Test
    public void trailerButtonLoadsTheTrailersEmbedPage() throws Exception {
        TestEnv.startApp();
        AtDetails details = TestEnv.openDetails("Ocean Drift");
        TestEnv.onDetailsPage(details, R.id.frag_detail_info_bnt_trailer).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AtYoutubePlay.class.getName(), next.getComponent().getClassName());
        AtYoutubePlay play = Robolectric.buildActivity(AtYoutubePlay.class, next).setup().get();
        assertEquals("https://www.youtube.com/embed/oceanDrft01", shadowOf(play.webView).getLastLoadedUrl());
    }
}
