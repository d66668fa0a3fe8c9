package com.norlevo;

import android.content.Intent;
import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.api.APIParam;
import com.norlevo.at.AtDetails;
import com.norlevo.at.AtPlayer;
import com.norlevo.db.AppDatabase;
import com.norlevo.hd.AtSplash;
import com.norlevo.hd.R;
import com.norlevo.model.MListMovieData;
import com.norlevo.model.MMovieObj;
import com.norlevo.stub.StubServer;

import org.robolectric.Robolectric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
     * After startApp(): takes the movie (101-106) from the app's first page of "moi", opens its
     * details screen as a grid tap does, presses play until the details screen starts the player
     * for the first chapter, and starts that player.
     */
    public static AtPlayer openPlayer(final String movieId) throws Exception {
        APIParam.getMovieList("moi", 0, new Callback<MListMovieData>() {
            @Override
            public void onResponse(Call<MListMovieData> call, Response<MListMovieData> response) {
                for (MMovieObj movie : response.body().Data) {
                    if (movie.IdMovies.equals(movieId)) {
                        GlobalInstance.getInstance().mMovieObj = movie;
                    }
                }
            }

            @Override
            public void onFailure(Call<MListMovieData> call, Throwable t) {
            }
        });
        waitFor(() -> GlobalInstance.getInstance().mMovieObj != null);
        final AtDetails details = Robolectric.buildActivity(AtDetails.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            details.findViewById(R.id.at_details_img_play).performClick();
            next[0] = shadowOf(details).getNextStartedActivity();
            return next[0] != null;
        });
        return Robolectric.buildActivity(AtPlayer.class, next[0]).setup().get();
    }
}
