/*
 * Tests the user tab. It checks the account and view-count lines against the server and opens the
 * help and privacy pages in a web view. It also sends a movie request and checks what the server
 * records. Last, it exercises the your-movies screen over the app database: thumbnail rebinding,
 * backup, restore and clear. open taps an item and returns the fragment then shown. page builds on
 * open: it reads the web view's last loaded URL, taps the title to go back, and asserts the user
 * fragment is shown again.
 */
package com.norlevo.fragment;

import android.Manifest;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norlevo.TestEnv;
import com.norlevo.adapter.FragHomeRecyclerAdapter;
import com.norlevo.at.AtMain;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.db.AppDatabase;
import com.norlevo.db.MovieDao;
import com.norlevo.hd.R;
import com.norlevo.model.MMovieObj;
import com.norlevo.stub.StubServer;
import com.norlevo.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragUserTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.reset();
    }

    private static Fragment open(AtMain main, Fragment user, int item) throws Exception {
        user.getView().findViewById(item).performClick();
        return TestEnv.shown(main);
    }

    private static String page(AtMain main, Fragment user, int item) throws Exception {
        Fragment f = open(main, user, item);
        // Robolectric's WebView shadow reports the last URL passed to the view, which is what the
        // help and privacy checks compare.
        String url = shadowOf((WebView) f.getView().findViewById(R.id.frag_private_policy_webview)).getLastLoadedUrl();
        f.getView().findViewById(R.id.frag_private_policy_tv_title).performClick();
        assertSame(user, TestEnv.shown(main));
        return url;
    }

    @Test
    public void userTabShowsAccountLinkPagesAndSendsMovieRequest() throws Exception {
        final StubServer server = TestEnv.server();
        AtMain main = TestEnv.startMain();
        main.findViewById(R.id.navigation_user).performClick();
        Fragment user = TestEnv.shown(main);
        final int id = GlobalInstance.getInstance().getUserID();
        assertEquals("User ID : " + id, ((TextView) user.getView().findViewById(R.id.frag_user_tv_user)).getText().toString());
        // The view count shown must equal what the server holds for this user id.
        assertEquals("Your View : " + server.views(id), ((TextView) user.getView().findViewById(R.id.frag_user_tv_view)).getText().toString());
        assertEquals("http://web.example/help.html", page(main, user, R.id.frag_user_tv_help));
        assertEquals("http://web.example/privacy.html", page(main, user, R.id.frag_user_tv_private_policy));

        EditText edit = open(main, user, R.id.frag_user_tv_requestmovies).getView().findViewById(R.id.frag_request_movies_edit_tv);
        edit.setText("Harbor Lights");
        // Only the key-down of Enter is sent, so the request screen must act on key down alone.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(TestEnv.waitFor(() -> {
            // The request is found among the server's records by two fields. movieId must be
            // REQUEST_MV-userid= followed by the user id, and comment must be the typed title.
            for (StubServer.Record r : server.records()) {
                if (("REQUEST_MV-userid=" + id).equals(r.fields.get("movieId")) && "Harbor Lights".equals(r.fields.get("comment"))) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void yourMoviesListsDeletesBacksUpAndRestoresFavourites() throws Exception {
        // Backup and restore go through external storage, so read and write permissions are
        // granted before the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AtMain main = TestEnv.startMain();
        MovieDao dao = AppDatabase.getAppDatabase(main).movieDao();
        // Two favourites are inserted straight into the database. Only 101 has a thumbnail URL and
        // 104 has an empty one, which the rebinding check below relies on.
        for (String id : new String[] {"101", "104"}) {
            MMovieObj m = new MMovieObj();
            m.IdMovies = id;
            m.Title = "Movie " + id;
            m.TotalEp = 8;
            m.SmallThumb = id.equals("101") ? "http://img.example/Thumb?id=101" : "";
            dao.insertAll(m);
        }
        main.findViewById(R.id.navigation_user).performClick();
        final Fragment mine = open(main, TestEnv.shown(main), R.id.frag_user_tv_your_movie);
        assertTrue(TestEnv.waitFor(() -> TestEnv.count(mine) == 2));

        // a row bound again to a movie without thumbnails no longer asks for another movie's image
        RecyclerView.ViewHolder row = TestEnv.grid(mine).findViewHolderForAdapterPosition(0);
        SimpleDraweeView thumb = row.itemView.findViewById(R.id.item_mv_home_img);
        assertTrue(thumb.getController().toString().contains("Thumb?id=101"));
        ((FragHomeRecyclerAdapter) TestEnv.grid(mine).getAdapter()).onBindViewHolder((FragHomeRecyclerAdapter.ViewHolder) row, 1);
        assertFalse(thumb.getController().toString().contains("Thumb?id=101"));

        // with no backup, a broken one or one that cannot be inserted, restore keeps the list
        View view = mine.getView();
        // The backup file is deleted so the first round finds no backup at all. The next rounds
        // write cut-off JSON, then two entries with the same Id.
        new File(Environment.getExternalStorageDirectory(), "hdmovies/hdmovies.txt").delete();
        for (String backup : new String[] {null, "[{\"Id\":", "[{\"Id\":\"105\"},{\"Id\":\"105\"}]"}) {
            if (backup != null) {
                Utils.writeStringtoFile(backup);
            }
            view.findViewById(R.id.frag_your_movies_tv_retoremv).performClick();
            // After each failed restore, both the database and the list must still hold the two
            // favourites.
            assertEquals(2, dao.getAll().size());
            assertEquals(2, TestEnv.count(mine));
        }
        // Only the latest toast is checked, the one from the duplicate-id backup.
        assertEquals("Restore movies failed", ShadowToast.getTextOfLatestToast());

        // Backup writes the two current favourites to the file before clear empties the database.
        view.findViewById(R.id.frag_your_movies_tv_backupmv).performClick();
        view.findViewById(R.id.frag_your_movies_tv_clear).performClick();
        // Clear takes effect only after OK in the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_bnt_ok).performClick();
        assertEquals(0, dao.getAll().size());
        assertEquals(0, TestEnv.count(mine));

        view.findViewById(R.id.frag_your_movies_tv_retoremv).performClick();
        List<MMovieObj> restored = dao.getAll();
        assertEquals(2, restored.size());
        // Title and TotalEp of 104 come back too, so the backup keeps more than the id.
        assertEquals("Movie 104", dao.findByID("104").Title);
        assertEquals(8, dao.findByID("104").TotalEp);
        assertEquals(2, TestEnv.count(mine));
    }
}
