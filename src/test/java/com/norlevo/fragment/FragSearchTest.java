/*
 * Tests the search tab. Typing a title and pressing Enter must show the matching movie, and Enter
 * on an empty field must leave the earlier result in place. The enter helper sets the text and
 * sends a full Enter press, key down then key up.
 */
package com.norlevo.fragment;

import android.view.KeyEvent;
import android.widget.EditText;

import com.norlevo.TestEnv;
import com.norlevo.adapter.FragHomeRecyclerBannerAdapter;
import com.norlevo.at.AtMain;
import com.norlevo.hd.R;
import com.norlevo.model.MMovieObj;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FragSearchTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.reset();
    }

    private static void enter(EditText edit, String text) {
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void enterSearchesTitlesAndAnEmptyQuerySendsNothing() throws Exception {
        AtMain main = TestEnv.startMain();
        main.findViewById(R.id.navigation_search).performClick();
        final FragSearch search = (FragSearch) TestEnv.shown(main);
        EditText edit = search.getView().findViewById(R.id.frag_search_edit_tv);
        enter(edit, "iron");
        // The query "iron" must match exactly one movie, whose IdMovies is 102.
        TestEnv.waitFor(() -> TestEnv.count(search) == 1);
        FragHomeRecyclerBannerAdapter adapter = (FragHomeRecyclerBannerAdapter) TestEnv.grid(search).getAdapter();
        assertEquals("102", ((MMovieObj) adapter.getItemIndex(0)).IdMovies);

        // the server answers an empty key with every title; the app must not ask
        enter(edit, "");
        // When no request is sent there is nothing to wait for. The test idles a fixed second,
        // then checks that the count and the first item are unchanged.
        TestEnv.idle(1000);
        assertEquals(1, TestEnv.count(search));
        assertEquals("102", ((MMovieObj) adapter.getItemIndex(0)).IdMovies);
    }
}
