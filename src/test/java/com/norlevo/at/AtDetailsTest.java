/*
 * Drives the AtDetails screen under Robolectric against TestEnv's stub server, checking the info
 * page, episode list, server chooser, quality dialog, downloads, ad gating and the failure paths.
 * Each test opens the screen through open(tab, id), which builds the activity from
 * TestEnv.openMovie and waits until the content, the second pager page and at least one list row
 * exist, then records the user's view count in views. The static helpers page, list, click, tapRow
 * and qualityDialog are shared with other test classes. tearDown restores views, then the config
 * keys, then TestEnv, so the next test starts from the same server state.
 */
package com.norlevo.at;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevo.TestEnv;
import com.norlevo.adapter.AtDetailPagerAdapter;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.db.AppDatabase;
import com.norlevo.hd.R;
import com.norlevo.player.AtYoutubePlay;
import com.norlevo.player.YoutubeViewList;
import com.norlevo.stub.StubServer;
import com.norlevo.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AtDetailsTest {
    /**
     * Set only by the instance open; tearDown pauses, stops and destroys it whenever a test
     * created it.
     */
    private ActivityController<AtDetails> controller;
    /**
     * Views the stub server held for the user right after opening; -1 means no count was recorded,
     * so tearDown leaves the server count alone.
     */
    private int views = -1;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (views >= 0) {
            // Adds back the difference so the server returns to the recorded count; for example,
            // with views 10 and the server now at 7, this adds 3.
            TestEnv.addViews(views - TestEnv.server().views(GlobalInstance.getInstance().getUserID()));
        }
        // Both config keys that tests switch on are turned off before TestEnv.reset, so every test
        // starts with them off.
        TestEnv.server().setConfig("hd.app.ytb.list", "false");
        TestEnv.server().setConfig("hd.admod.forceclick", "false");
        TestEnv.reset();
    }

    /** Opens the movie as a user does and waits for its details to show. */
    public static AtDetails open(ActivityController<AtDetails> c) throws Exception {
        // setup runs create, start and resume, but the details arrive asynchronously, hence the
        // wait below.
        AtDetails at = c.setup().get();
        // All three conditions are needed: visible content alone does not mean the pager adapter
        // and episode list are ready for page(at, 1) and list(at).
        TestEnv.waitFor(() -> at.findViewById(R.id.at_detail_linear_content).getVisibility() == View.VISIBLE
                && page(at, 1) != null && list(at).getChildCount() > 0);
        return at;
    }

    private AtDetails open(int tab, String id) throws Exception {
        controller = Robolectric.buildActivity(AtDetails.class, TestEnv.openMovie(tab, id));
        AtDetails at = open(controller);
        // Read after the screen is fully open, so anything spent while opening is already included
        // in the baseline.
        views = TestEnv.server().views(GlobalInstance.getInstance().getUserID());
        return at;
    }

    public static View page(AtDetails at, int index) {
        // The adapter stays null until the details load, and callers then get null instead of an
        // exception.
        AtDetailPagerAdapter pages = (AtDetailPagerAdapter) ((ViewPager) at.findViewById(R.id.at_detail_pager)).getAdapter();
        return pages == null ? null : pages.getItem(index).getView();
    }

    public static ListView list(AtDetails at) {
        // Dereferences page(at, 1) directly, so it is only usable after open has seen the pager
        // adapter.
        return (ListView) page(at, 1).findViewById(R.id.frag_detail_listvideo_list);
    }

    public static Intent click(AtDetails at, int page, int id) {
        page(at, page).findViewById(id).performClick();
        // getNextStartedActivity takes the next intent off the shadow's queue, or gives null when
        // the click started nothing.
        return shadowOf(at).getNextStartedActivity();
    }

    public static Intent tapRow(AtDetails at, int row) {
        shadowOf(list(at)).performItemClick(row);
        return shadowOf(at).getNextStartedActivity();
    }

    public static AlertDialog qualityDialog() throws Exception {
        // A ProgressDialog is also an AlertDialog, so it is skipped while the quality list is
        // still loading.
        TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void infoPageShowsTheMovieKeepsFavouritesAndLeadsOn() throws Exception {
        StubServer server = TestEnv.server();
        // Counted before opening, because opening the details should add exactly one view to the
        // movie.
        int total = server.totalView("101");
        AtDetails at = open(R.id.navigation_news, "101");
        TestEnv.waitFor(() -> server.totalView("101") == total + 1);
        assertEquals(total + 1, server.totalView("101"));
        View info = page(at, 0);
        assertEquals("Ocean Drift ", text(info, R.id.frag_detail_info_tv_title));
        assertEquals("Nation: USA", text(info, R.id.frag_detail_info_tv_nation));
        assertEquals("Two sisters adrift on a raft learn to read the sea.", text(info, R.id.frag_detail_info_tv_des));

        // The permission is granted first so that liking can also write the favourite to the file
        // read back below.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.frag_detail_info_img_like).performClick();
        assertNotNull(AppDatabase.getAppDatabase(at).movieDao().findByID("101"));
        assertTrue(Utils.readStringFromFile().contains("\"Id\":\"101\""));
        // A second tap toggles the favourite off and removes it from the database.
        info.findViewById(R.id.frag_detail_info_img_like).performClick();
        assertNull(AppDatabase.getAppDatabase(at).movieDao().findByID("101"));

        Intent trailer = click(at, 0, R.id.frag_detail_info_bnt_trailer);
        assertEquals(AtYoutubePlay.class.getName(), trailer.getComponent().getClassName());
        assertEquals("oceanDrft01", trailer.getStringExtra("PLAYER_DEMO_YOUTUBE_ID"));
        assertEquals(AtReport.class.getName(), click(at, 0, R.id.frag_detail_info_bnt_error).getComponent().getClassName());
        assertEquals(AtAds.class.getName(), click(at, 0, R.id.frag_detail_info_bnt_helpus).getComponent().getClassName());
        Intent share = click(at, 0, R.id.frag_detail_info_bnt_share);
        // The share button opens a chooser; the actual send intent with the text sits inside it
        // under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("http://web.example/share",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void episodePageChoosesAServerAndPlaysItsEpisode() throws Exception {
        AtDetails at = open(R.id.navigation_home, "107");
        // The play button switches the pager to the episode page at index 1.
        at.findViewById(R.id.at_details_img_play).performClick();
        assertEquals(1, ((ViewPager) at.findViewById(R.id.at_detail_pager)).getCurrentItem());
        Intent play = tapRow(at, 0);
        assertEquals(AtPlayer.class.getName(), play.getComponent().getClassName());
        // With no server chosen yet, the first server, index 0, is passed to the player.
        assertEquals(0, play.getIntExtra("PLAYER_INDEX_SERVER", -1));

        Button server = (Button) page(at, 1).findViewById(R.id.frag_detail_list_video_bnt_server);
        assertEquals(View.VISIBLE, server.getVisibility());
        server.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"Server1", "Server2"}, shadowOf(chooser).getItems());
        // Picking item 1 changes both the button label and the server index the next row tap
        // passes on.
        shadowOf(chooser).clickOnItem(1);
        assertEquals("Server2", server.getText().toString());
        play = tapRow(at, 0);
        assertEquals(0, play.getIntExtra("PLAYER_INDEX_CHAPTER", -1));
        assertEquals(1, play.getIntExtra("PLAYER_INDEX_SERVER", -1));
    }

    @Test
    public void downloadParsesPicksAQualityEnqueuesAndSpendsViews() throws Exception {
        AtDetails at = open(R.id.navigation_news, "104");
        ListView rows = list(at);
        // Movie 104 has four episodes in the stub data; row 1 is Tap02.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("Tap02", ((TextView) rows.getChildAt(1).findViewById(R.id.item_chapter_title)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.item_chapter_img_download).performClick();
        AlertDialog dialog = qualityDialog();
        assertArrayEquals(new CharSequence[] {"Quality = 360p", "Quality = 720p"}, shadowOf(dialog).getItems());
        // Item 1 is 720p, which becomes q=1 in the stream link checked below.
        shadowOf(dialog).clickOnItem(1);

        DownloadManager dm = (DownloadManager) at.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("http://stream.example/Stream?id=pcs-104-e1&q=1", shadowOf(request).getUri().toString());
        assertEquals("Night Shift_1", shadowOf(request).getTitle());
        int uid = GlobalInstance.getInstance().getUserID();
        // A download spends three views, and the local count updates asynchronously, so the test
        // waits before comparing it with the server.
        TestEnv.waitFor(() -> GlobalInstance.getInstance().getUserNumberView() == views - 3);
        assertEquals(views - 3, TestEnv.server().views(uid));
        assertEquals(views - 3, GlobalInstance.getInstance().getUserNumberView());
    }

    @Test
    public void qualityDialogListsTheQualitiesOfTheEpisodeTapped() throws Exception {
        AtDetails at = open(R.id.navigation_news, "104");
        list(at).getChildAt(0).findViewById(R.id.item_chapter_img_download).performClick();
        // The first dialog is dismissed so that the next one is a new dialog; row 1 offers only
        // 720p, so leftover items from row 0 would fail the check.
        qualityDialog().dismiss();
        list(at).getChildAt(1).findViewById(R.id.item_chapter_img_download).performClick();
        TestEnv.waitFor(() -> qualityDialog().isShowing());
        assertArrayEquals(new CharSequence[] {"Quality = 720p"}, shadowOf(qualityDialog()).getItems());
    }

    @Test
    public void trailerFollowsTheListConfigAndYoutubeRowsPlayTheirId() throws Exception {
        // With this config on, the trailer opens YoutubeViewList instead of AtYoutubePlay.
        TestEnv.server().setConfig("hd.app.ytb.list", "true");
        AtDetails at = open(R.id.navigation_news, "106");
        Intent trailer = click(at, 0, R.id.frag_detail_info_bnt_trailer);
        assertEquals(YoutubeViewList.class.getName(), trailer.getComponent().getClassName());
        assertEquals("laughTrck06", trailer.getStringExtra("PLAYER_DEMO_YOUTUBE_ID"));
        // Row 0 of movie 106 carries the same id and plays it directly in AtYoutubePlay.
        Intent row = tapRow(at, 0);
        assertEquals(AtYoutubePlay.class.getName(), row.getComponent().getClassName());
        assertEquals("laughTrck06", row.getStringExtra("PLAYER_DEMO_YOUTUBE_ID"));
    }

    @Test
    public void withNoViewsLeftForcedPlayAndDownloadOpenTheAdsScreen() throws Exception {
        TestEnv.server().setConfig("hd.admod.forceclick", "true");
        AtDetails at = open(R.id.navigation_news, "103");
        // Spends every recorded view so the user has none left before tapping.
        TestEnv.addViews(-views);
        assertEquals(AtAds.class.getName(), tapRow(at, 0).getComponent().getClassName());
        list(at).getChildAt(0).findViewById(R.id.item_chapter_img_download).performClick();
        // With no views and forced click on, download leads to AtAds just as play does.
        assertEquals(AtAds.class.getName(), shadowOf(at).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownMovieLeavesTheContentHidden() throws Exception {
        Intent intent = TestEnv.openMovie(R.id.navigation_news, "103");
        // Changing the id after the intent is built makes the details request ask for a movie the
        // stub server does not have.
        GlobalInstance.getInstance().mMovieObj.IdMovies = "999";
        controller = Robolectric.buildActivity(AtDetails.class, intent).setup();
        // the details request leaves after 500 ms; then wait until no request is on the wire
        TestEnv.idle(600);
        // Matches OkHttp threads whose names start with "OkHttp http", or a dispatcher thread that
        // is still running; once none remain, the response has been handled.
        TestEnv.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")
                || t.getName().equals("OkHttp Dispatcher") && t.getState() == Thread.State.RUNNABLE));
        // A short idle lets any UI work posted by the response run before the check.
        TestEnv.idle(50);
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.at_detail_linear_content).getVisibility());
        // The adapter is set only when details arrive, so a null adapter shows that nothing was
        // loaded.
        assertNull(((ViewPager) controller.get().findViewById(R.id.at_detail_pager)).getAdapter());
    }

    @Test
    public void failedDetailsShowDisconnectAndRetryLoadsThem() throws Exception {
        Intent intent = TestEnv.openMovie(R.id.navigation_news, "103");
        // Requests fail from the start, so the screen shows its disconnect view instead of
        // content.
        TestEnv.refuseRequests();
        controller = Robolectric.buildActivity(AtDetails.class, intent).setup();
        AtDetails at = controller.get();
        assertTrue(TestEnv.waitFor(() -> at.findViewById(R.id.view_result_load_disconnect).isShown()));

        // server() is called here only for its effect on TestEnv before the retry, which is then
        // expected to succeed.
        TestEnv.server();
        at.findViewById(R.id.view_result_load_bnt_retry).performClick();
        assertTrue(TestEnv.waitFor(() -> at.findViewById(R.id.at_detail_linear_content).getVisibility() == View.VISIBLE));
        // After a successful retry the load-result view is GONE rather than merely invisible.
        assertEquals(View.GONE, at.findViewById(R.id.view_result_load).getVisibility());
    }
}
