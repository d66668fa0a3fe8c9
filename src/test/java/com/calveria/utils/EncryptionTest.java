/*
 * Checks that Encryption's link and value codecs invert each other and produce the same output as
 * StubCodec on the server side, that its tokens depend on the package name passed to init, and
 * that getLinkPlay returns a stream link while the redirect target arrives later through EventBus.
 * The tests share the stub backend that TestEnv keeps for the whole JVM, so tearDown undoes the
 * setting the redirect test changes and resets the app singletons.
 */
package com.calveria.utils;

import android.content.Context;
import android.content.ContextWrapper;

import com.norlevo.TestEnv;
import com.norlevo.api.APIParam;
import com.norlevo.model.MQualityData;
import com.norlevo.stub.StubCodec;
import com.norlevo.utils.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {
    /**
     * The last MessageEvent delivered while this test is registered; it stays null until then,
     * which is what the redirect test waits on.
     */
    private MessageEvent event;

    @Subscribe
    public void onEvent(MessageEvent e) {
        event = e;
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // The stub server outlives this test, so the encode type the redirect test sets must be
        // cleared here.
        TestEnv.server().setConfig("url-encode-type", "");
        TestEnv.reset();
    }

    @Test
    public void codecsRoundTripAndAgreeWithTheServer() {
        // The inputs cover plain ASCII, a key-value string, multi-byte Unicode and the empty
        // string, so the round trip is checked on UTF-8 sequences and on zero length.
        for (String s : new String[] {"a", "userID=1001;userKey=0f", "Thung lũng im lặng – 夜 ✓", ""}) {
            assertEquals(s, Encryption.decodelink(Encryption.encodelink(s)));
            assertEquals(s, Encryption.decodevalue(Encryption.encodevalue(s)));
            // Equal output to StubCodec means the server decodes what the app encodes, not just
            // the app itself.
            assertEquals(StubCodec.encodelink(s), Encryption.encodelink(s));
            assertEquals(StubCodec.encodevalue(s), Encryption.encodevalue(s));
        }
        // Malformed input decodes to an empty string instead of throwing.
        assertEquals("", Encryption.decodevalue("zz"));
        assertEquals("", Encryption.decodelink("%%"));
    }

    @Test
    public void tokensDeriveFromTheTimeAndThePackageInitStored() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            Encryption.init(app);
            assertEquals(StubCodec.getToken("com.norlevo.hd", "20260102030405"), Encryption.getToken("20260102030405"));
            assertEquals(StubCodec.getTokenValue("com.norlevo.hd", "20260102030406"), Encryption.getTokenValue("20260102030406"));
            // A wrapper that reports another package name shows that the token follows the package
            // that init stored.
            Encryption.init(new ContextWrapper(app) {
                @Override
                public String getPackageName() {
                    return "org.other.app";
                }
            });
            assertEquals(StubCodec.getToken("org.other.app", "20260102030405"), Encryption.getToken("20260102030405"));
        } finally {
            // Re-init with the real app so that later tests in this sandbox do not see the other
            // package name.
            Encryption.init(app);
        }
    }

    @Test
    public void getLinkPlayPostsTheStreamRedirect() throws Exception {
        TestEnv.server().setConfig("url-encode-type", "aes");
        TestEnv.startApp();
        MQualityData q = TestEnv.answer(cb -> APIParam.getParsingCaptcha("pcs-101-full", "pcsps", cb));
        EventBus.getDefault().register(this);
        // getLinkPlay returns the stream URL directly, while the redirect target comes later as an
        // event carrying code 302.
        assertTrue(Encryption.getLinkPlay(q.Data[1].url).startsWith("http://stream.example/Stream?"));
        assertTrue(TestEnv.waitFor(() -> event != null));
        assertEquals("http://media.example/Media/101-720.mp4", event.message);
        assertEquals(302, event.errorcode);
    }
}
