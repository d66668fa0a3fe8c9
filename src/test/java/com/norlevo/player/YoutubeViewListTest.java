/*
 * Turns on the hd.app.ytb.list flag, under which the trailer button opens YoutubeViewList. The
 * list screen must first load the movie's trailer embed, then list the search results for the
 * title, then load another embed when a result is tapped. tearDown turns the flag back off.
 */
package com.norlevo.player;

import android.content.Intent;
import android.widget.ListView;

import com.norlevo.TestEnv;
import com.norlevo.at.AtDetails;
import com.norlevo.hd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YoutubeViewListTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.server().setConfig("hd.app.ytb.list", "false");
        TestEnv.reset();
    }

    @Test
    public void listsTheSearchResultsForTheTitleAndPlaysTheTappedOne() throws Exception {
        TestEnv.server().setConfig("hd.app.ytb.list", "true");
        TestEnv.startApp();
        AtDetails details = TestEnv.openDetails("Ocean Drift");
        TestEnv.onDetailsPage(details, R.id.frag_detail_info_bnt_trailer).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(YoutubeViewList.class.getName(), next.getComponent().getClassName());
        YoutubeViewList view = Robolectric.buildActivity(YoutubeViewList.class, next).setup().get();
        assertEquals("https://www.youtube.com/embed/oceanDrft01", shadowOf(view.webView).getLastLoadedUrl());
        ListView list = view.findViewById(R.id.youtube_view_list_listview);
        // The list fills asynchronously. Entry 1, the second result, is read and clicked, and the
        // web view must switch to its embed.
        assertTrue(TestEnv.waitFor(() -> list.getCount() == 2));
        assertEquals("Behind the scenes: Ocean Drift", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(1);
        assertEquals("https://www.youtube.com/embed/makingOf008", shadowOf(view.webView).getLastLoadedUrl());
    }
}
