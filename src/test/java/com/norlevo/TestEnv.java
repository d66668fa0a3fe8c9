package com.norlevo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.facebook.soloader.SoLoader;
import com.norlevo.at.AtMain;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.db.AppDatabase;
import com.norlevo.hd.AtSplash;
import com.norlevo.hd.R;
import com.norlevo.stub.StubServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: one stub backend per JVM reached through the proxy setting, the app's start, and
 * waiting on the main looper while network threads answer.
 */
public class TestEnv {
    private static StubServer server;

    public static StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        server.useAsProxy();
        SoLoader.setInTestMode();
        return server;
    }

    /**
     * Singletons live on between tests of one sandbox.
     */
    public static void reset() throws Exception {
        GlobalInstance.destroyInstance();
        Field db = AppDatabase.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        db.set(null, null);
    }

    /**
     * Runs the main looper (and its clock) in steps until the condition holds or 20 s pass.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (condition.call()) {
                return true;
            }
            idle(50);
        }
        return condition.call();
    }

    public static void idle(int ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(10);
    }

    /**
     * Starts the app at its launcher, as a user does, and returns the intent it opens AtMain with.
     */
    public static Intent startApp() throws Exception {
        server();
        final AtSplash splash = Robolectric.buildActivity(AtSplash.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(splash).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * Starts the app and opens the main screen with the intent the splash screen starts it with.
     */
    public static AtMain startMain() throws Exception {
        return Robolectric.buildActivity(AtMain.class, startApp()).setup().get();
    }

    /**
     * The fragment the main screen shows, once its pending transactions ran.
     */
    public static Fragment shown(AtMain main) throws Exception {
        idle(50);
        return main.getSupportFragmentManager().findFragmentById(R.id.at_main_content);
    }

    /**
     * The movie or category grid of a fragment's RecyclerviewCustom.
     */
    public static RecyclerView grid(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.recyclerview_custom_list);
    }

    public static int count(Fragment f) {
        RecyclerView.Adapter adapter = grid(f).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
