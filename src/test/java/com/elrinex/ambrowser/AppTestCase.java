/*
 * Robolectric base class for the app's tests. Before each test it resets static state by
 * reflection, so the test starts as if in a fresh process, and after each test it waits for the
 * progress bar's Timer threads to finish. The helpers start the app through StartApp, run the main
 * looper's clock, wait for background work to reach a condition, press menu buttons, and build the
 * activity a screen started.
 */
package com.elrinex.ambrowser;

import android.app.Activity;
import android.content.Intent;

import android.support.v4.content.FileProvider;
import android.view.View;

import com.elrinex.ambrowser.core.event.Events;
import com.elrinex.ambrowser.data.AppConfig;
import com.elrinex.ambrowser.home.MainActivity;
import com.elrinex.ambrowser.home.main.utils.NewsCache;
import com.elrinex.ambrowser.utils.DeviceIdUtil;
import com.facebook.soloader.SoLoader;
import com.galdanix.browser.R;
import com.galdanix.browser.FirestoreData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the app in its host, started as StartApp starts it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestCase {

    @Before
    public void hostSetUp() throws Exception {
        // Robolectric's ApplicationInfo has no native library folder for Fresco's SoLoader.
        SoLoader.setInTestMode();
        // Each test is a new process on a device; static state outlives it in this JVM.
        drop(AppConfig.class, "allTabs", "recommendTabs", "offlineNews", "groupList", "followingGroups");
        drop(NewsCache.class, "store");
        drop(DeviceIdUtil.class, "deviceId");
        FirestoreData.followingIds.clear();
        new Events.ThemeEvent(false);
        // Clears FileProvider's static cache of path roots per authority, so the previous test's
        // application leaves none behind.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Works only on static fields: String fields get an empty string, any other reference type
     * null. A misspelled name throws NoSuchFieldException, and a primitive field cannot take null,
     * so setup fails in both cases.
     */
    protected static void drop(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == String.class ? "" : null);
        }
    }

    /** The page progress bar's timers post to the main looper from their own threads: let them end before the next test. */
    @After
    public void progressTimersEnd() throws InterruptedException {
        // Each thread named "Timer-" gets up to 100 rounds of a 30 ms join plus 30 ms of looper
        // time, about 3 s of waiting at most.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (int i = 0; i < 100 && thread.getName().startsWith("Timer-") && thread.isAlive(); i++) {
                thread.join(30);
                idle(30);
            }
        }
        // Runs whatever the finished timers posted last.
        idle(100);
    }

    /** From the launcher to the main screen, with the news-server stand-in up. */
    protected static MainActivity launch() throws Exception {
        return StartApp.launch();
    }

    /** Lets the main looper's clock run for that long. */
    protected static void idle(long millis) {
        // Advances the main looper's clock and runs the tasks that come due in that time.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, giving background threads (network, database) time, until the condition holds. */
    protected static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms of looper time and a 10 ms sleep, so the wait ends after
        // about 10 s of looper time with the AssertionError. The condition is checked after each
        // idle and before the sleep.
        for (int i = 0; i < 500; i++) {
            idle(20);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Opens the sliding menu from the toolbar. */
    protected static View openMenu(MainActivity main) {
        main.findViewById(R.id.buttonMenu).performClick();
        // One second of looper time lets the menu finish opening before its views are looked up.
        idle(1000);
        return main.findViewById(R.id.slideMenu);
    }

    /** Opens the menu and taps one of its buttons; the action runs once the menu has closed. */
    protected static void menu(MainActivity main, int button) {
        openMenu(main).findViewById(button).performClick();
        // The same second lets the menu close, after which the button's action runs.
        idle(1000);
    }

    /** Builds and resumes the activity that {@code from} started last, which must be of that type. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from + " started nothing", intent);
        // Compares class names of the started intent's component, so a subclass of type does not
        // pass.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the new activity through create, start and resume with the same intent.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }
}
