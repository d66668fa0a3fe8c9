/*
 * Tests AtPlayer's playback with Robolectric's ShadowMediaPlayer, covering direct chapter links
 * with subtitles, parsed stream links with quality switching and view accounting, an aes link, and
 * how a chosen quality carries across chapters. setUp gives every data source a duration of 600000
 * ms and records each MediaPlayer created in players. playing waits until the newest player has
 * the expected data source and is playing. after clears the list first, so only players made by
 * the given action can satisfy that wait.
 */
package com.norlevo.at;

import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevo.TestEnv;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.model.QualityObject;
import com.norlevo.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

@RunWith(RobolectricTestRunner.class)
public class AtPlayerTest {
    private static final String STREAM = "http://stream.example/Stream?id=";
    /**
     * Filled by the create listener in creation order, so last() is always the newest player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // 600000 ms is ten minutes, which the total-time label shows as 10:00.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() throws Exception {
        // Reset here because aesQualityLinkPlaysWhereItsStreamRedirects sets it to aes.
        TestEnv.server().setConfig("url-encode-type", "");
        TestEnv.reset();
    }

    /** Waits until the newest MediaPlayer plays this link, and returns it. */
    private MediaPlayer playing(String link) throws Exception {
        // The link is the assertion message, so a timeout names the source that never played.
        assertTrue(link, TestEnv.waitFor(() -> !players.isEmpty()
                && shadowOf(last()).getDataSource().equals(toDataSource(link)) && last().isPlaying()));
        return last();
    }

    private MediaPlayer last() {
        return players.get(players.size() - 1);
    }

    /** Plays a new chapter or quality after an action: only players made after it count. */
    private MediaPlayer after(Runnable action, String link) throws Exception {
        // Clearing first stops an older player with the same link, such as on a same-quality
        // chapter restart, from passing the wait.
        players.clear();
        action.run();
        return playing(link);
    }

    private void chooseQuality(AtPlayer player, int index) {
        player.findViewById(R.id.player_controller_bnt_quality).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private void chooseChapter(AtPlayer player, int index) {
        ((ViewGroup) player.findViewById(R.id.player_controller_chapter_list)).getChildAt(index).performClick();
    }

    private String text(AtPlayer player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** Seeks the playing video to ms until the subtitle view shows the expected cue. */
    private void assertSubtitle(AtPlayer player, MediaPlayer video, int ms, String cue) throws Exception {
        assertTrue(cue, TestEnv.waitFor(() -> {
            // Seeks on every round because the subtitle shown depends on the current position, and
            // repeating gives the subtitle refresh time to land.
            video.seekTo(ms);
            return cue.equals(text(player, R.id.play_video_subtitle_subview));
        }));
    }

    @Test
    public void directMoviePlaysItsChaptersWithTheirSubtitles() throws Exception {
        AtPlayer player = TestEnv.openPlayer("105");
        MediaPlayer part1 = playing("http://media.example/Media/105-1.mp4");
        assertSubtitle(player, part1, 1500, "Xin chào thung lũng.");
        assertEquals("10:00", text(player, R.id.player_controller_tv_total));

        MediaPlayer part2 = after(() -> chooseChapter(player, 1), "http://media.example/Media/105-2.mp4");
        assertEquals("Part2", text(player, R.id.player_controller_bnt_chapter));
        assertSubtitle(player, part2, 4500, "Chúng ta đi thôi.");

        // Part3 has no subtitle entry: nothing of Part2's shows.
        MediaPlayer part3 = after(() -> chooseChapter(player, 2), "http://media.example/Media/105-3.mp4");
        // Twenty rounds of 50 ms give the subtitle view a full second to show anything left over
        // from Part2.
        for (int i = 0; i < 20; i++) {
            part3.seekTo(4500);
            TestEnv.idle(50);
        }
        assertEquals("", text(player, R.id.play_video_subtitle_subview));
    }

    @Test
    public void parsedMovieCountsOneViewAndQualitySwitchKeepsTheSecondAndExitStopsTheView() throws Exception {
        TestEnv.startApp();
        StubServer server = TestEnv.server();
        int user = GlobalInstance.getInstance().getUserID();
        int views = server.views(user);
        // The view count and record count are taken before opening, so only this playback's
        // changes are measured.
        int mark = server.records().size();
        AtPlayer player = TestEnv.openPlayer("101");
        playing(STREAM + "pcs-101-full&q=0");
        assertEquals("360p", text(player, R.id.player_controller_bnt_quality));
        // Parsing spends three views and sends exactly one start record for this link.
        assertTrue(TestEnv.waitFor(() -> server.views(user) == views - 3 && count(server, mark, "start") == 1));
        // Idling 5300 ms moves playback past five seconds, so the position kept across the quality
        // switch can be checked.
        TestEnv.idle(5300);

        MediaPlayer hd = after(() -> chooseQuality(player, 1), STREAM + "pcs-101-full&q=1");
        // 5300 / 1000 gives 5: the new quality resumes from the old position.
        assertEquals(5, hd.getCurrentPosition() / 1000);
        assertEquals("720p", text(player, R.id.player_controller_bnt_quality));
        TestEnv.idle(500);
        // Switching quality neither spends more views nor sends a second start record.
        assertEquals(views - 3, server.views(user));
        assertEquals(1, count(server, mark, "start"));

        player.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_bnt_ok).performClick();
        assertTrue(player.isFinishing());
        // Confirming exit sends exactly one stop record for the link.
        assertTrue(TestEnv.waitFor(() -> count(server, mark, "stop") == 1));
    }

    /** Start/stop records for movie 101's path made since mark. */
    private static int count(StubServer server, int mark, String type) {
        int n = 0;
        for (StubServer.Record r : server.records().subList(mark, server.records().size())) {
            // Counts a record only if it comes after mark, has the wanted type, and has lid
            // pcs-101-full and mid 101.
            n += r.type.equals(type) && "pcs-101-full".equals(r.fields.get("lid")) && "101".equals(r.fields.get("mid")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aesQualityLinkPlaysWhereItsStreamRedirects() throws Exception {
        TestEnv.server().setConfig("url-encode-type", "aes");
        TestEnv.openPlayer("102");
        // The aes link is not played as it stands; the player ends up on the media address its
        // stream leads to.
        playing("http://media.example/Media/102-480.mp4");
    }

    @Test
    public void chosenQualityStaysWhileItFitsTheChapterElseTheFirstPlays() throws Exception {
        AtPlayer player = TestEnv.openPlayer("104");
        playing(STREAM + "pcs-104-e1&q=0");
        after(() -> chooseQuality(player, 1), STREAM + "pcs-104-e1&q=1");
        // Idling 3000 ms moves away from the start, so a restart of the chapter shows as a
        // position below one second.
        TestEnv.idle(3000);
        // A chapter starts from its beginning, also after a quality switch.
        assertTrue(after(() -> chooseChapter(player, 0), STREAM + "pcs-104-e1&q=1").getCurrentPosition() < 1000);
        // Episode 2 lists only 720p, at index 0, so its link uses q=0 while the label still reads
        // 720p.
        after(() -> chooseChapter(player, 1), STREAM + "pcs-104-e2&q=0");
        assertEquals("720p", text(player, R.id.player_controller_bnt_quality));
        player.findViewById(R.id.player_controller_bnt_quality).performClick();
        assertArrayEquals(new CharSequence[] {"Quality = 720p"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());

        QualityObject noWidth = new QualityObject();
        noWidth.quality = "HD";
        // getTitleQuality, reached through ReflectionHelpers, falls back to the quality name when
        // width is null, empty or the text "null".
        for (String width : new String[]{null, "", "null"}) {
            noWidth.width = width;
            assertEquals("HD", ReflectionHelpers.callInstanceMethod(player, "getTitleQuality",
                    ClassParameter.from(QualityObject.class, noWidth)));
        }
    }
}
