/*
 * Robolectric tests of the category tab. They drive the main activity through its bottom
 * navigation and read the grid adapter of whichever fragment is shown. One test checks the path
 * from the category list to a category's movies and back. The other checks recovery after a
 * refused load. tearDown calls TestEnv.reset after each test, and each test starts again from
 * TestEnv.startMain.
 */
package com.norlevo.fragment;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.norlevo.TestEnv;
import com.norlevo.adapter.FragCateBannerAdapter;
import com.norlevo.adapter.FragHomeRecyclerBannerAdapter;
import com.norlevo.at.AtMain;
import com.norlevo.hd.R;
import com.norlevo.model.MCateObj;
import com.norlevo.model.MMovieObj;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragCateBannerTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.reset();
    }

    @Test
    public void categoriesSortedByNoAndTapListsThatCategoryUntilTitleGoesBack() throws Exception {
        AtMain main = TestEnv.startMain();
        main.findViewById(R.id.navigation_category).performClick();
        final Fragment cate = TestEnv.shown(main);
        // The grid fills asynchronously, so the adapter is read only after four categories are
        // counted. The expected id order is the one the test name ties to sorting by number.
        TestEnv.waitFor(() -> TestEnv.count(cate) == 4);
        FragCateBannerAdapter adapter = (FragCateBannerAdapter) TestEnv.grid(cate).getAdapter();
        String[] ids = {"hai", "tam.ly", "hanh.dong", "hoat.hinh"};
        for (int i = 0; i < 4; i++) {
            assertEquals(ids[i], ((MCateObj) adapter.getItemIndex(i)).id);
        }

        // The short idle lets the RecyclerView lay out its rows. Before layout,
        // findViewHolderForAdapterPosition can return null.
        TestEnv.idle(50);
        TestEnv.grid(cate).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dialog_cate_item_linear).performClick();
        final Fragment details = TestEnv.shown(main);
        assertTrue(details instanceof FragCateDetails);
        // Every movie in the detail list must carry "hai", the id of the first category that was
        // tapped, so the list is filtered by that category.
        TestEnv.waitFor(() -> TestEnv.count(details) == 4);
        FragHomeRecyclerBannerAdapter movies = (FragHomeRecyclerBannerAdapter) TestEnv.grid(details).getAdapter();
        for (int i = 0; i < 4; i++) {
            assertTrue(((MMovieObj) movies.getItemIndex(i)).CatIds.contains("hai"));
        }

        TextView title = details.getView().findViewById(R.id.frag_cate_details_tv_title);
        assertEquals("Comedy - Hài", title.getText().toString());
        // Tapping the title goes back. assertSame requires the very same category fragment
        // instance to be shown again, not a newly created one.
        title.performClick();
        assertSame(cate, TestEnv.shown(main));
    }

    @Test
    public void failedLoadShowsDisconnectAndAnAnswerThatCameWhileAwayShowsOnReturn() throws Exception {
        AtMain main = TestEnv.startMain();
        // Requests are refused only after the main activity is up, so the category fragment's
        // first load is the one that fails.
        TestEnv.refuseRequests();
        main.findViewById(R.id.navigation_category).performClick();
        final Fragment cate = TestEnv.shown(main);
        assertTrue(TestEnv.waitFor(() -> cate.getView().findViewById(R.id.view_result_load_disconnect).isShown()));

        TestEnv.server();
        // Retry is tapped and the tab is left at once, so the answer arrives while the category
        // fragment is hidden.
        cate.getView().findViewById(R.id.view_result_load_bnt_retry).performClick();
        main.findViewById(R.id.navigation_news).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // cateData is read by reflection to know the answer was stored in the hidden fragment
        // before the test returns to it.
        assertTrue(TestEnv.waitFor(() -> ReflectionHelpers.getField(cate, "cateData") != null));
        main.findViewById(R.id.navigation_category).performClick();
        assertSame(cate, TestEnv.shown(main));
        // On return, the stored data alone must fill the grid with all four categories, with no
        // further tap on retry.
        assertTrue(TestEnv.waitFor(() -> TestEnv.count(cate) == 4));
    }
}
