/*
 * Follows the report flow from AtDetails to AtReport. The error button opens AtReport for the
 * current movie. Sending with no comment only shows a toast and keeps the screen open, while a
 * filled report reaches the stub server and closes the screen. The record list size is taken
 * before sending, so only the records this test adds are compared.
 */
package com.norlevo.at;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norlevo.TestEnv;
import com.norlevo.hd.R;
import com.norlevo.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AtReportTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.reset();
    }

    @Test
    public void reportsTheCurrentMovieButNotAnEmptyReport() throws Exception {
        TestEnv.startApp();
        // openDetails finds the movie by its title, and its id 104 appears in the sent record.
        AtDetails details = TestEnv.openDetails("Night Shift");
        TestEnv.onDetailsPage(details, R.id.frag_detail_info_bnt_error).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AtReport.class.getName(), next.getComponent().getClassName());
        AtReport report = Robolectric.buildActivity(AtReport.class, next).setup().get();
        assertEquals("Night Shift - Ca đêm", ((TextView) report.findViewById(R.id.at_report_tv_movie)).getText().toString());

        // Taken before sending, so the sublist below holds only this test's records.
        int n = TestEnv.server().records().size();
        report.findViewById(R.id.at_report_bt_send).performClick();
        assertEquals(report.getString(R.string.report_empty_comment), ShadowToast.getTextOfLatestToast());
        // No dialog and no finishing show that the empty report was stopped before any request was
        // made.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(report.isFinishing());

        // Choosing the subtitle option becomes type=2 in the record.
        report.findViewById(R.id.at_report_rb_subtitle).performClick();
        ((EditText) report.findViewById(R.id.at_report_edit_comment)).setText("Subtitles are late");
        report.findViewById(R.id.at_report_bt_send).performClick();
        // The screen finishes only after the send completes, hence the wait.
        assertTrue(TestEnv.waitFor(report::isFinishing));
        List<StubServer.Record> records = TestEnv.server().records();
        assertEquals("[report{movieId=104, server=0, episode=0, type=2, comment=Subtitles are late}]",
                records.subList(n, records.size()).toString());
    }
}
