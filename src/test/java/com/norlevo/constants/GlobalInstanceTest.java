/*
 * Checks that getConfigObjApp on a freshly created GlobalInstance restores what the splash start
 * saved. The base server URL and the user id come back, while an empty hd.sublink config leaves
 * SUBTITLE_SERVER_LINK as it was. tearDown restores the config and both Constants fields, because
 * the test overwrites them.
 */
package com.norlevo.constants;

import com.norlevo.TestEnv;
import com.norlevo.api.APIParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GlobalInstanceTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.server().setConfig("hd.sublink", "http://sub.example/");
        Constants.BASE_URL_SERVER = "http://api.example/";
        Constants.SUBTITLE_SERVER_LINK = "http://sub.example/";
        TestEnv.reset();
    }

    @Test
    public void laterScreenRestoresTheConfigAndUserTheSplashSaved() throws Exception {
        // The sublink is empty, so the restore has no subtitle link to apply and the value set
        // below must survive.
        TestEnv.server().setConfig("hd.sublink", "");
        TestEnv.startApp();
        int user = GlobalInstance.getInstance().getUserID();
        // the process starts again on a later screen
        GlobalInstance.destroyInstance();
        // Both constants are spoiled after the instance is dropped, so any correct value
        // afterwards must come from the restore.
        Constants.BASE_URL_SERVER = "http://stale.example/";
        Constants.SUBTITLE_SERVER_LINK = "http://kept.example/";
        GlobalInstance.getInstance().getConfigObjApp(RuntimeEnvironment.getApplication());
        assertEquals("http://api.example/", Constants.BASE_URL_SERVER);
        assertEquals("http://kept.example/", Constants.SUBTITLE_SERVER_LINK);
        assertEquals(user, GlobalInstance.getInstance().getUserID());
        // A category request after the restore reaches the right server and returns its four
        // categories.
        assertEquals(4, TestEnv.answer(APIParam::getCategory).Data.size());
    }
}
