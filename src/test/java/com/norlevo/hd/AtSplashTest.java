/*
 * Tests the splash activity. It loads the server config, logs in and moves to the main activity. A
 * refused or unreadable config answer must show the disconnect view with a working retry. A higher
 * server version code offers an update, and the close-app flag stops the splash. tearDown puts the
 * version code and close-app values back on the server before reset, because tests here change
 * them.
 */
package com.norlevo.hd;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import com.norlevo.TestEnv;
import com.norlevo.at.AtMain;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.customview.DialogConfirm;
import com.norlevo.stub.StubServer;
import com.norlevo.utils.HUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AtSplashTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.server().setConfig("hd.versioncode.current", "0");
        TestEnv.server().setConfig("hd.iscloseapp", "false");
        TestEnv.reset();
    }

    @Test
    public void splashLoadsConfigLogsInAndOpensMain() throws Exception {
        Intent next = TestEnv.startApp();
        assertNotNull(next);
        assertEquals(AtMain.class.getName(), next.getComponent().getClassName());
        // After the splash, the server base URL must be the API address and the user id must be
        // positive. The user's view count must match the server's.
        assertEquals("http://api.example/", Constants.BASE_URL_SERVER);
        int user = GlobalInstance.getInstance().getUserID();
        assertTrue(user > 0);
        assertEquals(TestEnv.server().views(user), GlobalInstance.getInstance().getUserNumberView());
    }

    /**
     * Reports whether the splash started any activity before waitFor gave up. In the close-app
     * test it must stay false.
     */
    private static boolean opensAtMain(AtSplash splash) throws Exception {
        return TestEnv.waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
    }

    @Test
    public void refusedConfigShowsDisconnectAndRetryReloads() throws Exception {
        StubServer stub = TestEnv.server();
        // A loopback HTTP server on a free port answers every path with code 0 in JSON. The app
        // must treat that answer as a failed config load.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", ex -> {
            byte[] body = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        // Setting http.proxyPort sends the app's HTTP traffic to the refusing server.
        // stub.useAsProxy is also called in the finally block, so that happens even when an
        // assertion fails.
        System.setProperty("http.proxyPort", String.valueOf(refusing.getAddress().getPort()));
        try {
            AtSplash splash = Robolectric.buildActivity(AtSplash.class).setup().get();
            View disconnect = splash.findViewById(R.id.view_result_load_disconnect);
            assertTrue(TestEnv.waitFor(disconnect::isShown));
            stub.useAsProxy();
            // a config value the app cannot read shows the same view
            stub.setConfig("hd.versioncode.current", "x");
            splash.findViewById(R.id.view_result_load_bnt_retry).performClick();
            // Retry must hide the disconnect view at once. The view must show again when the
            // non-numeric version code "x" cannot be read.
            assertFalse(disconnect.isShown());
            assertTrue(TestEnv.waitFor(disconnect::isShown));
            stub.setConfig("hd.versioncode.current", "0");
            // With a readable version code of 0, retry goes through to the main activity.
            splash.findViewById(R.id.view_result_load_bnt_retry).performClick();
            assertFalse(disconnect.isShown());
            assertTrue(opensAtMain(splash));
        } finally {
            stub.useAsProxy();
            refusing.stop(0);
        }
    }

    @Test
    public void newerServerVersionOffersUpdateWhoseCancelLogsInAndConfirmOpensTheStore() throws Exception {
        // One more than the installed version code counts as a newer server version.
        TestEnv.server().setConfig("hd.versioncode.current", String.valueOf(HUtils.getVersionCode(RuntimeEnvironment.getApplication()) + 1));
        AtSplash splash = Robolectric.buildActivity(AtSplash.class).setup().get();
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogConfirm));
        Dialog first = ShadowDialog.getLatestDialog();
        // Cancel on the update dialog must still log in and continue to the main activity.
        first.findViewById(R.id.dialog_confirm_bnt_cancel).performClick();
        assertTrue(opensAtMain(splash));

        AtSplash again = Robolectric.buildActivity(AtSplash.class).setup().get();
        // The second splash shows its own dialog. Comparing with the first dialog keeps the test
        // from clicking the old one.
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != first));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_bnt_ok).performClick();
        // OK must start a VIEW intent on the update link instead of the main activity.
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://web.example/update", store.getDataString());
    }

    @Test
    public void closeAppShowsTheMessageAndGoesNoFurther() throws Exception {
        TestEnv.server().setConfig("hd.iscloseapp", "true");
        AtSplash splash = Robolectric.buildActivity(AtSplash.class).setup().get();
        TextView des = splash.findViewById(R.id.at_splash_tv_des);
        // With close-app set, the description shows the server's message. The splash neither
        // starts an activity nor logs in, so mUserObject stays null.
        assertTrue(TestEnv.waitFor(des::isShown));
        assertEquals("Welcome", des.getText().toString());
        assertFalse(opensAtMain(splash));
        assertNull(GlobalInstance.getInstance().mUserObject);
    }
}
