/*
 * Drives the app from the launcher to the main screen inside Robolectric and captures that screen.
 * startServer makes sure something answers on the port taken from BuildConfig.serverUrl, and
 * starts the Python news server script only if nothing does. open then clicks through the intro,
 * lets the splash run until it starts the next screen, and builds MainActivity from that intent.
 * Other tests reuse launch and open, so a test that needs the server's data must call startServer,
 * directly or through launch, before open.
 */
package com.elrinex.ambrowser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrinex.ambrowser.home.AppIntro;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.SplashActivity;
import com.facebook.soloader.SoLoader;
import com.galdanix.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host, Robolectric: it builds BrowserApp and the launcher (the intro), skips
 * the intro as a user would, lets the splash load the home data from the news-server stand-in and
 * start the main screen, then prints that screen's visible texts and writes it to
 * target/main-screen.png. Run it with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    /** Starts stubs/server/news_server.py on the port of BuildConfig.serverUrl unless it answers. */
    public static void startServer() throws Exception {
        // URI.getPort returns -1 when the url names no explicit port.
        int port = java.net.URI.create(BuildConfig.serverUrl).getPort();
        // If a process already listens here, for example one started by an earlier test in the
        // same JVM, no second one is started.
        if (answers(port)) {
            return;
        }
        final Process server = new ProcessBuilder("python3", "stubs/server/news_server.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/news-server.log")).start();
        // The server outlives single tests and is stopped only when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls for up to 100 × 100 ms = 10 s. If the port never answers it returns anyway, and
        // later steps fail on the missing data.
        for (int i = 0; i < 100 && !answers(port); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers(int port) {
        // A completed connect means something listens. Any exception, such as connection refused,
        // counts as not answering, and the socket is closed at once.
        try (Socket ignored = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Lets the main looper's clock run, as the device would, until the activity starts another. */
    public static Intent runUntilStarted(Activity activity) throws InterruptedException {
        // Up to 400 rounds of 50 ms of looper time each (20 s of app time), with a real 20 ms
        // sleep per round so that background threads can finish and post back.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        // Fails the test when the activity never starts a follow-up screen.
        throw new AssertionError(activity + " started nothing");
    }

    /** From the launcher to the main screen. */
    public static MainActivity launch() throws Exception {
        startServer();
        return open();
    }

    /** From the launcher to the main screen, with whatever server there is. */
    public static MainActivity open() throws Exception {
        // Robolectric's ApplicationInfo has no native library folder for Fresco's SoLoader.
        SoLoader.setInTestMode();
        // The user grants the storage permission that the splash asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the skip click.
        AppIntro intro = Robolectric.buildActivity(AppIntro.class).setup().get();
        intro.findViewById(R.id.skip).performClick();
        // The skip click records the splash intent without launching it, and building the splash
        // from that intent passes on its extras.
        Intent toSplash = shadowOf(intro).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // The splash's next intent, found by runUntilStarted, is what builds the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, runUntilStarted(splash)).setup().get();
        // Runs one more second of looper time so that work the main screen posted during setup is
        // done before callers inspect it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    private static void printTexts(View view, StringBuilder out) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts are printed, one per line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        View screen = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        printTexts(screen, texts);
        System.out.println("Main screen shows:\n" + texts);
        // The bitmap takes the decor view's laid-out size, which follows the w360dp-h640dp
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
