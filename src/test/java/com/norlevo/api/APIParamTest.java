/*
 * Runs APIParam calls end to end against the stub server: lists, search and details, view counting
 * with a user-key check, the captcha, the view log records and the old-system path. Each test
 * first runs TestEnv.startApp so that the user and the base URL are set up. It then sends calls
 * through TestEnv.answer, which waits up to 20 s on the main looper and fails if the callback
 * reports an error. The server and the Constants fields outlive a single test, so tearDown puts
 * back every setting that the captcha and old-system tests change.
 */
package com.norlevo.api;

import com.norlevo.TestEnv;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.model.CaptraData;
import com.norlevo.model.MDetailData;
import com.norlevo.model.MListMovieData;
import com.norlevo.model.MQualityData;
import com.norlevo.model.MStatusObject;
import com.norlevo.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.norlevo.TestEnv.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class APIParamTest {

    @After
    public void tearDown() throws Exception {
        TestEnv.server().setConfig("verify-capcha", "0");
        TestEnv.server().setConfig("hd.api.old.version", "false");
        Constants.OLD_SYSTEM = false;
        Constants.API_NUMBER_VERSION = "";
        Constants.BASE_URL_SERVER = "http://api.example/";
        TestEnv.reset();
    }

    /**
     * Fixes the type to MStatusObject so that the lambdas passed here infer their callback type.
     */
    private static MStatusObject status(TestEnv.Request<MStatusObject> request) throws Exception {
        return answer(request);
    }

    @Test
    public void listsSearchAndDetailsComeBackAsCallersReadThem() throws Exception {
        TestEnv.startApp();
        assertEquals(4, answer(APIParam::getCategory).Data.size());
        MListMovieData page = answer(cb -> APIParam.getMovieList("moi", 1, cb));
        // The asserted count is 16 minus PAGE_SIZE, so page 1 holds what is left after one full
        // page of the 16 movies, for example 6 when PAGE_SIZE is 10.
        assertEquals(16 - StubServer.PAGE_SIZE, page.Data.size());
        MListMovieData found = answer(cb -> APIParam.getSearchMovie("night", 0, cb));
        assertEquals("104", found.Data.get(0).IdMovies);
        MDetailData details = answer(cb -> APIParam.getMovieDetails("105", cb));
        assertEquals("A village where nobody speaks after dark.", details.Data.Description);
        // The sub field arrives encoded; once decoded it gives space-separated server groups, each
        // made of a prefix and comma-separated subtitle files.
        assertEquals("S01105-1-vi.srt,105-1-en.srt S02105-2-vi.srt,105-2-en.srt", APIParam.decodeLink(details.Data.Servers.get(0).sub));
    }

    @Test
    public void viewsChangeOnTheServerAndAWrongUserKeyIsRefused() throws Exception {
        TestEnv.startApp();
        StubServer server = TestEnv.server();
        // The count is read before the call because the shared server keeps counts from earlier
        // tests, so the check is relative.
        int total = server.totalView("101");
        assertEquals(1, status(cb -> APIParam.getIncreaseViewMovie("101", cb)).code);
        assertEquals(total + 1, server.totalView("101"));

        int user = GlobalInstance.getInstance().getUserID();
        int views = server.views(user);
        // A negative change spends views, and the returned data is the user's new count.
        assertEquals(views - 3, status(cb -> APIParam.getDecreaseView("-3", cb)).data);
        String key = GlobalInstance.getInstance().mUserObject.UserKey;
        // Prepending a character makes the key wrong, so the server must refuse the request and
        // leave the count at views - 3.
        GlobalInstance.getInstance().mUserObject.UserKey = "0" + key;
        assertNotEquals(1, status(cb -> APIParam.getDecreaseView("100", cb)).code);
        assertEquals(views - 3, server.views(user));
        GlobalInstance.getInstance().mUserObject.UserKey = key;
        // Adds the 3 views back so that this user's count returns to its value from before the
        // test.
        status(cb -> APIParam.getDecreaseView("3", cb));
    }

    @Test
    public void captchaAnswerUnlocksTheQualities() throws Exception {
        TestEnv.server().setConfig("verify-capcha", "1");
        TestEnv.startApp();
        CaptraData captcha = answer(APIParam::getCaptcha);
        int typed = TestEnv.server().captchaAnswer(captcha.Data.k);
        MQualityData q = answer(cb -> APIParam.getParsingCaptcha("pt-102-full", "ptps", typed, captcha.Data.k, cb));
        assertEquals(1, q.code);
        assertEquals("FullHD", q.Data[1].quality);
    }

    @Test
    public void viewLogsReachTheServerWithTheCurrentMovie() throws Exception {
        TestEnv.startApp();
        MListMovieData found = answer(cb -> APIParam.getSearchMovie("Night Shift", 0, cb));
        GlobalInstance.getInstance().mMovieObj = found.Data.get(0);
        // Records are counted first so that only the four records added by this test are compared.
        int n = TestEnv.server().records().size();
        status(cb -> APIParam.getUpdateGCMID("gcm-1", cb));
        status(cb -> APIParam.getCheckView(ApiConst.REQUEST_START_VIEW, "l1", "d1", cb));
        status(cb -> APIParam.getCheckView(ApiConst.REQUEST_STOP_VIEW, "l1", "d1", cb));
        status(cb -> APIParam.getStreamErrorCode("l1", "d1", "404", cb));
        int id = GlobalInstance.getInstance().getUserID();
        String view = "{userID=" + id + ", mid=104, lid=l1, lind=d1";
        List<StubServer.Record> records = TestEnv.server().records();
        assertEquals("[gcm{userID=" + id + ", key=gcm-1}, start" + view + "}, stop" + view + "}, error" + view + ", err=404}]",
                records.subList(n, records.size()).toString());
    }

    @Test
    public void oldSystemPathWorksEndToEnd() throws Exception {
        TestEnv.server().setConfig("hd.api.old.version", "true");
        TestEnv.startApp();
        // With the old-version flag on, the app's start switches the base URL to the V8 path.
        assertEquals("http://api.example/V8/", Constants.BASE_URL_SERVER);
        MDetailData details = answer(cb -> APIParam.getMovieDetails("105", cb));
        assertEquals("S01105-1-vi.srt,105-1-en.srt S02105-2-vi.srt,105-2-en.srt", APIParam.decodeLink(details.Data.Servers.get(0).sub));
        MQualityData q = answer(cb -> APIParam.getParsingCaptcha("pcs-101-full", "pcsps", cb));
        // This overload takes no captcha answer, and the old path still returns two qualities.
        assertEquals(2, q.Data.length);
    }
}
