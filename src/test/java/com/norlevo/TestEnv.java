package com.norlevo;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.soloader.SoLoader;
import com.norlevo.adapter.FragHomeRecyclerBannerAdapter;
import com.norlevo.api.APIParam;
import com.norlevo.at.AtDetails;
import com.norlevo.at.AtMain;
import com.norlevo.at.AtPlayer;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.customview.RecyclerviewCustom;
import com.norlevo.db.AppDatabase;
import com.norlevo.hd.AtSplash;
import com.norlevo.hd.R;
import com.norlevo.model.MListMovieData;
import com.norlevo.model.MMovieObj;
import com.norlevo.model.MStatusObject;
import com.norlevo.stub.StubServer;

import org.robolectric.Robolectric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
     * Points the app's requests at a closed port, so each fails as with no network; server()
     * points them back.
     */
    public static void refuseRequests() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
    }

    /**
     * Singletons live on between tests of one sandbox.
     */
    public static void reset() throws Exception {
        GlobalInstance.destroyInstance();
        Field db = AppDatabase.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((AppDatabase) db.get(null)).close();
        }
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

    /**
     * Starts the app, picks the tab in AtMain and taps the movie in its grid; returns the intent
     * the tap opens the details screen with.
     */
    public static Intent openMovie(int tab, final String id) throws Exception {
        final AtMain main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerviewCustom grid = main.findViewById(R.id.frag_home_grid);
                RecyclerView list = grid == null ? null : grid.recyclerView;
                FragHomeRecyclerBannerAdapter items = list == null ? null : (FragHomeRecyclerBannerAdapter) list.getAdapter();
                for (int i = 0; items != null && i < items.getItemCount(); i++) {
                    RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                    if (row != null && id.equals(((MMovieObj) items.getItemIndex(i)).IdMovies)) {
                        row.itemView.performClick();
                        return true;
                    }
                }
                return false;
            }
        });
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Changes the user's views at the server (negative spends) and waits for the new count.
     */
    public static void addViews(int change) throws Exception {
        MStatusObject obj = answer(cb -> APIParam.getDecreaseView(String.valueOf(change), cb));
        GlobalInstance.getInstance().mUserObject.NumberView = obj.data;
    }

    /**
     * Opens the movie's details from the News tab as a tap does, presses play until the details
     * screen starts the player for the first chapter, and starts that player.
     */
    public static AtPlayer openPlayer(String movieId) throws Exception {
        final AtDetails details = Robolectric.buildActivity(AtDetails.class,
                openMovie(R.id.navigation_news, movieId)).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            details.findViewById(R.id.at_details_img_play).performClick();
            next[0] = shadowOf(details).getNextStartedActivity();
            return next[0] != null;
        });
        return Robolectric.buildActivity(AtPlayer.class, next[0]).setup().get();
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
