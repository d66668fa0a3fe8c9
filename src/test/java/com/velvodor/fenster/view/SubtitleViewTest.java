/*
 * Tests SubtitleView: its SRT parser, and which cue text is shown at a given playback time. The
 * second test loads subtitle files over HTTP, so it starts the test server with TestEnv.server,
 * and tearDown resets after each test.
 */
package com.velvodor.fenster.view;

import com.norlevo.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubtitleViewTest {
    private static final String FILES = "http://sub.example/File?type=Subtitles&path=";

    @After
    public void tearDown() throws Exception {
        TestEnv.reset();
    }

    @Test
    public void parseSrtReadsCuesAcrossLineEndingsAndSkipsBlocksWithoutTime() {
        // The input starts with a byte order mark and uses CRLF breaks. It has a comma and a dot
        // before milliseconds, an indented text line, and a block with no time line. 01:02:03,004
        // is 3723 s plus 4 ms, giving 3723004.
        List<SubtitleView.Cue> cues = SubtitleView.parseSrt("\uFEFF1\r\n00:00:01,500 --> 00:00:02.250\r\nOne\r\n two\r\n"
                + "\r\nno time here\r\n \r\n2\r\n01:02:03,004 --> 01:02:04,000\r\nThree");
        assertEquals(2, cues.size());
        assertEquals(1500, cues.get(0).start);
        assertEquals(2250, cues.get(0).end);
        assertEquals("One\ntwo", cues.get(0).text);
        assertEquals(3723004, cues.get(1).start);
        assertEquals("Three", cues.get(1).text);
    }

    @Test
    public void cueShowsFromItsStartUntilItsEndAlsoAfterSeekingBack() throws Exception {
        TestEnv.server();
        SubtitleView view = new SubtitleView(RuntimeEnvironment.getApplication(), null);
        // The Vietnamese file is missing on the server, so the English one is shown.
        view.setLinkSubtitle(FILES + "missing.srt", FILES + "105-1-en.srt", "");
        // showSubtitleAt is called inside the wait, so the first cue is seen as soon as the file
        // has loaded.
        assertTrue(TestEnv.waitFor(() -> {
            view.showSubtitleAt(1000);
            return "Hello, valley.".equals(view.getText().toString());
        }));
        // At 2999 the first cue still shows; at 3000 nothing does, so a cue's end is exclusive.
        // The second cue starts at 4000, and 9000 is past every cue. 5999, 3500 and 1000 then seek
        // backwards and must show the right cue again.
        long[] at = {2999, 3000, 3999, 4000, 9000, 5999, 3500, 1000};
        String[] shown = {"Hello, valley.", "", "", "It is getting dark.", "", "It is getting dark.", "", "Hello, valley."};
        for (int i = 0; i < at.length; i++) {
            view.showSubtitleAt(at[i]);
            assertEquals("at " + at[i], shown[i], view.getText().toString());
        }
    }
}
