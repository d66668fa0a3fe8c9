/*
 * Checks that the episode list on the details page of "Night Shift" shows the chapters decoded
 * from the server's link. It builds each row through the list adapter and joins the chapter
 * titles.
 */
package com.norlevo.fragment;

import android.widget.ListView;
import android.widget.TextView;

import com.norlevo.TestEnv;
import com.norlevo.at.AtDetails;
import com.norlevo.hd.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FragDetailListMovieTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.reset();
    }

    @Test
    public void serverLinkDecodesIntoTheEpisodeList() throws Exception {
        TestEnv.startApp();
        AtDetails details = TestEnv.openDetails("Night Shift");
        ListView list = (ListView) TestEnv.onDetailsPage(details, R.id.frag_detail_listvideo_list);
        // Each title is followed by a space, so four episodes leave a trailing space in the
        // expected string. Calling getView directly also builds rows that are off screen.
        String shown = "";
        for (int i = 0; i < list.getCount(); i++) {
            shown += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_chapter_title)).getText() + " ";
        }
        assertEquals("Tap01 Tap02 Tap03 Tap04 ", shown);
    }
}
