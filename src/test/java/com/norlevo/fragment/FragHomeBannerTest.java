/*
 * Tests the movie grids built on FragHomeBanner. It covers the home tab listing and its tap
 * through to details, page-by-page loading in FragNew with its stop and swipe refresh, native ad
 * slots mixed into the list, and retry after a failed load. countIs waits for a settled item
 * count, and scrollDown triggers the next page; all four tests share them. tearDown switches the
 * native ad list back off on the server before reset, because one test switches it on.
 */
package com.norlevo.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.norlevo.TestEnv;
import com.norlevo.adapter.FragHomeRecyclerBannerAdapter;
import com.norlevo.at.AtDetails;
import com.norlevo.at.AtMain;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.model.MMovieObj;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragHomeBannerTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.server().setConfig("hd.admod.nativelist.enable", "false");
        TestEnv.reset();
    }

    private static void countIs(final FragHomeBanner f, final int n) throws Exception {
        // The wait needs both the count and a hidden loading view, so a page still in flight is
        // not taken as final. The waitFor result is not asserted, so the assertEquals after it
        // reports the real count if waiting runs out.
        TestEnv.waitFor(() -> TestEnv.count(f) == n && f.getView().findViewById(R.id.view_result_load).getVisibility() != View.VISIBLE);
        assertEquals(n, TestEnv.count(f));
    }

    private static void scrollDown(FragHomeBanner f) throws Exception {
        // Scrolling up first makes the large downward scroll a fresh movement that ends at the
        // bottom of the list. The idle then lets the resulting load start.
        TestEnv.grid(f).scrollBy(0, -500);
        TestEnv.grid(f).scrollBy(0, 5000);
        TestEnv.idle(50);
    }

    @Test
    public void homeTabListsCinemaMoviesAndTapOpensDetails() throws Exception {
        AtMain main = TestEnv.startMain();
        main.findViewById(R.id.navigation_home).performClick();
        FragHomeBanner home = (FragHomeBanner) TestEnv.shown(main);
        countIs(home, 12);
        FragHomeRecyclerBannerAdapter adapter = (FragHomeRecyclerBannerAdapter) TestEnv.grid(home).getAdapter();
        for (int i = 0; i < 12; i++) {
            assertTrue(((MMovieObj) adapter.getItemIndex(i)).CatIds.contains("chieu.rap"));
        }
        // Position 1 is tapped. The same adapter item must become GlobalInstance's mMovieObj while
        // AtDetails is started.
        TestEnv.grid(home).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AtDetails.class.getName(), next.getComponent().getClassName());
        assertSame(adapter.getItemIndex(1), GlobalInstance.getInstance().mMovieObj);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void loadMoreStopsAtEmptyPageAndSwipeRefreshRestartsAtPageZero() throws Exception {
        FragNew news = (FragNew) TestEnv.shown(TestEnv.startMain());
        countIs(news, 12);
        scrollDown(news);
        countIs(news, 16);
        // Page 1 adds 4 movies to the first 12, giving 16. Page 2 adds none, so the count stays 16
        // while pageindex moves to 2. After that empty page, a further scroll leaves pageindex at
        // 2.
        assertEquals(1, news.pageindex);
        scrollDown(news);
        countIs(news, 16);
        assertEquals(2, news.pageindex);
        scrollDown(news);
        assertEquals(2, news.pageindex);

        SwipeRefreshLayout swipe = news.getView().findViewById(R.id.recyclerview_custom_swipe);
        // The refresh listener is taken from SwipeRefreshLayout's private mListener field and
        // called directly, as a pull gesture would. The list must then be back to the 12 movies of
        // page zero.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        countIs(news, 12);
        assertEquals(0, news.pageindex);
    }

    @Test
    public void nativeListPutsAdSlotsAtAbsolutePositionsAcrossPages() throws Exception {
        TestEnv.server().setConfig("hd.admod.nativelist.enable", "true");
        FragNew news = (FragNew) TestEnv.shown(TestEnv.startMain());
        // With native ads on, 12 movies give 14 items and 16 movies give 19. The asserted slots
        // are 2, 9 and 16, seven apart, counted over the whole list rather than restarting on each
        // page.
        countIs(news, 14);
        scrollDown(news);
        countIs(news, 19);
        RecyclerView.Adapter adapter = TestEnv.grid(news).getAdapter();
        for (int i = 0; i < 19; i++) {
            boolean slot = i == 2 || i == 9 || i == 16;
            assertEquals("position " + i, slot, ((FragHomeRecyclerBannerAdapter) adapter).getItemIndex(i) instanceof AdView);
            // An ad slot must be both an AdView item and view type 1; movie rows must be view type
            // 0.
            assertEquals("position " + i, slot ? 1 : 0, adapter.getItemViewType(i));
        }
    }

    @Test
    public void failedLoadShowsDisconnectAndRetryLoadsTheSamePage() throws Exception {
        final FragNew news = (FragNew) TestEnv.shown(TestEnv.startMain());
        TestEnv.refuseRequests();
        assertTrue(TestEnv.waitFor(() -> news.getView().findViewById(R.id.view_result_load_disconnect).isShown()));
        // While the disconnect view is up, no movie is in the grid.
        assertEquals(0, TestEnv.count(news));

        TestEnv.server();
        news.getView().findViewById(R.id.view_result_load_bnt_retry).performClick();
        countIs(news, 12);
        // Retry reloads page zero rather than a later page, so pageindex is still 0.
        assertEquals(0, news.pageindex);
    }
}
