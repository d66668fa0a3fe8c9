/*
 * Checks the screen that sells extra views, reached from the user tab's get-more-views button.
 * Each visible network button must add five views on the server and in the app, then hide itself.
 * Back finishes the screen and sets the quick-view flag only when the user has no views left.
 * tearDown resets the singletons so that each test starts with its own user state.
 */
package com.norlevo.at;

import android.content.Intent;
import android.view.View;

import com.norlevo.TestEnv;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.hd.R;
import com.norlevo.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AtAdsTest {
    /**
     * Not every network button need be visible, so the test presses only the ones that are shown.
     */
    private static final int[] BUTTONS = {R.id.at_ads_bnt_unityads, R.id.at_ads_bnt_vungle,
            R.id.at_ads_bnt_chartboost, R.id.at_ads_bnt_inmobi, R.id.at_ads_bnt_applovin};

    @After
    public void tearDown() throws Exception {
        TestEnv.reset();
    }

    private static AtAds openAds() throws Exception {
        AtMain main = TestEnv.startMain();
        main.findViewById(R.id.navigation_user).performClick();
        // shown idles the looper first so that the user fragment is attached before its button is
        // looked up.
        TestEnv.shown(main).getView().findViewById(R.id.frag_user_bnt_getmoreview).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AtAds.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AtAds.class, next).setup().get();
    }

    @Test
    public void eachShownNetworkButtonAddsFiveViewsFromTheServer() throws Exception {
        final StubServer server = TestEnv.server();
        AtAds ads = openAds();
        final int id = GlobalInstance.getInstance().getUserID();
        // The baseline is read from the server, which keeps view counts across tests, and each
        // press then raises the expectation by 5.
        int expected = server.views(id);
        int pressed = 0;
        for (int button : BUTTONS) {
            View v = ads.findViewById(button);
            if (v.isShown()) {
                v.performClick();
                pressed++;
                expected += 5;
                final int want = expected;
                // The app's count updates asynchronously, so the test waits for it before
                // comparing with the server.
                assertTrue(TestEnv.waitFor(() -> GlobalInstance.getInstance().getUserNumberView() == want));
                assertEquals(want, server.views(id));
                assertEquals(View.GONE, v.getVisibility());
            }
        }
        // Fails the test if no button was visible, because otherwise the loop would pass without
        // checking anything.
        assertTrue(pressed > 0);
    }

    @Test
    public void backSetsQuickViewOnlyWhenNoViewsAreLeft() throws Exception {
        AtAds ads = openAds();
        ads.findViewById(R.id.at_ads_img_back).performClick();
        assertTrue(ads.isFinishing());
        assertFalse(GlobalInstance.getInstance().isShowQuickView);

        // Built without an intent, so it relies on the user state that openAds left in
        // GlobalInstance, with views then set to zero.
        ads = Robolectric.buildActivity(AtAds.class).setup().get();
        GlobalInstance.getInstance().mUserObject.NumberView = 0;
        ads.findViewById(R.id.at_ads_img_back).performClick();
        assertTrue(ads.isFinishing());
        assertTrue(GlobalInstance.getInstance().isShowQuickView);
    }
}
