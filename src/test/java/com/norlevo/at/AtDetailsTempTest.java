/*
 * Checks AtDetailsTemp when it is started with a bare intent right after openMovie has tapped
 * movie 102 in the News grid. It must show that movie's year and nation, add one server view, and
 * switch a favourite on and off in the database and the file that Utils writes. The second test
 * starts the screen with requests refused and expects the disconnect view. It then points requests
 * back at the stub and expects a retry to load the details.
 */
package com.norlevo.at;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.norlevo.TestEnv;
import com.norlevo.db.AppDatabase;
import com.norlevo.hd.R;
import com.norlevo.stub.StubServer;
import com.norlevo.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AtDetailsTempTest {
    /**
     * Kept in a field so that tearDown can pause, stop and destroy the activity even when an
     * assertion fails.
     */
    private ActivityController<AtDetailsTemp> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        TestEnv.reset();
    }

    @Test
    public void opensTheMovieWithItsIdAndKeepsFavourites() throws Exception {
        StubServer server = TestEnv.server();
        // The count is read before opening the movie, since the shared server keeps views from
        // earlier tests.
        int total = server.totalView("102");
        TestEnv.openMovie(R.id.navigation_news, "102");
        controller = Robolectric.buildActivity(AtDetailsTemp.class,
                new Intent(RuntimeEnvironment.application, AtDetailsTemp.class)).setup();
        AtDetailsTemp at = controller.get();
        TextView year = at.findViewById(R.id.at_detail_tv_year);
        // Both the year and the server view arrive asynchronously, so the test waits until both
        // are in.
        TestEnv.waitFor(() -> year.getText().length() > 0 && server.totalView("102") == total + 1);
        assertEquals("2022", year.getText().toString());
        assertEquals("Nation : UK", ((TextView) at.findViewById(R.id.at_detail_tv_nation)).getText().toString());
        assertEquals(total + 1, server.totalView("102"));

        // The permission is granted before the tap because the favourite is also written to a
        // file, which the test checks through Utils.readStringFromFile.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        at.findViewById(R.id.at_details_img_like).performClick();
        assertNotNull(AppDatabase.getAppDatabase(at).movieDao().findByID("102"));
        assertTrue(Utils.readStringFromFile().contains("\"Id\":\"102\""));
        // A second tap on like removes the movie from the database again.
        at.findViewById(R.id.at_details_img_like).performClick();
        assertNull(AppDatabase.getAppDatabase(at).movieDao().findByID("102"));
    }

    @Test
    public void failedDetailsShowDisconnectAndRetryLoadsThem() throws Exception {
        TestEnv.openMovie(R.id.navigation_news, "102");
        // Requests are refused only after openMovie has tapped, so the tap still works while the
        // details load fails.
        TestEnv.refuseRequests();
        controller = Robolectric.buildActivity(AtDetailsTemp.class,
                new Intent(RuntimeEnvironment.application, AtDetailsTemp.class)).setup();
        AtDetailsTemp at = controller.get();
        assertTrue(TestEnv.waitFor(() -> at.findViewById(R.id.view_result_load_disconnect).isShown()));

        // server() points the proxy port back at the stub, so the retry reaches it.
        TestEnv.server();
        at.findViewById(R.id.view_result_load_bnt_retry).performClick();
        TextView year = at.findViewById(R.id.at_detail_tv_year);
        assertTrue(TestEnv.waitFor(() -> "2022".equals(year.getText().toString())));
        assertFalse(at.findViewById(R.id.view_result_load).isShown());
    }
}
