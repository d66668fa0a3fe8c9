package com.norlevo.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.soloader.SoLoader;
import com.norlevo.at.AtMain;
import com.norlevo.hd.AtSplash;
import com.norlevo.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the host's part (Robolectric stands for the device): runs the launcher activity
 * AtSplash against the stub backend, follows the intent it starts to AtMain, and writes what each
 * screen shows - its texts and a PNG - under target/start/. Not a test: run it with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        server.useAsProxy();
        SoLoader.setInTestMode();
        out.mkdirs();

        AtSplash splash = Robolectric.buildActivity(AtSplash.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            run(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        write(splash, "1-splash");
        if (next == null) {
            throw new IllegalStateException("AtSplash did not open AtMain, see target/start/1-splash.txt");
        }
        AtMain main = Robolectric.buildActivity(AtMain.class, next).setup().get();
        for (int i = 0; i < 300 && !thumbnailsDrawn(main.getWindow().getDecorView()); i++) {
            run(100);
        }
        write(main, "2-main");
        server.stop();
    }

    /**
     * Lets the app's main looper and its network threads run for about ms of clock time.
     */
    private static void run(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Draws the screen, which moves the thumbnails' fade-in on, and tells whether it shows
     * thumbnails and each of them is drawn with its loaded image.
     */
    private static boolean thumbnailsDrawn(View root) {
        render(root);
        List<SimpleDraweeView> thumbs = new ArrayList<>();
        thumbnails(root, thumbs);
        for (SimpleDraweeView thumb : thumbs) {
            FadeDrawable fade = (FadeDrawable) thumb.getTopLevelDrawable().getCurrent();
            if (!thumb.getHierarchy().hasImage() || fade.getTransitionState() != FadeDrawable.TRANSITION_NONE) {
                return false;
            }
        }
        return !thumbs.isEmpty();
    }

    private static void thumbnails(View view, List<SimpleDraweeView> thumbs) {
        if (view instanceof SimpleDraweeView && view.isShown()) {
            thumbs.add((SimpleDraweeView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                thumbnails(((ViewGroup) view).getChildAt(i), thumbs);
            }
        }
    }

    private static Bitmap render(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void write(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        PrintWriter text = new PrintWriter(new File(out, name + ".txt"), "UTF-8");
        texts(root, text);
        text.close();
        Bitmap bitmap = render(root);
        FileOutputStream png = new FileOutputStream(new File(out, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        System.out.println("start: wrote target/start/" + name + ".txt and .png");
    }

    private static void texts(View view, PrintWriter text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
