/*
 * Tests how ConfigObj reads key/value config entries. It covers when an update is offered, how
 * trailer mode turns other features off, that flags count as on only for the exact text "true",
 * and the defaults of the view prices. config builds the entry list from alternating key and value
 * arguments, each pair becoming a LoginObj with Key and StrValue.
 */
package com.norlevo.model;

import com.norlevo.TestEnv;
import com.norlevo.constants.Constants;
import com.norlevo.utils.HUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigObjTest {
    /**
     * The installed version code, also written to Constants.VERSION_CODE in setUp. The tests build
     * server values relative to it.
     */
    private int version;

    private static ConfigObj config(String... keyValues) {
        ArrayList<LoginObj> data = new ArrayList<>();
        // Steps by two, so an odd number of arguments throws at keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            LoginObj entry = new LoginObj();
            entry.Key = keyValues[i];
            entry.StrValue = keyValues[i + 1];
            data.add(entry);
        }
        return new ConfigObj(data);
    }

    @Before
    public void setUp() {
        // what Utils.setInitConfig sets at the start
        Constants.VERSION_CODE = version = HUtils.getVersionCode(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.reset();
    }

    @Test
    public void updateOnlyForAHigherServerVersionAndTrailerModeClearsAdsAndUpdate() {
        String higher = String.valueOf(version + 1);
        // Only a server version above the installed one offers an update; the same version does
        // not. A trailer code of -1 keeps trailer mode off in both cases.
        assertTrue(config("hd.versioncode.current", higher, "hd.versioncode.trailer", "-1").isUpdateApp());
        assertFalse(config("hd.versioncode.current", String.valueOf(version), "hd.versioncode.trailer", "-1").isUpdateApp());

        // Trailer mode is on when the trailer code equals the installed version. Update, ads and
        // download then read false even though they are set, while cast keeps its own true value.
        ConfigObj trailer = config("hd.versioncode.current", higher, "hd.versioncode.trailer", String.valueOf(version),
                "hd.admod.isshow", "true", "hd.is.download", "true", "hd.cast.enable", "true");
        assertTrue(trailer.isTrailer());
        assertFalse(trailer.isUpdateApp());
        assertFalse(trailer.isShowAdmod());
        assertFalse(trailer.isDownloadMV());
        assertTrue(trailer.isCastVideo());
    }

    @Test
    public void onlyTrueIsTrueAndViewPricesFallBack() {
        // Cast "TRUE" and close-app "1" both read false, so only lowercase "true" counts. An empty
        // hd.price.view falls back to "-3" and a missing hd.add.view to "5".
        ConfigObj c = config("hd.versioncode.trailer", "-1", "hd.cast.enable", "TRUE", "hd.iscloseapp", "1",
                "hd.is.download", "true", "hd.price.view", "");
        assertFalse(c.isCastVideo());
        assertFalse(c.isCloseApp());
        assertTrue(c.isDownloadMV());
        assertEquals("-3", c.getNumber_decrease_view());
        assertEquals("5", c.getNumber_add_view());
        c = config("hd.price.view", "-4", "hd.add.view", "7");
        assertEquals("-4", c.getNumber_decrease_view());
        assertEquals("7", c.getNumber_add_view());
    }
}
