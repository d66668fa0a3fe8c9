package com.norlevo.hd;

import android.content.Intent;

import com.norlevo.TestEnv;
import com.norlevo.at.AtMain;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AtSplashTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.reset();
    }

    @Test
    public void splashLoadsConfigLogsInAndOpensMain() throws Exception {
        Intent next = TestEnv.startApp();
        assertNotNull(next);
        assertEquals(AtMain.class.getName(), next.getComponent().getClassName());
        assertEquals("http://api.example/", Constants.BASE_URL_SERVER);
        assertTrue(GlobalInstance.getInstance().getUserID() > 0);
        assertEquals(10, GlobalInstance.getInstance().getUserNumberView());
    }
}
