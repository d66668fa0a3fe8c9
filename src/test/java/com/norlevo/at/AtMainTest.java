/*
 * Checks AtMain's bottom navigation. Each tab keeps its own fragment stack across tab switches,
 * and back pops within the current tab until the root, where it asks for confirmation before
 * exiting. Server config can also hide the home and category tabs. tearDown turns both tab flags
 * back on before TestEnv.reset, because configHidesHomeAndCategoryTabs switches them off.
 */
package com.norlevo.at;

import android.support.v4.app.Fragment;
import android.view.View;

import com.norlevo.TestEnv;
import com.norlevo.fragment.FragCateBanner;
import com.norlevo.fragment.FragHelp;
import com.norlevo.fragment.FragNew;
import com.norlevo.fragment.FragUser;
import com.norlevo.hd.R;
import com.norlevo.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AtMainTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.server().setConfig("hd.tab.home.enable", "true");
        TestEnv.server().setConfig("hd.tab.cate.enable", "true");
        TestEnv.reset();
    }

    @Test
    public void eachTabKeepsItsStackAndBackPopsThenAsksToExit() throws Exception {
        AtMain main = TestEnv.startMain();
        // TestEnv.shown gives the fragment now displayed; the app opens on the news tab.
        Fragment news = TestEnv.shown(main);
        assertTrue(news instanceof FragNew);

        main.findViewById(R.id.navigation_user).performClick();
        Fragment user = TestEnv.shown(main);
        assertTrue(user instanceof FragUser);
        user.getView().findViewById(R.id.frag_user_tv_help).performClick();
        Fragment help = TestEnv.shown(main);
        assertTrue(help instanceof FragHelp);

        main.findViewById(R.id.navigation_category).performClick();
        assertTrue(TestEnv.shown(main) instanceof FragCateBanner);
        main.findViewById(R.id.navigation_news).performClick();
        // assertSame proves the tab reuses its fragment instance rather than building a new one.
        assertSame(news, TestEnv.shown(main));
        main.findViewById(R.id.navigation_user).performClick();
        // The user tab comes back at the top of its own stack, FragHelp, not at FragUser.
        assertSame(help, TestEnv.shown(main));

        main.onBackPressed();
        assertSame(user, TestEnv.shown(main));
        // At the root of the stack, back neither pops nor finishes; it shows the confirm dialog
        // instead.
        main.onBackPressed();
        assertSame(user, TestEnv.shown(main));
        assertFalse(main.isFinishing());
        // Only pressing OK in that dialog finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_bnt_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void configHidesHomeAndCategoryTabs() throws Exception {
        StubServer server = TestEnv.server();
        server.setConfig("hd.tab.home.enable", "false");
        server.setConfig("hd.tab.cate.enable", "false");
        AtMain main = TestEnv.startMain();
        assertEquals(View.GONE, main.findViewById(R.id.navigation_home).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.navigation_category).getVisibility());
        // Search stays visible, so hiding applies only to the two configured tabs.
        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation_search).getVisibility());
    }
}
