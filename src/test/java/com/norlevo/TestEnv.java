package com.norlevo;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.soloader.SoLoader;
import com.norlevo.api.APIParam;
import com.norlevo.at.AtDetails;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.db.AppDatabase;
import com.norlevo.hd.AtSplash;
import com.norlevo.hd.R;
import com.norlevo.model.MListMovieData;
import com.norlevo.stub.StubServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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

    /** A request of APIParam, given the callback its caller passes. */
    public interface Request<T> {
        void send(Callback<T> callback);
    }

    /**
     * Sends the request and returns the body its callback receives on the main looper.
     */
    @SuppressWarnings("unchecked")
    public static <T> T answer(Request<T> request) throws Exception {
        final List<Object> got = new ArrayList<>();
        request.send(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                got.add(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                got.add(t);
            }
        });
        if (!waitFor(() -> !got.isEmpty()) || got.get(0) instanceof Throwable) {
            throw new AssertionError("no answer: " + got);
        }
        return (T) got.get(0);
    }

    /**
     * Opens the details screen of the first movie a search for the title finds, as a tap on a
     * movie in a list does.
     */
    public static AtDetails openDetails(String title) throws Exception {
        MListMovieData found = answer(cb -> APIParam.getSearchMovie(title, 0, cb));
        GlobalInstance.getInstance().mMovieObj = found.Data.get(0);
        return Robolectric.buildActivity(AtDetails.class).setup().get();
    }

    /**
     * Waits for the details screen's pages and returns their view with this id (the screen's own
     * layout holds unused views with the same ids).
     */
    public static View onDetailsPage(AtDetails details, int id) throws Exception {
        View pager = details.findViewById(R.id.at_detail_pager);
        if (!waitFor(() -> pager.findViewById(id) != null)) {
            throw new AssertionError("no page view " + id);
        }
        return pager.findViewById(id);
    }
}
