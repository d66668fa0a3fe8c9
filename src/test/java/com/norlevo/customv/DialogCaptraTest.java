/*
 * Tests the DialogCaptra number check that AtPlayer shows before playing movie 101 when
 * verify-capcha is set to 1. setUp opens the player and waits for the dialog. answer reads the key
 * the player fetched, through its captraData field, and asks the stub server for the matching
 * number. type presses one keypad button per digit, looking up button ids by name. A correct
 * answer makes the q=0 stream play, and a wrong one shows a toast with nothing played.
 */
package com.norlevo.customv;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevo.TestEnv;
import com.norlevo.at.AtPlayer;
import com.norlevo.hd.R;
import com.norlevo.model.CaptraData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

@RunWith(RobolectricTestRunner.class)
public class DialogCaptraTest {
    /**
     * Filled by the create listener, so an empty list means no playback was started.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private AtPlayer player;
    private DialogCaptra dialog;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
        // Set before opening so the player asks for the check; tearDown sets it back to 0.
        TestEnv.server().setConfig("verify-capcha", "1");
        player = TestEnv.openPlayer("101");
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCaptra));
        dialog = (DialogCaptra) ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.server().setConfig("verify-capcha", "0");
        TestEnv.reset();
    }

    /** The answer the server keeps for the key the player fetched with the image. */
    private int answer() throws Exception {
        CaptraData captcha = ReflectionHelpers.getField(player, "captraData");
        // Read from the player's field on every call, so it always matches the key fetched with
        // the image.
        return TestEnv.server().captchaAnswer(captcha.Data.k);
    }

    private void type(Object digits) {
        // String.valueOf accepts both ints and strings; 90 presses the buttons for 9 and then 0.
        for (char c : String.valueOf(digits).toCharArray()) {
            click("dialog_captcha_bnt" + c);
        }
    }

    private void click(String id) {
        // Ids are resolved from resource names at run time, so any button can be pressed from a
        // built string.
        dialog.findViewById(player.getResources().getIdentifier(id, "id", player.getPackageName())).performClick();
    }

    private String value() {
        return ((TextView) dialog.findViewById(R.id.dialog_captra_tv_value)).getText().toString();
    }

    @Test
    public void imageKeypadAndClearThenOkParsesWithTheAnswerAndPlays() throws Exception {
        ImageView image = dialog.findViewById(R.id.dialog_captra_img);
        // The fetched image is shown as a bitmap 120 pixels wide.
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("Type the number in the picture",
                ((TextView) dialog.findViewById(R.id.dialog_captcha_title)).getText().toString());

        type(90);
        // Clear empties the typed value, so only the answer typed after it counts.
        click("dialog_captra_tv_clearvalue");
        assertEquals("", value());
        type(answer());
        assertEquals(String.valueOf(answer()), value());
        click("dialog_captra_bnt_ok");
        // The q=0 stream plays only after the correct answer has been sent.
        assertTrue(TestEnv.waitFor(() -> !players.isEmpty() && players.get(0).isPlaying() && shadowOf(players.get(0))
                .getDataSource().equals(toDataSource("http://stream.example/Stream?id=pcs-101-full&q=0"))));
    }

    @Test
    public void wrongAnswerShowsTheParseErrorAndPlaysNothing() throws Exception {
        type(answer() + 1);
        click("dialog_captra_bnt_ok");
        // A wrong answer makes parsing fail, which is reported with this toast.
        assertTrue(TestEnv.waitFor(() -> "This movie cannot be played now, please try again later"
                .equals(ShadowToast.getTextOfLatestToast())));
        // A short idle confirms that no player starts late.
        TestEnv.idle(500);
        assertTrue(players.isEmpty());
    }
}
